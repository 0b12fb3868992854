/*
 * Shows a message thread as a list in which each entry is drawn either as a courier bubble or as a
 * user bubble, chosen by the entry's message type. The time line under a bubble shows the message
 * date only once delivery is confirmed; otherwise it shows a sending or failed text.
 */
package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.bean.MessageHistoryBean;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @Title: 消息历史记录列表适配器
 */
public class MessageContactPersonInfo_MessageHistory_Adapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Each entry supplies the message type, text, delivery status and date that getView reads. The
	 * list is fixed at construction, because no method replaces it.
	 */
	private List<MessageHistoryBean.MessageHistoryData> list;

	public MessageContactPersonInfo_MessageHistory_Adapter(Context mContext ,List<MessageHistoryBean.MessageHistoryData> list){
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
		return position;
	}

	class ViewHolder {
		RelativeLayout courierRL;
		RelativeLayout userRL;
		TextView context_courier;
		TextView context_user;
		TextView time_courier;
		TextView time_user;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater. from(mContext).inflate(R.layout.item_messagecontactpersoninfo_messagehistory, null);
			holder.courierRL = (RelativeLayout)v.findViewById(R.id.item_MessageContactPersonInfo_MessageHistoryRL_courier);
			holder.userRL = (RelativeLayout)v.findViewById(R.id.item_MessageContactPersonInfo_MessageHistoryRL_User);
			holder.context_courier = (TextView)v.findViewById(R.id.item_MessageContactPersonInfo_MessageHistory_message);
			holder.context_user = (TextView)v.findViewById(R.id.item_MessageContactPersonInfo_MessageHistory_messageUser);
			holder.time_courier = (TextView)v.findViewById(R.id.item_MessageContactPersonInfo_MessageHistory_messageTime);
			holder.time_user = (TextView)v.findViewById(R.id.item_MessageContactPersonInfo_MessageHistory_messageTimeUser);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Type 0 shows the courier layout and hides the user layout. Both are toggled every time
		// because a recycled view may come from the other type.
		if(list.get(position).getMessageType() == 0){
			holder.courierRL.setVisibility(View.VISIBLE);
			holder.userRL.setVisibility(View.GONE);
			holder.context_courier.setText(list.get(position).getMsg());
			// The status rule is the same in both branches: "null" or empty shows 发送中, "DELIVRD"
			// shows the date, and any other value shows 发送失败. For example, a status of "UNDELIV"
			// displays 发送失败 in place of the time.
			if("null".equals(list.get(position).getStatus()) || StringUtils.isEmpty(list.get(position).getStatus())){
				holder.time_courier.setText("发送中");
			}else{
				if("DELIVRD".equals(list.get(position).getStatus())){
					holder.time_courier.setText(list.get(position).getDate());
				}else{
					holder.time_courier.setText("发送失败");
				}
			}
		
		}else if(list.get(position).getMessageType() == 1){
			holder.courierRL.setVisibility(View.GONE);
			holder.userRL.setVisibility(View.VISIBLE);
			holder.context_user.setText(list.get(position).getMsg());
			if("null".equals(list.get(position).getStatus()) || StringUtils.isEmpty(list.get(position).getStatus())){
				holder.time_user.setText("发送中");
			}else{
				if("DELIVRD".equals(list.get(position).getStatus())){
					holder.time_user.setText(list.get(position).getDate());
				}else{
					holder.time_user.setText("发送失败");
				}
			}
		}
		return v;
	}
	
}
