/*
 * Builds a QR code bitmap through the QR model from NormalModelFactory once the views are bound,
 * shows it in an image view, and closes the screen on the back button.
 */
package com.rennozo.smarticecap.activity;

import android.view.View;
import android.widget.ImageView;

import com.rennozo.smarticecap.R;
import com.rennozo.smarticecap.model.factory.NormalModelFactory;
import com.rennozo.smarticecap.model.interfaces.IQRModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 二维码下载：显示app下载地址的二维码
 */
@EActivity(R.layout.activity_qr_download)
public class QRDownloadActivity extends BaseActivity {

	@ViewById(R.id.qr_img)
	ImageView mQRImg;

	@AfterViews
	public void init() {
		// A new model is made each time init runs, and its bitmap goes straight into the view
		// without being kept.
		IQRModel model = new NormalModelFactory().createQrModel(this);
		// 生成失败时为null，图片为空
		mQRImg.setImageBitmap(model.getQRBitmap());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
