/*
 * Shows and edits the baby's profile: name, sex, birthday and a rounded avatar, all read from the
 * baby-info model at startup. Each edit opens a dialog from AppDialogFactory, shows a wait dialog
 * and sends the new value to the model. The model's observer callbacks dismiss the wait dialog,
 * toast a result and update the view on success. The avatar comes from the camera or the gallery,
 * is cropped to 300 by 300 and uploaded as a bitmap; request codes 0, 1 and 2 link these steps in
 * onActivityResult.
 */
package com.rennozo.smarticecap.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.bean.BabyBean;
import com.rennozo.smarticecap.dialogs.BirthdaySettingDialog;
import com.rennozo.smarticecap.dialogs.BloodTypeDialog;
import com.rennozo.smarticecap.dialogs.HeightSettingDialog;
import com.rennozo.smarticecap.dialogs.NickNameSettingDialog;
import com.rennozo.smarticecap.dialogs.SexSettingDialog;
import com.rennozo.smarticecap.dialogs.WeightSettingDialog;
import com.rennozo.smarticecap.dialogs.factory.AppDialogFactory;
import com.rennozo.smarticecap.model.factory.IModelFactory;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.IBabyInfoModel;
import com.rennozo.smarticecap.model.observer.IBabyInfoObserver;
import com.rennozo.smarticecap.util.FileUtils;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 *用户信息
 *
 */
@EActivity(R.layout.activity_baby_info)
public class BabyInfoActivity extends BaseActivity implements View.OnClickListener,
		NickNameSettingDialog.NickNameSettingDialogListener, BirthdaySettingDialog.BirthdaySettingDialogListener,
		SexSettingDialog.SexSettingDialogListener, HeightSettingDialog.HeightSettingDialogListener,
		WeightSettingDialog.WeightSettingDialogListener, BloodTypeDialog.BloodTypeDialogListener,
        IBabyInfoObserver {
	/**
	 * Kept so the nickname callbacks can close or clear the same dialog; it is set only when the
	 * nick_name view is clicked.
	 */
	NickNameSettingDialog dialogNick;
	IBabyInfoModel mModel;
	@ViewById(R.id.user_img)
	ImageView mUserImg;
	@ViewById(R.id.name)
	TextView mName;
	@ViewById(R.id.sex)
	TextView mSex;
	@ViewById(R.id.birthday)
	TextView mBirthday;
	/**
	 * File the camera writes its photo to; request code 0 is handled from this field, not from the
	 * returned intent.
	 */
	String mPath;

	@AfterViews
	public void init() {
		IModelFactory factory = new NormalModelFactory();
		mModel = factory.createBabyInfoModel(this.getApplicationContext());
		mModel.addObserver(this);
        BabyBean baby = mModel.getBaby();
        //设置baby信息
        mSex.setText(baby.getSex());
        mBirthday.setText(baby.getBirthday());
        mName.setText(baby.getBabyName());
        //设置图片
        setImg(mModel.getBabyImgUrl());
	}

    private void setImg(String url) {
        // The child logo shows while loading, for an empty url and on failure; images are cached
        // in memory and on disc, decoded as RGB_565, stretched exactly and drawn with a corner
        // radius of 10.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.child_logo)
                .showImageForEmptyUri(R.drawable.child_logo).showImageOnFail(R.drawable.child_logo)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(10))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        ImageLoader.getInstance().displayImage(url, mUserImg, options);
    }

	@Override
	public void onBackPressed() {
		// Back is ignored while an upload wait dialog is showing, so the activity stays open until
		// a model callback dismisses it.
		if (mWaitDialog == null || !mWaitDialog.isShowing()) {
			super.onBackPressed();
		}
	}

	private void onimgClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择");
		builder.setPositiveButton("拍摄", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				mPath = mModel.getPath();
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(mPath)));
				startActivityForResult(intent, 0);
			}
		});
		builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 1);
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1, a gallery pick: FileUtils turns the content uri into a file path, and that file
		// is cropped.
		if (requestCode == 1 && data != null) {
			Uri uri = data.getData();
			String path = FileUtils.getImageAbsolutePath(this,
					uri);
			enterCrop(Uri.fromFile(new File(path)));
		} else if (requestCode == 0 && resultCode != 0) {
			enterCrop(Uri.fromFile(new File(mPath)));
		} else if (requestCode == 2 && data != null) {
			if (data.getExtras() != null) {
				if (data.getExtras().get("data") != null) {
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					showDialog("正在上传用户头像", "上传中");
					mModel.upImg(bitmap);
				}
			}
		}
	}

	private void enterCrop(Uri uri) {
		// Uses the camera crop action with a 1:1 aspect and 300 by 300 output, and returns the
		// bitmap in the result instead of a file; the result comes back as request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.image_layout:
			onimgClick();
			break;
		case R.id.nick_name:
			dialogNick = AppDialogFactory.newNickNameSettingDialog(this, -1,
					this);
			dialogNick.show();
			break;
		case R.id.birthday_layout:
			// The shown birthday is passed so the dialog starts from the current value.
			String date = mBirthday.getText().toString();
			AppDialogFactory.newBirthdaySettingDialog(this, -1, this, date)
					.show();
			break;
		case R.id.sex_layout:
			AppDialogFactory.newSexSettingDialog(this, -1, this,
					mModel.getBabySexIndex()).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNickNameComplateClick(String name) {
		showDialog("正在修改昵称，请稍侯", "上传中");
		mModel.upNickName(name);
	}

	@Override
	public void onSexChange(String sex) {
		showDialog("正在修改性别，请稍侯", "上传中");
		mModel.upSex(sex);
	}

	@Override
	public void onNickNameUpSuccess(String name) {
	   mWaitDialog.dismiss();
	   toast("修改成功");
	   // The nickname dialog is closed only on success; on error it stays open and its input is
	   // cleared.
	   dialogNick.dismiss();
       mName.setText(name);
	}

	@Override
	public void onNickNameUpError(String msg) {
	   mWaitDialog.dismiss();
	   dialogNick.clearNick();
	   toast(msg);
	}

	@Override
	public void onSexUpSuccess(String sex) {
	   mWaitDialog.dismiss();
	   toast("修改成功");
       mSex.setText(sex);
	}

	@Override
	public void onSexNameUpError(String msg) {
	   mWaitDialog.dismiss();
	   toast(msg);
	}

	@Override
    public void onBirthdayChange(int year, int month, int day) {
		showDialog("正在修改生日，请稍侯", "上传中");
        // The dialog's month is zero-based, so one is added: year Y, month 0, day 5 gives Y-1-5,
        // with no zero padding.
        String date = year + "-" + (month + 1) + "-" + day;
        mModel.upBirthday(date);
    }

	@Override
    public void onBirthdayUpSuccess(String birthday) {
        mBirthday.setText(birthday);
        mWaitDialog.dismiss();
        toast("修改成功");
    }

	@Override
    public void onBirthdayUpError(String msg) {
        mWaitDialog.dismiss();
        toast(msg);
    }

	@Override
    public void onImgUpSuccess(String url) {
        // The avatar is reloaded from the url the model returns.
        setImg(url);
        mWaitDialog.dismiss();
        toast("修改成功");
    }

	@Override
    public void onImgUpError(String msg) {
        mWaitDialog.dismiss();
        toast(msg);
    }
}
