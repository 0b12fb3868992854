package com.prinotor.kuaidiyuan.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prinotor.kuaidiyuan.R;

import java.util.ArrayList;

/**
 * Hour ("00"-"23") and minute ("00"-"59") wheels side by side, from the picker_timer layout.
 */
public class TimerPicker extends LinearLayout {

	/** Null until onFinishInflate runs. */
	private ScrollerNumberPicker hourPicker;
	private ScrollerNumberPicker minutePicker;

	private ArrayList<String> hourList = new ArrayList<String>();
	private ArrayList<String> minuteList = new ArrayList<String>();

	public TimerPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.picker_timer, this);
		hourPicker = (ScrollerNumberPicker) findViewById(R.id.pickerTimer_Hour);
		minutePicker = (ScrollerNumberPicker) findViewById(R.id.pickerTimer_Minute);
		for (int i = 0; i < 24; i++) {
			hourList.add(String.format("%02d", i));
		}
		for (int i = 0; i < 60; i++) {
			minuteList.add(String.format("%02d", i));
		}
		hourPicker.setData(hourList);
		hourPicker.setDefault(0);
		minutePicker.setData(minuteList);
		minutePicker.setDefault(0);
	}

	/** hour: the "HH" of an "HH:mm" label; a value not on the wheel leaves it where it is. */
	public void setHourInitialValue(String hour) {
		hourPicker.setDefault(hourList.indexOf(hour));
	}

	public void setMinuteInitialValue(String minute) {
		minutePicker.setDefault(minuteList.indexOf(minute));
	}

	public String getHuorValue() {
		return hourPicker.getSelectedText();
	}

	public String getMinuteValue() {
		return minutePicker.getSelectedText();
	}
}
