package com.rennozo.smarticecap.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * 文件路径工具
 */
public class FileUtils {

	/**
	 * SD卡根目录, the external storage directory.
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 存储根目录: the SD card when it is mounted, otherwise the phone's data directory.
	 */
	public static String getRootPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return getSDPath();
		}
		return Environment.getDataDirectory().getPath();
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * Creates the folder and any missing parents.
	 */
	public static void createDir(String dirPath) {
		new File(dirPath).mkdirs();
	}

	/**
	 * 由图库返回的Uri得到图片的绝对路径. Handles file:// uris, content:// uris of the media store
	 * (its _data column), and document uris of the media and external storage providers. Returns
	 * null when no path is found.
	 */
	public static String getImageAbsolutePath(Context context, Uri imageUri) {
		if (DocumentsContract.isDocumentUri(context, imageUri)) {
			String[] split = DocumentsContract.getDocumentId(imageUri).split(":");
			if ("com.android.externalstorage.documents".equals(imageUri.getAuthority())) {
				// primary:DCIM/a.jpg
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return getSDPath() + "/" + split[1];
				}
			} else if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
				// image:123
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[split.length - 1] });
			}
		} else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(imageUri.getScheme())) {
			return getDataColumn(context, imageUri, null, null);
		} else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(imageUri.getScheme())) {
			return imageUri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} finally {
			cursor.close();
		}
		return null;
	}

}
