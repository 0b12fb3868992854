package com.prinotor.kuaidiyuan.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * 震动用工具类
 */
public class VibratorUtil {
	/**
	 * Holds the last Vibrator obtained, so VibrateStop can cancel it. It stays null until Vibrate
	 * is called.
	 */
	public static Vibrator vib;

	/**
	 * 状态栏震动
	 * 
	 * @param activity
	 *            所关联的acticity对象,请使用XXXActivity.this
	 * @param milliseconds
	 *            震动的时常，单位是毫秒
	 */
	public static void Vibrate(Activity activity, long milliseconds) {
		vib = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * 状态栏震动
	 * 
	 * @param activity
	 *            所关联的acticity对象,请使用XXXActivity.this
	 * @param pattern
	 *            自定义震动，long数组，
	 *            注意第一个参数为等待指定时间后开始震动，震动时间为第二个参数。后面的参数依次为等待和震动的时间
	 *            ，参数的单位都是毫秒
	 * @param isRepeat
	 *            设置是否重复震动,true，无限循环震动;false，只震动一次
	 */
	public static void Vibrate(Activity activity, long[] pattern,
			boolean isRepeat) {
		vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Index 1 repeats the pattern from pattern[1], so the initial delay plays only once. -1
		// plays the pattern once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

	/**
	 * 停止震动的方法
	 */
	public static void VibrateStop() {
		if (vib != null) {
			vib.cancel();
		}
	}

}
