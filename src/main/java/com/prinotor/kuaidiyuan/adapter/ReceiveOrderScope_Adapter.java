/*
 * Lists candidate order-pickup addresses, each showing a short address line and a full city, area
 * and address line. A check mark appears on the selected entry. When the adapter is in click mode,
 * binding a selected row also broadcasts that row's position so that the screen can locate that
 * address.
 */
package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.bean.ReceiveOrderScopeBean;

import java.util.List;

/**
 * @Title: 接单范围列表适配器
 */
public class ReceiveOrderScope_Adapter extends BaseAdapter {
	private Context mContext;
	private List<ReceiveOrderScopeBean> list;
	/**
	 * When true, binding a selected row sends the locate broadcast. notifyData can switch it
	 * together with the list.
	 */
	private Boolean isClick = false;

	public ReceiveOrderScope_Adapter(Context mContext ,List<ReceiveOrderScopeBean> list,Boolean isClick){
		this.mContext = mContext;
		this.list = list;
		this.isClick = isClick;
	}
	
	/**
	 * Replaces the rows and the click flag, then redraws. Redrawing binds any selected rows again,
	 * so with isClick true the locate broadcast is sent again.
	 */
	public void notifyData(List<ReceiveOrderScopeBean> list,Boolean isClick){
		this.list = list;
		this.isClick = isClick;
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

	class ViewHolder {
		TextView address;
		TextView addressinfo;
		ImageView check;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater. from(mContext).inflate(R.layout.item_receiveorderscope, null);
			holder.address = (TextView)v.findViewById(R.id.itemReceiveorderscope_address);
			holder.addressinfo = (TextView)v.findViewById(R.id.itemReceiveorderscope_addressInfo);
			holder.check = (ImageView)v.findViewById(R.id.itemReceiveorderscope_check);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		holder.address.setText(list.get(position).getAddress());
		// The full line is a plain concatenation with no separators. For example, city "A市", area
		// "B区" and address "C路1号" show as "A市B区C路1号".
		holder.addressinfo.setText(list.get(position).getCity() + list.get(position).getArea() + list.get(position).getAddress());
		list.get(position).getLatLonPoint();
		// The selection flag comes from the row bean. This adapter never changes it.
		if(list.get(position).getIsSelect()){
			holder.check.setVisibility(View.VISIBLE);

				//定位位置
				if(isClick){
					Intent i = new Intent("com.ReceiveOrderScope.receiver");
					i.putExtra("MessageType", "定位地址");
					i.putExtra("Position", position);
					mContext.sendBroadcast(i);
				}
			
		}else{
			holder.check.setVisibility(View.GONE);
		}
	
		return v;
	}
	
}
