/*
 * Builds a loading dialog whose frame animation runs only while the dialog is on screen: onStart
 * starts it and onStop stops it. Each getInstance call returns a separate dialog, and setMessage
 * sets its text.
 */
package com.prinotor.kuaidiyuan.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.R;

/**
 * 自定义加载中 Dialog：R.layout.dialog_progress，转圈图片为 R.anim.round_spinner_fade 帧动画
 */
public class LodingDialog_Utils extends Dialog {

	private TextView message;
	private ImageView spinner;

	private LodingDialog_Utils(Context context) {
		super(context, R.style.LodingDialog);
		setContentView(R.layout.dialog_progress);
		message = (TextView) findViewById(R.id.textview_message);
		spinner = (ImageView) findViewById(R.id.imageview_progress_spinner);
		// The animation is set as the background, which is where onStart and onStop look for it.
		spinner.setBackgroundResource(R.anim.round_spinner_fade);
		// 点击外部不关闭（返回键可关闭）
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 为 context 新建一个加载 Dialog（每次调用都是新的实例）
	 */
	public static LodingDialog_Utils getInstance(Context context) {
		return new LodingDialog_Utils(context);
	}

	/**
	 * 设置显示的文字
	 */
	public void setMessage(String text) {
		message.setText(text);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Drawable d = spinner.getBackground();
		// If the background is not a frame animation, the spinner just shows it without animating.
		if (d instanceof AnimationDrawable) {
			((AnimationDrawable) d).start();
		}
	}

	@Override
	protected void onStop() {
		Drawable d = spinner.getBackground();
		if (d instanceof AnimationDrawable) {
			((AnimationDrawable) d).stop();
		}
		super.onStop();
	}
}
