/*
 * Shows a short toast whose view is replaced by an inflated custom layout that carries the text.
 */
package com.prinotor.kuaidiyuan.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prinotor.kuaidiyuan.R;

/**
 * 自定义Toast：文字显示在 R.layout.toast_msg 的 message_ToastUtil 中
 */
public class ToastUtil {

	/**
	 * 显示短时间的Toast；也可在已调用 Looper.prepare() 的子线程中调用
	 */
	public static void toast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		View view = LayoutInflater.from(context).inflate(R.layout.toast_msg, null);
		TextView message = (TextView) view.findViewById(R.id.message_ToastUtil);
		message.setText(text);
		// setView replaces the view that makeText built, so the text must also be set on the
		// inflated TextView.
		toast.setView(view);
		toast.show();
	}
}
