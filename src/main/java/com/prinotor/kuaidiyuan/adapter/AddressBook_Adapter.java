/*
 * Feeds an Android list with address-book contacts, one row each: a letter header above the first
 * contact of each sort letter, a checkbox image taken from the contact's isSelect flag, the name,
 * a cleaned phone number, and a "已推荐"/"未推荐" label. getView asks getSectionForPosition for the
 * row's letter as a char code and getPositionForSection for the first index with that letter, and
 * shows the header only when the two agree. updateListView swaps both lists and redraws. The
 * presentee list is only read, to match phone numbers.
 */
package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.bean.AddressBookBean;
import com.prinotor.kuaidiyuan.bean.PresenteeBean;

import java.util.List;

public class AddressBook_Adapter extends BaseAdapter implements SectionIndexer {
	private List<AddressBookBean> list = null;
	/**
	 * People already recommended; when null or empty, every row keeps the "未推荐" label.
	 */
	private List<PresenteeBean.PresenteeData> list_presentee = null;
	private Context mContext;

	public AddressBook_Adapter(Context mContext,
			List<AddressBookBean> list, List<PresenteeBean.PresenteeData> list_presentee) {
		this.mContext = mContext;
		this.list = list;
		this.list_presentee = list_presentee;
	}

	public void updateListView(List<AddressBookBean> list, List<PresenteeBean.PresenteeData> list_presentee) {
		this.list = list;
		this.list_presentee = list_presentee;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		AddressBookBean mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_addressbook, null);
			viewHolder.tvTitle = (TextView) view
					.findViewById(R.id.item_AddressBook_name);
			viewHolder.tvLetter = (TextView) view
					.findViewById(R.id.item_AddressBook_catalog);
			viewHolder.tvPhone = (TextView) view
					.findViewById(R.id.item_AddressBook_phone);
			viewHolder.type = (TextView) view
					.findViewById(R.id.item_AddressBook_type);
			viewHolder.mCheckboxImg = (ImageView) view
					.findViewById(R.id.item_AddressBook_checkboxImg);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The section is the char code of the row's first sort letter, e.g. "B..." gives 66.
		int section = getSectionForPosition(position);

//		得到当前字母第一次出现的位置
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(list.get(position).sortLetters);
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		if (list.get(position).isSelect == true) viewHolder.mCheckboxImg.setBackgroundResource(R.drawable.check_orange);
		else viewHolder.mCheckboxImg.setBackgroundResource(R.drawable.check_orange_off);

		viewHolder.tvTitle.setText(this.list.get(position).name);
		// Spaces are removed and only the last 11 characters are kept, e.g. "+86 138 0000 0000"
		// becomes "+8613800000000" (14 chars) and then "13800000000".
		String phone = list.get(position).number.trim().replaceAll(" +", "");
		if (phone.length() > 11) {
			phone = phone.substring(phone.length() - 11);
		}
		viewHolder.tvPhone.setText(phone);
		// The label is reset on every bind because recycled rows keep the previous contact's text.
		// The loop compares the cleaned, displayed phone, so a match sets "已推荐" however the stored
		// number was spaced.
		viewHolder.type.setText("未推荐");
		if(list_presentee != null && list_presentee.size() > 0){
			for(int i = 0; i < list_presentee.size(); i++){
				if(viewHolder.tvPhone.getText().toString().equals(list_presentee.get(i).getBeRecommenderPhone())){
					viewHolder.type.setText("已推荐");
				}
			}
		}

		return view;

	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvPhone;
		TextView type;
		ImageView mCheckboxImg;
	}


//	提取英文的首字母
	private String getAlpha(String str) {
		// Upper-cases the first non-blank character and returns it if it is A–Z, otherwise "#",
		// e.g. " bob" gives "B" and "张三" gives "#".
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public int getSectionForPosition(int position) {
		return list.get(position).sortLetters.charAt(0);
	}

	/**
	 * Linear scan that returns the first index whose upper-cased sort letter equals the char code;
	 * it returns -1 when none matches, and it runs once for every bound row.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * No section objects are supplied; the adapter only uses the position/section mapping.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}
}
