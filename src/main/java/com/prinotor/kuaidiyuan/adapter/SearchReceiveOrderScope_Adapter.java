/*
 * Adapts the scope-search results to rows of two TextViews, reusing inflated rows through a
 * ViewHolder tag. Each row reads one ReceiveOrderScopeBean: the top line shows only its address,
 * and the line below repeats the address after the city and area.
 */
package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.bean.ReceiveOrderScopeBean;

import java.util.List;

/**
 * Places found by the scope search: the place name, and under it city, area and name.
 */
public class SearchReceiveOrderScope_Adapter extends BaseAdapter {
	private Context mContext;
	private List<ReceiveOrderScopeBean> list;

	public SearchReceiveOrderScope_Adapter(Context mContext, List<ReceiveOrderScopeBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly with no guard.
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
			v = LayoutInflater.from(mContext).inflate(R.layout.item_search_receiveorderscope, null);
			holder.address = (TextView) v.findViewById(R.id.item_search_receiveorderscope_address);
			holder.addressInfo = (TextView) v.findViewById(R.id.item_search_receiveorderscope_addressInfo);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The address field holds the place name taken from the map search, so it appears twice in
		// a row: once alone and once at the end of the joined line.
		holder.address.setText(list.get(position).getAddress());
		// as ReceiveOrderScope_Adapter: city, area and address joined with no separators
		holder.addressInfo.setText(list.get(position).getCity() + list.get(position).getArea()
				+ list.get(position).getAddress());
		return v;
	}

	class ViewHolder {
		TextView address;
		TextView addressInfo;
	}
}
