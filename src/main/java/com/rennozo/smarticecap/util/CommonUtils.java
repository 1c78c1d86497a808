/*
 * Appends timestamped text to a per-day log file on external storage, formats the current date for
 * file names and log lines, and hides the soft keyboard. writeLog builds the folder and file
 * names, stamps the text with getDateTimeFormat and hands it to writeLogToFile, which appends it.
 */
package com.rennozo.smarticecap.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公用工具类
 * 
 * 
 */
public class CommonUtils {

	private static final String LOG_TAG = "CommonUtils";

	/**
	 * 日志写入文件
	 * 
	 * @param folderName
	 *            文件夹名，不指定盘
	 * @param text
	 *            日志内容
	 */
	public static void writeLog(String folderName, String text) {
		// Logs live in <external storage>/<folderName>/log/, with one file per day named
		// <folderName>_<yyyyMMdd>.log, so a new file starts each calendar day.
		String logPath = Environment.getExternalStorageDirectory() + "/" + folderName + "/log/";
		File path = new File(logPath);
		path.mkdirs();

		// 生成文件名
		String fileName = folderName + "_" + getDateStamp() + ".log";

		// 以追加方式写入文件
		try {
			// Each entry is the dd/MM/yy HH:mm stamp, two spaces, the text and a newline.
			// writeLogToFile then adds two more line breaks and a line separator, so blank lines
			// separate the entries.
			String text_time = getDateTimeFormat() + " " + " " + text + "\n";
			String fullPath = logPath + fileName;
			writeLogToFile(text_time, fullPath);
		} catch (IOException e) {
			String exLog = Log.getStackTraceString(e);
			Log.e(LOG_TAG, exLog);
		}
	}

	/**
	 * 向文件写入文本
	 * 
	 * @param text
	 *            文本
	 * @param filePath
	 *            文件
	 */
	public static void writeLogToFile(String text, String filePath) throws IOException {
		File file = new File(filePath);
		if (!file.exists()) {
			file.createNewFile();
		}

		BufferedWriter buf = null;
		// Failures while opening or writing are swallowed here, so only a failing createNewFile
		// reaches the caller as an IOException.
		try {
			buf = new BufferedWriter(new FileWriter(file, true));
			buf.append(text);
			buf.append("\n\n");
			buf.newLine();
		} catch (Exception e) {
		} finally {
			try {
				if (buf != null) {
					buf.flush();
					buf.close();
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 获取当前日期时间戳，结果格式yyyyMMdd
	 */
	public static String getDateStamp() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(date);
	}

	/**
	 * 获取当前日期时间戳，结果格式dd/MM/yy HH:mm
	 */
	public static String getDateTimeFormat() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm");
		return sdf.format(date);
	}

	/**
	 * 隐藏输入法
	 * 
	 * @param context
	 *            上下文
	 * @param editText
	 *            指定焦点下的EditText
	 */
	public static void hideInputMethod(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 强制隐藏键盘
	}
}
