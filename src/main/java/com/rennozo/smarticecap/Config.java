/*
 * Central constants for temperatures, timing, storage paths and WebService header settings.
 * Reading a non-constant field such as SOUND_FOLDER or SDPath initialises the class, and that runs
 * FileUtil.createFolder on the FileUtils SD path plus /rennozo/sound. The APP_Path, IMG_Path and
 * LOG_Path values are built from Environment's external storage directory instead.
 */
package com.rennozo.smarticecap;

import android.os.Environment;

import com.rennozo.smarticecap.util.FileUtil;
import com.rennozo.smarticecap.util.FileUtils;

/**
 * App 配置
 *
 */
public final class Config {
	/**
	 *app 显示动画时间
	 */
	public static final long LAUNCH_TIME = 3000;
	/**
	 * 正常体温
	 */
	public static final float NORMAL_TEMP = 37.3f;
	/**
	 * Second, higher temperature threshold above NORMAL_TEMP (38.2 against 37.3).
	 */
	public static final float HIHG_TEMP = 38.2f;
	/**
	 * 高温报警响应时间:毫秒
	 */
	public static final long HIGH_ALARM_TIME = 300000;
	/**
	 * 报警忽略时间
	 */
	public static final long ALARM_IGNORE_TIME = 3600000;
	/**
	 * Kept as int, while the other time values here are long.
	 */
	public static final int SOUND_TIME = 30000;
	/**
	 * 音乐存放地址
	 */
	public static final String SOUND_FOLDER = FileUtil
			.createFolder(FileUtils.getSDPath() + "/rennozo/sound");
	/**
	 * SD卡
	 */
	public static final String SDPath = Environment
			.getExternalStorageDirectory().getPath();
	
	/**
	 * 程序存放路径
	 */
	public static final String APP_Path = SDPath + "/QCloud/rennozo";
	/**
	 * 图片
	 */
	public static final String IMG_Path = APP_Path + "/Image";

	/** 崩溃日志 */
	public static final String LOG_Path = APP_Path + "/Log";
	
	/**
	 * Values for the WebService request header: HEADER_NAME names the header, and the USERNAME and
	 * PASSWORD keys pair with their _VALUE entries.
	 */
	public static final class WsConfig {
		/** WebService 请求命名空间 */
		public static final String NAME_SPACE = "http://www.vendor.example/iceSlice/20150206/";
		/** WebService 请求PASSWORD的报头标识符 */
		public static final String PASSWORD = "PassWord";
		/** WebService 请求是否使用Header */
		public static final boolean IS_USE_HEADER = true;
		/** WebService 请求PASSWORD的报头标识符的值 */
		public static final String PASSWORD_VALUE = "YOUR_PASSWORD";
		/** WebService 请求USERNAME的报头标识符 */
		public static final String USERNAME = "UserName";
		/** WebService 请求USERNAME的报头标识符的值 */
		public static final String USERNAME_VALUE = "YOUR_USERNAME";
		/** WebService 请求的Header名称 */
		public static final String HEADER_NAME = "MySoapHeader";
	}

}
