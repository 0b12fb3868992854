/*
 * Shows wallet rows with type, time and amount, reusing inflated rows through a ViewHolder tag.
 * The sign in front of every amount comes from the single flag given to the constructor, so one
 * adapter instance holds either sales rows or withdrawal rows, never a mix.
 */
package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.bean.WithdrawListBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Wallet records: sales records (income, shown "+x.xx") or withdrawal records (shown "-x.xx");
 * amounts arrive in fen.
 */
public class Sum_Adapter extends BaseAdapter {
	private Context mContext;
	private List<WithdrawListBean.WithdrawListRows> list;
	/** true: sales records, false: withdrawal records */
	private Boolean selectRecord;

	public Sum_Adapter(Context mContext, List<WithdrawListBean.WithdrawListRows> list, Boolean selectRecord) {
		this.mContext = mContext;
		this.list = list;
		this.selectRecord = selectRecord;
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
			v = LayoutInflater.from(mContext).inflate(R.layout.item_sum, null);
			holder.type = (TextView) v.findViewById(R.id.item_sum_type);
			holder.time = (TextView) v.findViewById(R.id.item_sum_time);
			holder.money = (TextView) v.findViewById(R.id.item_sum_money);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Each row is read once here so that all three fields come from the same record.
		WithdrawListBean.WithdrawListRows row = list.get(position);
		holder.type.setText(row.getType());
		holder.time.setText(row.getTime());
		// Dividing by 100.0 turns fen into yuan in floating point, and the pattern always keeps
		// two decimals. For example, 12345 becomes "123.45" and 5 becomes "0.05".
		String money = new DecimalFormat("0.00").format(row.getMoney() / 100.0);
		// The sign is taken from the record type, not from the amount. A withdrawal of 500 fen
		// therefore shows as "-5.00".
		holder.money.setText((selectRecord ? "+" : "-") + money);
		return v;
	}

	class ViewHolder {
		TextView type;
		TextView time;
		TextView money;
	}
}
