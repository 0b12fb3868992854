/*
 * Shows one image whose URL arrives in the "ImageURL" intent extra, loaded through the shared
 * Universal Image Loader instance; a tap on the surrounding layout closes the screen.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;

public class ImageViewer_Activity extends BaseActivity {

	private Context mContext;
	private ImageView mImageView;
	private String ImageUrl;

	@Override
	public int getLayout() {
		return R.layout.activity_imageviewer;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
	}

	private void initView() {

		ImageUrl = getIntent().getStringExtra("ImageURL");
		// The click is registered on the container, not the image, and OnViewClick finishes the
		// activity for that id.
		setViewClick(R.id.ImageViewer_RL);
		mImageView = (ImageView) findViewById(R.id.ImageViewer_image);

		ImageLoader.getInstance().displayImage(ImageUrl, mImageView);

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.ImageViewer_RL:
			finish();
			break;

		default:
			break;
		}

	}
}
