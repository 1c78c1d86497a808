package com.rennozo.smarticecap.util;

import java.io.File;
import java.io.IOException;

/**
 * 文件夹和文件创建
 */
public class FileUtil {

	/**
	 * Creates the folder and any missing parents, and returns the same path. An existing folder is
	 * fine; a failure is not reported.
	 */
	public static String createFolder(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return path;
	}

	/**
	 * Creates the file, and its parent folders, if it does not exist yet, and returns it. An
	 * existing file is returned as it is.
	 */
	public static File createFile(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			File parent = file.getParentFile();
			if (parent != null) {
				createFolder(parent.getPath());
			}
			file.createNewFile();
		}
		return file;
	}

}
