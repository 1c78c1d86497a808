/*
 * Declares one creation method per model, each taking the Context, listener or TempBean that model
 * needs. Callers depend on this interface, so the concrete classes behind each model can be
 * swapped by supplying another implementation. Every method returns an interface type except
 * createTempDataModel, which returns the concrete TempDataModel class.
 */
package com.rennozo.smarticecap.model.factory;

import android.content.Context;

import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.model.TempDataModel;
import com.rennozo.smarticecap.model.interfaces.IBTModel;
import com.rennozo.smarticecap.model.interfaces.IBabyInfoModel;
import com.rennozo.smarticecap.model.interfaces.IDetailedSymptomsModel;
import com.rennozo.smarticecap.model.interfaces.IDeviceManagerModel;
import com.rennozo.smarticecap.model.interfaces.IFindPasswordModel;
import com.rennozo.smarticecap.model.interfaces.ILaunchModel;
import com.rennozo.smarticecap.model.interfaces.ILoginModel;
import com.rennozo.smarticecap.model.interfaces.IMainActivityModel;
import com.rennozo.smarticecap.model.interfaces.IMediaModel;
import com.rennozo.smarticecap.model.interfaces.INetWorkModel;
import com.rennozo.smarticecap.model.interfaces.INoteModel;
import com.rennozo.smarticecap.model.interfaces.IQRModel;
import com.rennozo.smarticecap.model.interfaces.IRegisterModel;
import com.rennozo.smarticecap.model.interfaces.ISettingModel;
import com.rennozo.smarticecap.model.interfaces.ISoundModel;
import com.rennozo.smarticecap.model.interfaces.IUpdatePasswordModel;
import com.rennozo.smarticecap.model.interfaces.IUserInfoModel;

public interface IModelFactory {
	
	ISoundModel createSoundModel(Context context);
	
	ILaunchModel createLaunchModel();
	
	/**
	 * The returned model is expected to report to the given listener; implementations decide how
	 * it is attached.
	 */
	ILoginModel createLoginModel(ILoginModel.LoginListener listener,Context context);
	
	/**
	 * Takes only a listener and no Context, unlike most methods here.
	 */
	IFindPasswordModel createFindPasswordModel(
			IFindPasswordModel.FindPasswordListener listener);
	
	IMainActivityModel createMainModel(Context context);
	
	IBTModel createBTModel(Context context);
	
	IDeviceManagerModel createDeviceModel(Context context);
	
	ISettingModel createSettingModel(Context context);
	
	TempDataModel createTempDataModel(Context context);
	
	/**
	 * Takes only a listener and no Context, like createFindPasswordModel.
	 */
	IRegisterModel createIRegisterModel(IRegisterModel.RegisterListener listener);
	
	IUserInfoModel createUserInfoModel(Context context);
	
	IBabyInfoModel createBabyInfoModel(Context context);
	
	/**
	 * The note model is built around the given TempBean, so callers pass the reading the note
	 * belongs to.
	 */
	INoteModel createNoteModel(Context context,TempBean tempBean);
	
	IDetailedSymptomsModel createDetailedSymptomsModel(Context context);
	
	IMediaModel createMediaModel(Context context);
	
	IQRModel createQrModel(Context context);
	
	/**
	 * Both the Context and the listener are required at creation.
	 */
	INetWorkModel createNetWorkModel(Context context,INetWorkModel.NetListener listener);
	
	IUpdatePasswordModel createUpdatePwdMedol(Context context,IUpdatePasswordModel.UpdateListener listener);
}
