package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.bean.DispatchRejectBean;

import java.util.List;

/**
 * The preset reasons for refusing a dispatched order, each with a check box showing whether it is
 * the chosen one. The row itself takes the tap (the activity's item click), not the box.
 */
public class DispatchReject_Adapter extends BaseAdapter {
	private Context mContext;
	private List<DispatchRejectBean.DispatchRejectData> list;

	public DispatchReject_Adapter(Context mContext, List<DispatchRejectBean.DispatchRejectData> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Replaces the list as given and redraws.
	 */
	public void notifyData(List<DispatchRejectBean.DispatchRejectData> list) {
		// Keeps the caller's list itself, so later changes to it show on the next redraw.
		this.list = list;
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
			v = LayoutInflater.from(mContext).inflate(R.layout.item_dispatchreject, null);
			holder.cause = (TextView) v.findViewById(R.id.item_DispatchReject_cause);
			holder.checkbox = (CheckBox) v.findViewById(R.id.item_DispatchReject_checkbox);
			// the box only shows the state; taps go to the row
			holder.checkbox.setClickable(false);
			// A focusable child would stop the ListView's item click from firing for the row.
			holder.checkbox.setFocusable(false);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.cause.setText(list.get(position).getContent());
		// isSelect stays null until the activity sets it
		Boolean isSelect = list.get(position).getIsSelect();
		holder.checkbox.setChecked(isSelect != null && isSelect);
		return v;
	}

	class ViewHolder {
		TextView cause;
		CheckBox checkbox;
	}
}
