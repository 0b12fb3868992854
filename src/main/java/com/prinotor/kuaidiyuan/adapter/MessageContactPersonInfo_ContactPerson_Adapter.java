/*
 * Binds a list of contact rows, each a package with a phone, package number and date, to an item
 * layout, and shows each row's SMS delivery result by matching its phone against a separate status
 * list. Tapping a row's status label advances the package status one step through 未签收, 已签收, 问题件
 * and back to 待签收. Each step is written to the courier's local database, and a broadcast asks the
 * screen to refresh. The call button dials the row's phone. notifyData replaces the contact list
 * and title, but the status list stays as given to the constructor.
 */
package com.prinotor.kuaidiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.bean.DistributionContactPersonBean;
import com.prinotor.kuaidiyuan.bean.MessageStatusBean;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @Title: 接受消息联系人信息界面列表适配器
 */
public class MessageContactPersonInfo_ContactPerson_Adapter extends BaseAdapter {
	private Context mContext;
	private List<DistributionContactPersonBean> list;
	
	/**
	 * Only compared with "全部". Any other value makes a status change ask for confirmation first.
	 * It is also passed on unchanged to updataPackageType.
	 */
	private String Title;
	/**
	 * Delivery records keyed by phone. The constructor is the only place that sets it, so
	 * notifyData keeps matching rows against the same records.
	 */
	private List<MessageStatusBean.MessageStatusData> list_messageStatus;

	public MessageContactPersonInfo_ContactPerson_Adapter(Context mContext, List<DistributionContactPersonBean> list,String Title,List<MessageStatusBean.MessageStatusData> list_messageStatus) {
		this.mContext = mContext;
		this.list = list;
		this.Title = Title;
		this.list_messageStatus = list_messageStatus;
	}

