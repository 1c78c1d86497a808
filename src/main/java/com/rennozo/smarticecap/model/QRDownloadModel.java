/*
 * Turns the app download address stored by UserDao into a QR code bitmap.
 */
package com.rennozo.smarticecap.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.rennozo.smarticecap.dao.UserDao;
import com.rennozo.smarticecap.model.interfaces.IQRModel;
import com.rennozo.smarticecap.util.QRUtil;

public class QRDownloadModel extends BaseModel implements IQRModel {

	Context context;

	public QRDownloadModel(final Context context) {

		this.context = context;
	}

	@Override
	public Bitmap getQRBitmap() {
		Bitmap downloadQR = null;
		try {
			downloadQR = QRUtil.createDimCode(getQRString());
		} catch (WriterException e) {
			e.printStackTrace();
		}

		return downloadQR;
	}

	@Override
	public String getQRString() {
		UserDao dao = new UserDao(context);
		return dao.getAppUpUrl();
	}

}
