package com.prinotor.kuaidiyuan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具类
 */
public class BitmapUtil {

	/**
	 * 按需要的宽高缩小读取图片（采样率为2的幂，读出的图片不小于要求的宽高）；读不出图片时返回 null
	 */
	public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = 1;
		while (options.outHeight / (options.inSampleSize * 2) >= reqHeight
				&& options.outWidth / (options.inSampleSize * 2) >= reqWidth) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
