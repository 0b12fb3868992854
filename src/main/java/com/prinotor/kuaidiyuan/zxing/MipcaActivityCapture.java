/*
 * Reads barcodes from the camera preview and returns the first decoded text to the calling screen.
 * onResume opens the camera and starts a decode thread, and onPause releases the camera and ends
 * the thread. Preview starts once both the camera and the surface exist, in whichever order they
 * arrive. Each preview frame goes to the decode thread unless another frame is still being
 * decoded. The result comes back on the UI thread: a hit finishes the activity, and a miss lets
 * the next frame through.
 */
package com.prinotor.kuaidiyuan.zxing;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描条形码：相机预览帧交给zxing解码，解出后以"result"返回给调用界面
 */
public class MipcaActivityCapture extends BaseActivity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private Context mContext;
	private SurfaceHolder surfaceHolder;
	/**
	 * Records whether the surface exists between callbacks, so onResume can start the preview when
	 * the surface was created first.
	 */
	private boolean hasSurface = false;
	private Camera camera;
	private int previewWidth, previewHeight;
	/**
	 * Reset with the camera in onPause, so the next tap after resuming turns the torch on.
	 */
	private boolean isFlashOn = false;
	// 正在解码一帧时，后来的帧直接丢弃
	private boolean decoding = false;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	@Override
	public int getLayout() {
		return R.layout.zxing_capture;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("扫描条形码");
		leftTextImgView(R.drawable.cancel_barcode_scan, this);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		setViewClick(R.id.Zxing_flash);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER makes zxing spend more time on each frame looking for a code.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		multiFormatReader.setHints(hints);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.left_tv_title_base: // 取消扫描
			finish();
			break;
		case R.id.Zxing_flash: // 闪光灯
			if (camera != null) {
				// Without an open camera the tap does nothing; otherwise the flag and the flash
				// mode are flipped together.
				isFlashOn = !isFlashOn;
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(isFlashOn ? Camera.Parameters.FLASH_MODE_TORCH
						: Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread is made on each resume because onPause quits the previous one, and a Java
		// thread cannot be started twice.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		// A frame posted before the last pause may never have finished and cleared this flag.
		decoding = false;
		try {
			// Camera.open() throws a RuntimeException when the camera cannot be opened, and the
			// screen then closes.
			camera = Camera.open();
		} catch (RuntimeException e) {
			showToast(mContext, "无法打开相机，请检查相机权限");
			finish();
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		// Continuous focus is set only where it is supported; otherwise the camera keeps its
		// default focus mode.
		if (parameters.getSupportedFocusModes() != null
				&& parameters.getSupportedFocusModes().contains(
						Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		// Rotates only the on-screen preview for portrait. The frame data stays in the camera's
		// orientation, which is why decode also tries a rotated copy.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		// If the surface came first, the preview starts here; otherwise surfaceCreated starts it.
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is removed before release so that no frame arrives for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
			isFlashOn = false;
		}
		// Quitting drops any decode work that has not run yet, which can leave decoding set until
		// the next onResume clears it.
		decodeThread.quit();
	}

	private void startPreview() {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}

	/**
	 * 相机预览帧（NV21，previewWidth x previewHeight），在解码线程中解码
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Frames that arrive during a decode are dropped, so at most one frame is queued or
		// decoding at a time; camera is null after onPause.
		if (decoding || camera == null) {
			return;
		}
		decoding = true;
		final byte[] frame = data;
		final int width = previewWidth;
		final int height = previewHeight;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(frame, width, height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Back on the UI thread, which is also where preview callbacks arrive,
						// since the camera was opened there; decoding is therefore read and
						// written from one thread.
						if (text != null) {
							handleResult(text);
						} else {
							// Only a miss clears the flag, so after a hit no more frames are
							// decoded while the activity finishes.
							decoding = false;
						}
					}
				});
			}
		});
	}

	/**
	 * 先按相机方向解码，解不出再旋转90度（竖屏时横着的条形码）解码
	 * 
	 * @return 解出的文字，没有时为null
	 */
	private String decode(byte[] data, int width, int height) {
		// The source reads the first width*height bytes of the NV21 frame, which are its luminance
		// plane.
		Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false));
		if (result == null) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Rotates 90 degrees clockwise: pixel (x, y) moves to row x, column
					// height-1-y. With width 4 and height 3, (0, 0) lands at index 2.
					rotated[x * height + height - y - 1] = data[y * width + x];
				}
			}
			// Width and height swap for the rotated image.
			result = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0,
					height, width, false));
		}
		return result == null ? null : result.getText();
	}

	private Result decode(PlanarYUVLuminanceSource source) {
		try {
			return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			// Runs after every attempt, whether or not a code was found.
			multiFormatReader.reset();
		}
	}

	/**
	 * 返回扫描结果
	 */
	private void handleResult(String text) {
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", text);
		resultIntent.putExtras(bundle);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
