/*
 * Converts dp to pixels with the screen density, rounding: 3 dp at density 1.5 gives 5.
 */
package com.prinotor.kuaidiyuan.util;

import android.content.Context;

/**
 * 屏幕工具类
 */
public class ScreenUtils {

	/**
	 * dp 转 px
	 */
	public static int dpConvertPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
