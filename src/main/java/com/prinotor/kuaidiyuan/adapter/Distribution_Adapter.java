/*
 * Lists distribution messages with optional multi-select. The static isSelect flag shows or hides
 * every row's checkbox. Each row's checked state lives in its bean: the checkbox listener writes
 * it, and getView copies it back into the checkbox. notifyData replaces the list and redraws.
 * Because isSelect is only read while binding, a change to it shows only after the list is
 * redrawn.
 */
package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.bean.DistributionListBean;
import com.prinotor.kuaidiyuan.util.ChangeColorTextView_Util;
import com.prinotor.kuaidiyuan.util.DateUtil;

import java.util.List;

public class Distribution_Adapter extends BaseAdapter {
	private Context mContext;
	private List<DistributionListBean> list;
	public Distribution_Adapter(Context mContext,
			List<DistributionListBean> list) {
		this.mContext = mContext;
		this.list = list;
	}
	/**
	 * Replaces the list and triggers a redraw, which is also how an isSelect change reaches
	 * visible rows.
	 */
	public void notifyData(List<DistributionListBean> list){
		this.list = list;
		notifyDataSetChanged();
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

	/**
	 * Static, so it is shared by every instance of this adapter and every row.
	 */
	public static boolean isSelect = false;

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		ViewHolder holder = null;
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_distribution, null);
			holder.avatar = (ImageView) v.findViewById(R.id.itemDistribution_Avatar);
			holder.phone = (ChangeColorTextView_Util) v.findViewById(R.id.itemDistribution_phone);
			holder.time = (TextView) v.findViewById(R.id.itemDistribution_time);
			holder.No = (TextView) v.findViewById(R.id.itemDistribution_No);
			holder.date = (TextView) v.findViewById(R.id.itemDistribution_date);

			holder.mCheckbox = (CheckBox) v.findViewById(R.id.itemDistribution_checkbox);


			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		if(isSelect){
			holder.mCheckbox.setVisibility(View.VISIBLE);
		}else{
			holder.mCheckbox.setVisibility(View.GONE);
		}
		// Single or group look as in the search list; only a count of exactly 1 is a single send.
		if(list.get(position).getNumber_people() == 1){
			holder.phone.setText(list.get(position).getPhone());
			holder.No.setText(list.get(position).getPackage_no() + "");
			holder.No.setTextColor(Color.parseColor("#333333"));
			holder.avatar.setBackgroundResource(R.drawable.me_touxiang);
			// Text after the first "月", e.g. "06月15日" gives "15日"; insertDate must contain "月".
			holder.date.setText(list.get(position).getInsertDate().split("月")[1]);
			holder.date.setTextColor(Color.parseColor("#999999"));
		}else{
			holder.No.setText(list.get(position).getGrop_no() + "");
			holder.No.setTextColor(Color.parseColor("#f39800"));
			holder.phone.setSpecifiedTextsColor(list.get(position).getNumber_people() + "位：" + list.get(position).getMessage(), list.get(position).getNumber_people() + "位：", Color.parseColor("#EF8F13"));
			holder.avatar.setBackgroundResource(R.drawable.group_touxiang);
			holder.date.setText("群发");
			holder.date.setTextColor(Color.parseColor("#f39800"));
		}

		//		当 CheckBox 选中改变时
		holder.mCheckbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							list.get(position).setIsSelected(true);
						} else {
							list.get(position).setIsSelected(false);
						}
					}
				});

		if (list.get(position).getIsSelected()) {
			holder.mCheckbox.setChecked(true);
		} else {
			holder.mCheckbox.setChecked(false);
		}
		holder.time.setText(DateUtil.format(list.get(position).getTime(), "HH:mm"));
		return v;
	}

	class ViewHolder {
		ImageView avatar;
		ChangeColorTextView_Util phone;
		TextView time;
		TextView No;
		TextView date;

		CheckBox mCheckbox;
	}
}
