/*
 * Shows distribution-station search results, one row per station. The title goes to a custom text
 * view together with the current search text and an orange colour. A second line joins city,
 * district name, snippet and code with spaces. changeList replaces the data and redraws.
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
import com.prinotor.kuaidiyuan.bean.DistributingNodeBean;
import com.prinotor.kuaidiyuan.util.ChangeColorTextView_Util;

import java.util.List;

public class DistributingNode_Adapter extends BaseAdapter {
	private Context mContext;
	private List<DistributingNodeBean.DistributingNodeData.DistributingNodeStations> list;

	public DistributingNode_Adapter(Context mContext,
	                                List<DistributingNodeBean.DistributingNodeData.DistributingNodeStations> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeList(List<DistributingNodeBean.DistributingNodeData.DistributingNodeStations> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Search text passed with each title. It is null until setTextView is called, and it is only
	 * read in getView, so a new value shows only on rows bound after it is set.
	 */
	private String SelectText;
	public void setTextView(String title){
		SelectText = title;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHolder holder = null;
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_distributingnode, null);
			holder.addressInfo = (ChangeColorTextView_Util) v.findViewById(R.id.item_distributingnode_addressinfo);
			holder.address = (TextView) v.findViewById(R.id.item_distributingnode_address);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}


		holder.addressInfo.setSpecifiedTextsColor(list.get(position).getTitle(),SelectText, Color.parseColor("#EF8F13"));
		// Each part is concatenated as-is, so a null field prints as "null".
		holder.address.setText(list.get(position).getCityName() + " " + list.get(position).getAdName() + " " + list.get(position).getSnippet() + " " + list.get(position).getAdCode());
		return v;
	}

	class ViewHolder {
		ChangeColorTextView_Util addressInfo;
		TextView address;
	}
}
