/*
 * Counts down on a TextView: each tick disables it and shows the whole seconds left, prefixed by
 * type when that is set. When the count ends, it re-enables the view with either the end text or
 * type, sets the orange background, sets Register_Activity.isTouch to true and calls the callback.
 * The constructors choose the duration.
 */
package com.prinotor.kuaidiyuan.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.Register_Activity;

import org.apache.commons.lang3.StringUtils;

/**
 * 短信倒数定时器
 */
public class MyCountTimer extends CountDownTimer {
	private TextView btn;

	private int endStrRid;

	/**
	 * The first onTick arrives with slightly less than the total left, so 31000 ms shows 30
	 * seconds first, since 30999 / 1000 = 30.
	 */
	public static final int TIME_COUNT = 31000;// 时间防止从119s开始显示（以倒计时120s为例子）

	private int normalColor;

	private int timingColor;

	private String type;

	private MyCountTimerCallback mMyCountTimerCallback;

	/**
	 * 参数 millisInFuture 表示以毫秒为单位 倒计时的总数 例如 millisInFuture=1000 表示1秒
	 * 
	 * countDownInterval 表示 间隔 毫秒 例如 countDownInterval=1000 表示每隔1秒执行一次
	 */
	public MyCountTimer(long millisInFuture, long countDownInterval, TextView btn, int endStrRid) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
		this.endStrRid = endStrRid;
	}
	
	public MyCountTimer(TextView btn, int endStrRid) {
		super(TIME_COUNT, 1000);
		this.btn = btn;
		this.endStrRid = endStrRid;
	}
	
	public MyCountTimer(TextView btn) {
		super(TIME_COUNT, 1000);
		this.btn = btn;
		this.endStrRid = R.string.sendcode;
	}
	
	public MyCountTimer(TextView btn, String type, MyCountTimerCallback callback) {
		// In the same way, 3100 ms shows 3, 2 and 1 seconds.
		super(3100, 1000);
		this.btn = btn;
		this.type = type;
		this.endStrRid = R.string.robbedof;
		mMyCountTimerCallback = callback;
	}
	
	public MyCountTimer(TextView tv_varify, int normalColor, int timingColor) {
		this(tv_varify);
		this.normalColor = normalColor;
		this.timingColor = timingColor;
	}


	@Override
	public void onFinish() {// 计时完毕时触发
		// A value of 0 means no colour was given, because only the colour constructor sets these
		// int fields.
		if (normalColor != 0) {
			btn.setTextColor(normalColor);
		}
		if (StringUtils.isEmpty(type)) {
			btn.setText(endStrRid);
			btn.setEnabled(true);
			btn.setBackgroundResource(R.drawable.orange_btn_longl);
		} else {
			btn.setText(type);
			btn.setEnabled(true);
			btn.setBackgroundResource(R.drawable.orange_btn_longl);
		}
		// This flag is set at the end of every countdown, whichever constructor was used.
		Register_Activity.isTouch=true;
		if (mMyCountTimerCallback != null) {
			mMyCountTimerCallback.onContnet();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程中显示
		if (timingColor != 0) {
			btn.setTextColor(timingColor);
		}
		btn.setEnabled(false);
		if (StringUtils.isEmpty(type)) {
			// Integer division drops the milliseconds; 4500 ms left shows 4 seconds.
			btn.setText(millisUntilFinished / 1000 + "秒");
		} else {
			btn.setText(type +(millisUntilFinished / 1000) + "秒");
		}
	}
}
