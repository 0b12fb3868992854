package com.prinotor.kuaidiyuan.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照 / 相册选图工具类
 * <p>
 * openCameraImage returns to onActivityResult with request code 5001, the picture saved at
 * imageUriFromCamera (a file: Uri under FileUtil.getFilePath()); openLocalImage returns with
 * request code 5002 and the picked picture as the result Intent's data.
 */
public class CameraUtils {

	/**
	 * 拍照图片保存的位置
	 */
	public static Uri imageUriFromCamera;

	/**
	 * 打开相机拍照
	 */
	public static void openCameraImage(Activity activity) {
		File dir = new File(FileUtil.getFilePath());
		dir.mkdirs();
		File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
		imageUriFromCamera = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		// 自己给出 ClipData 和写权限，相机直接写这个文件（系统不再把它换成媒体库的 content Uri）
		intent.setClipData(ClipData.newRawUri("", imageUriFromCamera));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
				| Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivityForResult(intent, 5001);
	}

	/**
	 * 打开相册选图
	 */
	public static void openLocalImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 5002);
	}
}
