/*
 * Implements IModelFactory by constructing each concrete model class, passing the given Context,
 * listener or TempBean straight through. Every method except createSoundModel builds a new object
 * on each call, so state such as observers registered on one model is not shared with another from
 * a later call. createSoundModel instead goes through SoundModel.get, and createLoginModel
 * attaches its listener after construction rather than through the constructor.
 */
package com.rennozo.smarticecap.model.factory;

import android.content.Context;

import com.rennozo.smarticecap.bean.TempBean;
import com.rennozo.smarticecap.model.BTModel;
import com.rennozo.smarticecap.model.BabyModel;
import com.rennozo.smarticecap.model.DetailedSymptomsModel;
import com.rennozo.smarticecap.model.DeviceModel;
import com.rennozo.smarticecap.model.FindPasswordModel;
import com.rennozo.smarticecap.model.LaunchModel;
import com.rennozo.smarticecap.model.LoginModel;
import com.rennozo.smarticecap.model.MainModel;
import com.rennozo.smarticecap.model.MediaModel;
import com.rennozo.smarticecap.model.NetWorkModel;
import com.rennozo.smarticecap.model.NoteModel;
import com.rennozo.smarticecap.model.QRDownloadModel;
import com.rennozo.smarticecap.model.RegisterModel;
import com.rennozo.smarticecap.model.SettingModel;
import com.rennozo.smarticecap.model.SoundModel;
import com.rennozo.smarticecap.model.TempDataModel;
import com.rennozo.smarticecap.model.UpdatePwdModel;
import com.rennozo.smarticecap.model.UserInfoModel;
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

public class NormalModelFactory implements IModelFactory {

	@Override
	public ILaunchModel createLaunchModel() {
		return new LaunchModel();
	}

	/**
	 * The listener is attached with addListener after construction, so it is registered before the
	 * model is returned to the caller.
	 */
	@Override
	public ILoginModel createLoginModel(ILoginModel.LoginListener listener,
			Context context) {
		ILoginModel model = new LoginModel(context);
		model.addListener(listener);
		return model;
	}
	@Override
	public IFindPasswordModel createFindPasswordModel(
			IFindPasswordModel.FindPasswordListener listener) {
		// The listener goes into the constructor here, unlike createLoginModel.
		return new FindPasswordModel(listener);
	}

	@Override
	public IMainActivityModel createMainModel(Context context) {
		return new MainModel(context);
	}

	/**
	 * Returns a QRDownloadModel as the IQRModel.
	 */
	@Override
	public IQRModel createQrModel(Context context) {
		return new QRDownloadModel(context);
	}

	@Override
	public IBTModel createBTModel(Context context) {
		return new BTModel(context);
	}

	@Override
	public IDeviceManagerModel createDeviceModel(Context context) {
		return new DeviceModel(context);
	}

	
	@Override
	public ISettingModel createSettingModel(Context context) {
		return new SettingModel(context);
	}
	
	/**
	 * Uses SoundModel.get instead of a constructor, the only method here that does, so repeated
	 * calls may not yield distinct objects.
	 */
	@Override
	public ISoundModel createSoundModel(Context context) {
		return SoundModel.get(context);
	}

	@Override
	public TempDataModel createTempDataModel(Context context) {
		return new TempDataModel(context);
	}

	@Override
	public IRegisterModel createIRegisterModel(
			IRegisterModel.RegisterListener listener) {
		return new RegisterModel(listener);
	}

	/**
	 * A new UserInfoModel per call; observers added to one are not notified by updates made
	 * through another.
	 */
	@Override
	public IUserInfoModel createUserInfoModel(Context context) {
		return new UserInfoModel(context);
	}

	@Override
	public IBabyInfoModel createBabyInfoModel(Context context) {
		return new BabyModel(context);
	}

	@Override
	public INoteModel createNoteModel(Context context, TempBean tempBean) {
		return new NoteModel(context,tempBean);
	}

	@Override
	public IDetailedSymptomsModel createDetailedSymptomsModel(Context context) {
		return new DetailedSymptomsModel(context);
	}

	@Override
	public IMediaModel createMediaModel(Context context) {
		return new MediaModel(context);
	}

	/**
	 * The listener goes into the constructor along with the Context.
	 */
	@Override
	public INetWorkModel createNetWorkModel(Context context,
			INetWorkModel.NetListener listener) {
		return new NetWorkModel(context,listener);
	}

	/**
	 * Both arguments are handed to the UpdatePwdModel constructor unchanged.
	 */
	@Override
	public IUpdatePasswordModel createUpdatePwdMedol(Context context,
			IUpdatePasswordModel.UpdateListener listener) {
		return new UpdatePwdModel(context,listener);
	}

}
