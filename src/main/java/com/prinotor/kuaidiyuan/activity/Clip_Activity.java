/*
 * Loads the image named by the "ImagePath" extra through BitmapUtil.getSmallBitmap with 800 by 800
 * arguments and shows it. On confirm, it saves the centred square as a JPEG in the cache
 * directory. The saved path is sent out in a "com.clip.action" broadcast under "PhotoPath", not as
 * an activity result, and the screen then closes. If loading fails, the screen closes at once; if
 * saving fails, it stays open so the user can try again.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * 裁剪图片：取图片中间的正方形，保存后通过广播"com.clip.action"把路径交给调用界面
 */
public class Clip_Activity extends BaseActivity {

	private Context mContext;
	private Bitmap mBitmap;

	@Override
	public int getLayout() {
		return R.layout.activity_clip;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		String ImagePath = getIntent().getStringExtra("ImagePath");
		if (!StringUtils.isEmpty(ImagePath)) {
			mBitmap = BitmapUtil.getSmallBitmap(ImagePath, 800, 800);
		}
		// A null bitmap covers both a missing path and a failed load. The return skips the rest of
		// setup, including the button clicks that would reach saveClip.
		if (mBitmap == null) {
			showToast(mContext, "图片读取失败，请重新选择");
			finish();
			return;
		}
		ImageView mImageView = (ImageView) findViewById(R.id.Clip_ClipImageLayout);
		mImageView.setImageBitmap(mBitmap);
		setViewClick(R.id.Clip_ShutDown_Btn);
		setViewClick(R.id.Clip_sunMit_Btn);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.Clip_ShutDown_Btn: // 关闭
			finish();
			break;
		case R.id.Clip_sunMit_Btn: // 确定裁剪
			String PhotoPath = saveClip();
			if (PhotoPath != null) {
				Intent intent = new Intent("com.clip.action");
				Bundle bundle = new Bundle();
				bundle.putString("PhotoPath", PhotoPath);
				intent.putExtras(bundle);
				sendBroadcast(intent);
				finish();
			} else {
				showToast(mContext, "图片保存失败，请重试");
			}
			break;
		}
	}

	/**
	 * 裁出中间的正方形并保存为jpg
	 * 
	 * @return 保存的文件路径，失败时为null
	 */
	private String saveClip() {
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		// The square side is the shorter edge, centred on the longer one. For example, 800×600
		// gives side 600, x offset (800-600)/2 = 100 and y offset 0.
		int side = Math.min(width, height);
		Bitmap clip = Bitmap.createBitmap(mBitmap, (width - side) / 2,
				(height - side) / 2, side, side);
		// The timestamp in the name gives each save its own file instead of overwriting an earlier
		// one.
		File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
		// Try-with-resources closes the stream on both paths. An IOException returns null, which
		// OnViewClick turns into a toast.
		try (FileOutputStream out = new FileOutputStream(file)) {
			clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
