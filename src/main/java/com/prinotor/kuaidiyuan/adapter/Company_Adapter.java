/*
 * Shows express companies from the caller's list, one brand name per row, and reuses recycled rows
 * through a ViewHolder.
 */
package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.bean.CompanyBean;

import java.util.List;

/**
 * Express companies to pick from, one name a row.
 */
public class Company_Adapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list reference is kept, not copied. Changes the caller makes to it show after
	 * notifyDataSetChanged, and nothing here replaces the list.
	 */
	private List<CompanyBean.CompanyData> list;

	public Company_Adapter(Context mContext, List<CompanyBean.CompanyData> list) {
		this.mContext = mContext;
		this.list = list;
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHolder holder = null;
		// A row is inflated only when there is none to recycle; a reused row brings its holder
		// back through its tag.
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(R.layout.item_company, null);
			holder.name = (TextView) v.findViewById(R.id.item_companyName);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.name.setText(list.get(position).getExpressBrandName());
		return v;
	}

	class ViewHolder {
		TextView name;
	}
}
