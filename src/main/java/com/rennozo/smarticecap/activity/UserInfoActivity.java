/*
 * Shows the user's profile fields and avatar and lets each be edited, sending every change to an
 * IUserInfoModel and updating the view when the model reports back. init builds the model through
 * NormalModelFactory, registers this activity as its observer and fills the views from the model's
 * user. Each edit runs in the same order: a dialog listener callback shows the wait dialog and
 * calls an up* method on the model, then the matching success or error observer callback dismisses
 * the wait dialog and writes the new value or toasts the message. A new avatar passes through up
 * to three outside activities linked by request codes: camera (0) or gallery (1), then a crop
 * screen (2) whose bitmap is uploaded.
 */
package com.rennozo.smarticecap.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.activity.jumper.ActivityJumperFactory;
import com.rennozo.smarticecap.bean.UserBean;
import com.rennozo.smarticecap.dialogs.BirthdaySettingDialog;
import com.rennozo.smarticecap.dialogs.BloodTypeDialog;
import com.rennozo.smarticecap.dialogs.EmailSettingDialog;
import com.rennozo.smarticecap.dialogs.HeightSettingDialog;
import com.rennozo.smarticecap.dialogs.NickNameSettingDialog;
import com.rennozo.smarticecap.dialogs.PhoneSettingDialog;
import com.rennozo.smarticecap.dialogs.SexSettingDialog;
import com.rennozo.smarticecap.dialogs.WeightSettingDialog;
import com.rennozo.smarticecap.dialogs.factory.AppDialogFactory;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.IUserInfoModel;
import com.rennozo.smarticecap.model.observer.IUserInfoObserver;
import com.rennozo.smarticecap.util.FileUtils;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity implements View.OnClickListener , NickNameSettingDialog.NickNameSettingDialogListener , BirthdaySettingDialog.BirthdaySettingDialogListener , SexSettingDialog.SexSettingDialogListener 
, HeightSettingDialog.HeightSettingDialogListener , WeightSettingDialog.WeightSettingDialogListener , BloodTypeDialog.BloodTypeDialogListener , IUserInfoObserver, EmailSettingDialog.EmailSettingDialogListener, PhoneSettingDialog.PhoneSettingDialogListener{

	@ViewById(R.id.name_text)
	TextView mNameText;
	
	@ViewById(R.id.birthday)
	TextView mBirthdayText;
	
	@ViewById(R.id.sex)
	TextView mSexText;
	
	@ViewById(R.id.user_img)
	ImageView mUserImg;
	
	@ViewById(R.id.email)
	TextView mEmailText;
	
	@ViewById(R.id.phone)
	TextView mPhoneText;
	
	/**
	 * Kept so the nickname, phone and email success callbacks can dismiss them; those callbacks
	 * rely on onClick having set the field before the upload began.
	 */
	NickNameSettingDialog dialogNickName;
	BirthdaySettingDialog dialogBirthday;
	SexSettingDialog dialogSex;
	EmailSettingDialog dialogEmail;
	PhoneSettingDialog dialogPhone;
	
	/**
	 * Created in init; every click and dialog callback calls into it, so none of them may run
	 * before init.
	 */
	IUserInfoModel mModel;
	
	@AfterViews
	public void init(){
		IModelFactory factory = new NormalModelFactory();
		mModel = factory.createUserInfoModel(this);
		// This registration routes the model's success and error callbacks back to this activity.
		mModel.addObserver(this);
		UserBean user = mModel.getUser();
		
		mNameText.setText(user.getUserName());
		mSexText.setText(user.getSex());
		mPhoneText.setText(user.getMobPhone());
		mEmailText.setText(user.getEmail());
		mBirthdayText.setText(user.getBirthday());
		
		setImg(mModel.getUserImgURL());
	}

	/**
	 * key is a URL or a path, since onImgUpSuccess passes the model's returned path. child_logo
	 * shows while loading, for an empty key and on failure. The image is cached in memory and on
	 * disk, decoded as RGB_565, drawn with rounded corners of radius 10 and stretched to the
	 * view's exact size.
	 */
	private void setImg(String key) {
		DisplayImageOptions opt = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.child_logo)			//载入过程中默认显示的图片
		.showImageForEmptyUri(R.drawable.child_logo)		//Uri为空或者不存在时显示的图片
		.showImageOnFail(R.drawable.child_logo)				//加载失败时显示的图片
		.cacheInMemory(true)							//使用内存缓存
		.cacheOnDisc(true)  							//使用外存缓存
		.bitmapConfig(Bitmap.Config.RGB_565)					//设置图片加载质量
		.displayer(new RoundedBitmapDisplayer(10))
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)	//图片显示方式
		.build();	
		
		ImageLoader.getInstance().displayImage(key, mUserImg, opt);
	}
	
	/**
	 * Back is ignored while the wait dialog is showing, which keeps the activity open until the
	 * model callback that dismisses that dialog arrives.
	 */
	@Override
	public void onBackPressed(){
		if(mWaitDialog==null || !mWaitDialog.isShowing()){
			super.onBackPressed();
		}
	}
	
	/**
	 * The positive button starts a camera capture with request code 0; the negative button opens a
	 * picker for any image type with request code 1. Both results arrive in onActivityResult.
	 */
	private void onimgClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择");
		builder.setPositiveButton("拍摄", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
				// The camera writes its photo to this file instead of returning it, so the path is
				// kept in mPath for onActivityResult to read back.
				mPath = mModel.getPath();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPath)));
				startActivityForResult(intent, 0);
			}
		});
		builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 1);
			}
		});
		builder.show();
	}
	
	/**
	 * Restored after the activity is recreated, which can happen while the camera is in front;
	 * without it the camera branch would build a File from null.
	 */
	@InstanceState
	String mPath;
	/**
	 * Gallery (1) resolves the returned URI to a file path and sends it to crop. Camera (0) crops
	 * the file at mPath unless the user cancelled. Crop (2) reads the Bitmap from the "data"
	 * extra, shows the wait dialog and uploads it. A gallery or crop result with no Intent, or a
	 * crop result with no extras or no "data", does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==1 && data!=null){
			Uri originalUri = data.getData();        
			String path = FileUtils.getImageAbsolutePath(this, originalUri);
			enterCrop(Uri.fromFile(new File(path)));
		}else if(requestCode==0 && resultCode!=RESULT_CANCELED){
			File file = new File(mPath);
			enterCrop(Uri.fromFile(file));
		}else if(requestCode==2 && data!=null){
			if(data.getExtras()==null){
				return;
			}
			Object obj = data.getExtras().get("data");
			if(obj!=null){
				Bitmap bitmap = (Bitmap)data.getExtras().get("data");
				showDialog("正在上传用户头像", "上传中");
				mModel.upImg(bitmap);
			}
		}
	}
	
	/**
	 * Asks for a square 1:1 crop scaled to 300 by 300 pixels. "return-data" true makes the cropper
	 * send the bitmap back in the "data" extra, which request code 2 reads.
	 */
	private void enterCrop(Uri uri){
		 Intent intent = new Intent("com.android.camera.action.CROP"); 
         intent.setDataAndType(uri, "image/*"); 
         intent.putExtra("crop", "true"); 
         intent.putExtra("aspectX", 1); 
         intent.putExtra("aspectY", 1); 
         intent.putExtra("outputX", 300); 
         intent.putExtra("outputY", 300); 
         intent.putExtra("return-data", true); 
         startActivityForResult(intent, 2); 
	}

	/**
	 * Each edit row builds a fresh dialog through AppDialogFactory, passing -1 and this activity
	 * as its listener, so the dialog's completion lands in the listener methods below. The
	 * password row opens UpdatePwdActivity_ with the right-to-left slide.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.nick_name:
			dialogNickName = AppDialogFactory.newNickNameSettingDialog(this, -1, this);
			dialogNickName.show();
			break;
		case R.id.birthday_layout:
			// The displayed birthday string is the starting value for the dialog.
			String dateStr = mBirthdayText.getText().toString();
			dialogBirthday = AppDialogFactory.newBirthdaySettingDialog(this, -1, this,dateStr);
			dialogBirthday.show();
			break;
		case R.id.sex_layout:		
			// The sex dialog starts at the index the model reports for the current sex.
			dialogSex = AppDialogFactory.newSexSettingDialog(this, -1, this, mModel.getUserSexIndex());
			dialogSex.show();
			break;
		case R.id.user_img_layout:
			onimgClick();
			break;
		case R.id.phone_layout:
			dialogPhone = AppDialogFactory.newPhoneSettingDialog(this, -1, this);
			dialogPhone.show();
			break;
		case R.id.email_layout:
			dialogEmail = AppDialogFactory.newEmailSettingDialog(this, -1, this);
			dialogEmail.show();
			break;
		case R.id.uppw_layout:
			ActivityJumperFactory.createLeftRightJumper().jump(this, UpdatePwdActivity_.class);
			break;
		}
	}

	/**
	 * The wait dialog must be shown before the upload, because both the success and the error
	 * callback dismiss mWaitDialog.
	 */
	@Override
	public void onNickNameComplateClick(String nickName) {
		showDialog("正在修改昵称，请稍侯", "上传中");
		mModel.upNickName(nickName);		
	}

	/**
	 * On success the nickname dialog closes too; on error only the wait dialog goes, so the
	 * nickname dialog stays open with its input.
	 */
	@Override
	public void onNickNameUpSuccess(String nickName) {
		mWaitDialog.dismiss();
		dialogNickName.dismiss();
		toast("修改成功");
		mNameText.setText(nickName);
	}

	/**
	 * Writes the sex string the model returns, not the dialog's index.
	 */
	@Override
	public void onSexUpSuccess(String sex) {
		mWaitDialog.dismiss();
		toast("修改成功");
		mSexText.setText(sex);
	}

	@Override
	public void onSexNameUpError(String msg) {
		mWaitDialog.dismiss();
		toast(msg);
	}

	@Override
	public void onNickNameUpError(String msg) {
		mWaitDialog.dismiss();
		toast(msg);
		
	}


	/* (non-Javadoc)
	 * @see com.rennozo.smarticecap.dialogs.SexSettingDialog.SexSettingDialogListener#onSexChange(java.lang.String)
	 */
	@Override
	public void onSexChange(String sex) {
		showDialog("正在修改性别，请稍侯", "上传中");
		mModel.upSex(sex);
	}

	/* (non-Javadoc)
	 * @see com.rennozo.smarticecap.dialogs.BirthdaySettingDialog.BirthdaySettingDialogListener#onBirthdayChange(int, int, int)
	 */
	@Override
	public void onBirthdayChange(int year, int monthOfYear,int dayOfMonth) {
		showDialog("正在修改生日，请稍侯", "上传中");
		// monthOfYear is treated as zero-based and shifted by one, with no zero padding: 1990, 0,
		// 5 becomes "1990-1-5".
		mModel.upBirthday(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
		
	}

	/* (non-Javadoc)
	 * @see com.rennozo.smarticecap.model.observer.IUserInfoObserver#onBirthdayUpSuccess(java.lang.String)
	 */
	@Override
	public void onBirthdayUpSuccess(String birthday) {
		// This text later seeds the birthday dialog, so whatever string the model returns here
		// becomes its next starting value.
		mBirthdayText.setText(birthday);
		mWaitDialog.dismiss();
		toast("修改成功");
	}

	/* (non-Javadoc)
	 * @see com.rennozo.smarticecap.model.observer.IUserInfoObserver#onBirthdayUpError(java.lang.String)
	 */
	@Override
	public void onBirthdayUpError(String msg) {
		mWaitDialog.dismiss();
		toast(msg);
		
	}

	/* (non-Javadoc)
	 * @see com.rennozo.smarticecap.model.observer.IUserInfoObserver#onImgUpSuccess(java.lang.String)
	 */
	@Override
	public void onImgUpSuccess(String path) {
		// Reloads the avatar through setImg from the path the model returns after the upload.
		setImg(path);
		mWaitDialog.dismiss();
		toast("修改成功");
	}

	@Override
	public void onImgUpError(String msg) {
		mWaitDialog.dismiss();
		toast(msg);
	}

	/* (non-Javadoc)
	 * @see com.rennozo.smarticecap.dialogs.PhoneSettingDialog.PhoneSettingDialogListener#onPhoneComplateClick(java.lang.String)
	 */
	@Override
	public void onPhoneComplateClick(String phoneNumber) {
		showDialog("正在修改手机，请稍侯", "上传中");
		mModel.upPhone(phoneNumber);
	}

	/* (non-Javadoc)
	 * @see com.rennozo.smarticecap.model.observer.IUserInfoObserver#onPhoneUpSuccess(java.lang.String)
	 */
	@Override
	public void onPhoneUpSuccess(String phoneNumber) {
		// As with email, the phone dialog is closed only on success and stays open after an error.
		mPhoneText.setText(phoneNumber);
		mWaitDialog.dismiss();
		dialogPhone.dismiss();
		toast("修改成功");
	}

	/* (non-Javadoc)
	 * @see com.rennozo.smarticecap.model.observer.IUserInfoObserver#onPhoneUpError(java.lang.String)
	 */
	@Override
	public void onPhoneUpError(String msg) {
		mWaitDialog.dismiss();
		toast(msg);
		
	}

	

	/* (non-Javadoc)
	 * @see com.rennozo.smarticecap.dialogs.EmailSettingDialog.EmailSettingDialogListener#onEmailComplateClick(java.lang.String)
	 */
	@Override
	public void onEmailComplateClick(String email) {
		showDialog("正在修改邮箱，请稍侯", "上传中");
		mModel.upEmail(email);
		
	}

	/* (non-Javadoc)
	 * @see com.rennozo.smarticecap.model.observer.IUserInfoObserver#onEmailUpSuccess(java.lang.String)
	 */
	@Override
	public void onEmailUpSuccess(String email) {
		mEmailText.setText(email);
		mWaitDialog.dismiss();
		dialogEmail.dismiss();
		toast("修改成功");
	}

	/* (non-Javadoc)
	 * @see com.rennozo.smarticecap.model.observer.IUserInfoObserver#onEmailUpError(java.lang.String)
	 */
	@Override
	public void onEmailUpError(String msg) {
		mWaitDialog.dismiss();
		toast(msg);
	}

	

}
