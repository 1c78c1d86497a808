/*
 * Declares retrieval of a QR payload both as a String and as a Bitmap.
 */
package com.rennozo.smarticecap.model.interfaces;

import android.graphics.Bitmap;

public interface IQRModel {
    String getQRString();

    Bitmap getQRBitmap();
}
