/*
 * Opens the system Bluetooth settings screen from a given Context and reports the Android release
 * string.
 */
package com.rennozo.smarticecap.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备相关
 * 
 * 
 */
public class DeviceUtils {
	/**
	 * 跳转到蓝牙配对界面
	 * 
	 * @param context
	 *            上下文
	 */
	public static void openBlueSetting(Context context) {
		context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
	}

	/**
	 * 获取Android SDK版本，格式：2.3、4.4等
	 */
	public static String getAndroidSDKVersion() {
		// Build.VERSION.RELEASE is the user-visible release name, not the numeric API level.
		return new StringBuilder().append(Build.VERSION.RELEASE).toString();
	}
}
