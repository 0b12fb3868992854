/*
 * Lists distribution messages found by a search, one row each. A date header appears when
 * insertDate differs from the previous row's. A single-recipient row shows the phone, the package
 * number in grey, a personal avatar and the part of insertDate after "月". Any other recipient
 * count shows the group number in orange, "N位：message" with the prefix highlighted, a group avatar
 * and "群发". Every row shows its time as HH:mm.
 */
package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.bean.DistributionListBean;
import com.prinotor.kuaidiyuan.util.ChangeColorTextView_Util;
import com.prinotor.kuaidiyuan.util.DateUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DistributionSearch_Adapter extends BaseAdapter {
	private Context mContext;
	private List<DistributionListBean> list;

	public DistributionSearch_Adapter(Context mContext,
			List<DistributionListBean> list) {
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

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHolder holder = null;
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_distributionsearch, null);
			holder.titleData = (TextView) v.findViewById(R.id.itemDistributionSearch_titleData);
			holder.avatar = (ImageView) v.findViewById(R.id.itemDistributionSearch_Avatar);
			holder.phone = (ChangeColorTextView_Util) v.findViewById(R.id.itemDistributionSearch_phone);
			holder.time = (TextView) v.findViewById(R.id.itemDistributionSearch_time);
			holder.No = (TextView) v.findViewById(R.id.itemDistributionSearch_No);
			holder.date = (TextView) v.findViewById(R.id.itemDistributionSearch_date);


			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// The header shows on the first row, or when this row's date text differs from the row
		// above, so rows sharing a date are grouped under one header.
		if(!StringUtils.isEmpty(list.get(position).getInsertDate())){
			holder.titleData.setVisibility(View.VISIBLE);
			holder.titleData.setText(list.get(position).getInsertDate());
			if(position != 0){
				if(list.get(position-1).getInsertDate().equals(list.get(position).getInsertDate())){
					holder.titleData.setVisibility(View.GONE);
				}else{
					holder.titleData.setVisibility(View.VISIBLE);
				}
			}else{
				holder.titleData.setVisibility(View.VISIBLE);
			}
		}else{
			holder.titleData.setVisibility(View.GONE);
		}

		// Only exactly one recipient counts as a single send; any other count, including 0, takes
		// the group look.
		if(list.get(position).getNumber_people() == 1){
			holder.phone.setText(list.get(position).getPhone());
			// Both branches set text and colour on No and date, because a recycled row may still
			// carry the other look.
			holder.No.setText(list.get(position).getPackage_no() + "");
			holder.No.setTextColor(Color.parseColor("#333333"));
			holder.avatar.setBackgroundResource(R.drawable.me_touxiang);
			// Keeps the text after the first "月", e.g. "06月15日" gives "15日"; insertDate must
			// contain "月", or index 1 is out of bounds.
			holder.date.setText(list.get(position).getInsertDate().split("月")[1]);
			holder.date.setTextColor(Color.parseColor("#999999"));
		}else{
			holder.No.setText(list.get(position).getGrop_no() + "");
			holder.No.setTextColor(Color.parseColor("#f39800"));
			// For 3 people and message "取件" the text is "3位：取件", with "3位：" coloured.
			holder.phone.setSpecifiedTextsColor(list.get(position).getNumber_people() + "位：" + list.get(position).getMessage(), list.get(position).getNumber_people() + "位：", Color.parseColor("#EF8F13"));
			holder.avatar.setBackgroundResource(R.drawable.group_touxiang);
			holder.date.setText("群发");
			holder.date.setTextColor(Color.parseColor("#f39800"));
		}
		holder.time.setText(DateUtil.format(list.get(position).getTime(), "HH:mm"));
		return v;
	}
	
	class ViewHolder {
		TextView titleData;
		ImageView avatar;
		ChangeColorTextView_Util phone;
		TextView time;
		TextView No;
		TextView date;
	}
}
