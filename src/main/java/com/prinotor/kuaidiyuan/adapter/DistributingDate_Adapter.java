/*
 * Backs a list of date labels with one TextView row each, reusing inflated rows through a
 * ViewHolder kept in the view's tag. SelectPosition stores a single index, and getView compares
 * every row's position against it to choose one of two text colours.
 */
package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.R;

import java.util.List;

/**
 * The date strip of the distribution page ("MM月dd日"); the selected date is shown in orange.
 */
public class DistributingDate_Adapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;
	/**
	 * Starts at -1, which no row position can equal, so nothing is highlighted until
	 * SelectPosition is called.
	 */
	private int selectPosition = -1;

	public DistributingDate_Adapter(Context mContext, List<String> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Marks the date at position as selected and redraws; -1 selects none.
	 */
	public void SelectPosition(int position) {
		selectPosition = position;
		// The colour is only decided inside getView, so without this redraw the previously chosen
		// row would keep its highlight.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHolder holder = null;
		if (v == null) {
			holder = new ViewHolder();
			// A null parent means the root layout's own layout parameters are dropped when the row
			// is inflated.
			v = LayoutInflater.from(mContext).inflate(R.layout.item_distributingdate, null);
			holder.date = (TextView) v.findViewById(R.id.item_distributingdate_date);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.date.setText(list.get(position));
		// Both branches set a colour because rows are recycled. A view last drawn highlighted
		// would otherwise carry that colour to a different position.
		if (position == selectPosition) {
			holder.date.setTextColor(Color.parseColor("#EF8F13"));
		} else {
			holder.date.setTextColor(Color.parseColor("#666666"));
		}
		return v;
	}

	class ViewHolder {
		TextView date;
	}
}