	/**
	 * Replaces the rows and title and redraws the list. The delivery-status list is not touched.
	 */
	public void notifyData(List<DistributionContactPersonBean> list,String Title) {
		this.list = list;
		this.Title = Title;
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

	class ViewHolder {
		TextView No;
		TextView date;
		TextView messageType;
		TextView phone;
		ImageButton callBtn;
		TextView packageType;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate( R.layout.item_message_contactperson_info, null);
			holder.No = (TextView)v.findViewById(R.id.itemMessageContactPersonInfo_No);
			holder.date = (TextView)v.findViewById(R.id.itemMessageContactPersonInfo_date);
	
			holder.phone = (TextView)v.findViewById(R.id.itemMessageContactPersonInfo_phone);	
			holder.messageType = (TextView)v.findViewById(R.id.itemMessageContactPersonInfo_messageType);	
			holder.packageType = (TextView)v.findViewById(R.id.itemMessageContactPersonInfo_packageType);	
			holder.callBtn = (ImageButton)v.findViewById(R.id.itemMessageContactPersonInfo_callBtn);	
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		// Concatenating with "" hands setText a string, whatever type the package number has.
		holder.No.setText(list.get(position).getPackage_No() + "");
		// Shows only the text between the first and second "月". For example, "03月15日 10:20" is
		// split into ["03", "15日 10:20"], and the row shows "15日 10:20".
		holder.date.setText(list.get(position).getInsertDate().split("月")[1]);
		// Looks up this row's phone in the status list; if no entry matches, messageType stays
		// empty, whatever the recycled row showed before.
		holder.messageType.setText("");
		if(list_messageStatus != null && list_messageStatus.size() != 0){
			for(int i = 0;i<list_messageStatus.size();i++){
				// The loop never breaks, so if several records share this phone, the last one in
				// the list decides the text.
				if(list_messageStatus.get(i).getPhone().equals(list.get(position).getPhone())){
					//消息发送状态
					if("null".equals(list_messageStatus.get(i).getSmsStatus()) || ( StringUtils.isEmpty(list_messageStatus.get(i).getSmsStatus()))){
						holder.messageType.setText("发送中...");
					}else{
						if("DELIVRD".equals(list_messageStatus.get(i).getSmsStatus())){
							holder.messageType.setText("发送成功");
						}else{
							holder.messageType.setText("发送失败");
						}
					}
				}
			}
		}
	
		holder.phone.setText(list.get(position).getPhone());
		//包裹状态
		if("待签收".equals(list.get(position).getPackage_type())){
			holder.packageType.setText("未签收");
		}else{
			holder.packageType.setText(list.get(position).getPackage_type());
		}
		//拨打电话监听
		holder.callBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+list.get(position).getPhone().toString()));
				mContext.startActivity(intent);
			}
		});
		
		//状态字段
		final String packageTypeText = holder.packageType.getText().toString();
		//按包裹状态设置样式
		if("未签收".equals(packageTypeText)){
			holder.packageType.setTextColor(Color.parseColor("#666666"));
			holder.packageType.setBackgroundResource(R.drawable.distribution_sign);
		} 
		if("已签收".equals(packageTypeText)){
			holder.packageType.setTextColor(Color.parseColor("#ffffff"));
			holder.packageType.setBackgroundResource(R.drawable.distribution_unsign);
		} 
		if("问题件".equals(packageTypeText)){
			holder.packageType.setTextColor(Color.parseColor("#ffffff"));
			holder.packageType.setBackgroundResource(R.drawable.distribution_problem);
		} 
		//包裹状态点击监听
		holder.packageType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Under the "全部" title the change is applied at once. Under any other title a
				// dialog asks first, and only its confirm button runs the update; both buttons
				// close the dialog.
				if(!"全部".equals(Title)){
					//弹出提示
					BaseActivity.showSystemDialog(mContext,
							"更改包裹状态", "此操作会使当前包裹在该列表消失，是否操作",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if("未签收".equals(packageTypeText)){
										updataPackageType("已签收", position,Title);
									} 
									if("已签收".equals(packageTypeText)){
										updataPackageType("问题件", position,Title);
									} 
									if("问题件".equals(packageTypeText)){
										updataPackageType("待签收", position,Title);
									} 
									BaseActivity.dissMissDialog();
								}
							},
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									BaseActivity.dissMissDialog();
								}
							});
				}else{
					if("未签收".equals(packageTypeText)){
						updataPackageType("已签收", position,Title);
					} 
					if("已签收".equals(packageTypeText)){
						updataPackageType("问题件", position,Title);
					} 
					if("问题件".equals(packageTypeText)){
						updataPackageType("待签收", position,Title);
					} 
				}
					
			}
		});
		return v;
	}
	
	/**
	 * Writes the new status for the row at position, then broadcasts a refresh. This adapter's own
	 * list is not changed here. The row shows the new status only after fresh data arrives through
	 * notifyData.
	 */
	private void updataPackageType(String type,int position,String Title){
		try{
			 // Each courier has a separate database, named from the stored CourierID plus "_DB".
			 // If no ID is stored, the name is just "_DB".
			 DbUtils mDbUtils = DbUtils.create(mContext, (String)SharedPreferencesUtils.getParam(mContext, "CourierID", "") + "_DB");
			 DistributionContactPersonBean mDistributionContactPersonBean = new DistributionContactPersonBean();
			 mDistributionContactPersonBean.setPackage_type(type);
             // The new bean carries only the new type, and only the package_type column is
             // written. The change goes to the row whose id equals this list item's id.
             mDbUtils.update(mDistributionContactPersonBean, WhereBuilder.b("id", "=", list.get(position).getId()), "package_type");
             //发送广播，刷新数据
  			 Intent intent = new Intent("com.MessageGroupChatInfo.receiver");
  			 intent.putExtra("Message_type", "刷新数据");
  			 intent.putExtra("Position", position);
  			 // The broadcast carries the clicked position and the "刷新数据" type for whatever
  			 // receiver is registered for this action.
  			 mContext.sendBroadcast(intent);
             
		} catch (DbException e) {	
			// If the update throws, the exception is only printed and the broadcast is skipped,
			// because sendBroadcast comes after the update.
			e.printStackTrace();
		}
	}
}
