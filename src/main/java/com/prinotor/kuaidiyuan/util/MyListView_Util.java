package com.prinotor.kuaidiyuan.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView as tall as all its rows, for use inside a ScrollView (which then does the
 * scrolling).
 */
public class MyListView_Util extends ListView {

	public MyListView_Util(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can carry makes the list measure every row
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The width spec passes through; the parent's height limit is replaced, so the list is as
		// tall as all its rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
