/*
 * Binds contact rows for choosing message recipients, each with an avatar, phone, time, package
 * number and date. A checkbox on each row writes its state back to that row's isSelected flag, so
 * the list itself carries the selection. Phones of exactly 11 characters get the personal avatar
 * and, outside delete mode, a visible checkbox. Other phones get the group avatar and, outside
 * delete mode, no checkbox.
 */
package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.bean.DistributionContactPersonBean;
import com.prinotor.kuaidiyuan.util.DateUtil;

import java.util.List;

/**
 * @Title: 选择消息接收人列表适配器
 */
public class SelectMessageRecipients_Adapter extends BaseAdapter {
	private Context mContext;
	private List<DistributionContactPersonBean> list;
	/**
	 * When true, getView leaves checkbox visibility as the layout or a recycled view had it. When
	 * false, visibility follows the phone-length rule.
	 */
	private Boolean isDelete;

	/**
	 * A single holder shared across calls. getView reassigns it for every row it binds, so after
	 * any call it refers to the most recently bound row.
	 */
	private ViewHolder holder = null;

	public SelectMessageRecipients_Adapter(Context mContext ,List<DistributionContactPersonBean> list,Boolean isDelete){
		this.mContext = mContext;
		this.list = list;
		this.isDelete = isDelete;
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

	class ViewHolder {
		ImageView avatar;
		TextView phone;
		TextView time;
		TextView No;
		TextView date;
		CheckBox mCheckbox;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {

			holder = new ViewHolder();
			v = LayoutInflater. from(mContext).inflate(R.layout.item_distribution, null);
			holder.avatar = (ImageView)v.findViewById(R.id.itemDistribution_Avatar);
			holder.phone = (TextView)v.findViewById(R.id.itemDistribution_phone);
			holder.time = (TextView)v.findViewById(R.id.itemDistribution_time);
			holder.No = (TextView)v.findViewById(R.id.itemDistribution_No);
			holder.date = (TextView)v.findViewById(R.id.itemDistribution_date);
			holder.mCheckbox = (CheckBox)v.findViewById(R.id.itemDistribution_checkbox);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		// For example, a phone of 11 characters gets a checkbox, while a shorter or longer value
		// such as a 4-digit group code has it hidden.
		if(!isDelete){
			if(list.get(position).getPhone().length() == 11){
				holder.mCheckbox.setVisibility(View.VISIBLE);
			}else{
				holder.mCheckbox.setVisibility(View.GONE);
			}
		}
		
		if(list.get(position).getPhone().length() == 11){
			holder.avatar.setBackgroundResource(R.drawable.me_touxiang);
		}else{
			holder.avatar.setBackgroundResource(R.drawable.group_touxiang);
		}
		
		// The new listener is installed before setChecked below. The programmatic check change
		// therefore reaches this row's listener and writes back the value it already holds. The
		// listener of the row that previously owned the recycled view is not called.
		holder.mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					list.get(position).setIsSelected(true);
				} else {
					list.get(position).setIsSelected(false);
				}
			}
		});
		
		// Restores the checkbox from the row's flag, so a recycled view never shows another row's
		// checked state.
		if(list.get(position).getIsSelected()){
			holder.mCheckbox.setChecked(true);
		}else{
			holder.mCheckbox.setChecked(false);
		}
		
		holder.No.setText(list.get(position).getPackage_No() + "");
		String phone = list.get(position).getPhone();
		holder.phone.setText(phone);
		// The stored time is formatted as hour and minute only, for example 14:05.
		holder.time.setText(DateUtil.format(list.get(position).getTime(), "HH:mm"));
		// As elsewhere in these lists, only the text between the first and second "月" of the
		// insert date is shown.
		holder.date.setText(list.get(position).getInsertDate().split("月")[1]);
		
		return v;
	}
}
