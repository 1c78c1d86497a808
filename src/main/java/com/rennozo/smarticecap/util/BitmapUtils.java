/*
 * Turns Bitmaps into smaller copies, raw JPEG bytes or a Base64 string of that JPEG.
 * getScaleBitmap only ever shrinks and keeps the aspect ratio. Both encoders compress at JPEG
 * quality 100 into an in-memory stream and return null for a null bitmap.
 */
package com.rennozo.smarticecap.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * bitmap加工工具
 *
 */
public class BitmapUtils {
    /**
     * 等比缩放尺寸
     *
     * @param newWidth  新宽度
     * @param newHeight 新高度
     * @param bitmap    图片
     * @return 新图片
     */
    public static Bitmap getScaleBitmap(int newWidth, int newHeight,
                                        Bitmap bitmap) {
        Bitmap newBitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float sx = (float) newWidth / width;
        float sy = (float) newHeight / height;
        // The smaller of the two ratios makes the result fit inside the box on both sides: a
        // 200x100 bitmap scaled into 100x100 gives sx 0.5, sy 1.0 and sc 0.5, so the result is
        // 100x50.
        float sc = Math.min(sx, sy);
        // The input itself is returned, not a copy, only when both ratios exceed 1; at exactly 1 a
        // new bitmap of the same size is built.
        if (sc > 1) {
            newBitmap = bitmap;
        } else {
            Matrix matrix = new Matrix();
            matrix.postScale(sc, sc);
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        }
        return newBitmap;
    }

    /**
     * bitmap转byte[]
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * bitmap转base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // The DEFAULT flag wraps the encoded output with line breaks.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
