/*
 * Reads this app's versionCode from the package manager and falls back to 0 when the package
 * lookup fails.
 */
package com.prinotor.kuaidiyuan.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类
 */
public class Util {

	/**
	 * 当前应用的版本号（versionCode），取不到时返回 0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
