/*
 * Builds the app's folder path under external storage, ending with a separator so names can be
 * appended directly.
 */
package com.prinotor.kuaidiyuan.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 应用在外部存储中的目录（以分隔符结尾），如 /sdcard/Zmy/
	 */
	public static String getFilePath() {
		return Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "Zmy" + File.separator;
	}
}
