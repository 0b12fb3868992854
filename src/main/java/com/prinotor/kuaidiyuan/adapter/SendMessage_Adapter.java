/*
 * Lists SMS templates and shows each one with its variables filled in and its bracketed signature
 * removed. The row's custom editing text and an optional package-number placeholder are then
 * appended. A check icon marks the selected template. Each row's edit button clears every
 * selection flag and opens MessageUserDefined_Activity with the substituted text and the row
 * position. UpdataAdapter swaps the template list and the placeholder setting, then redraws.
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
import com.prinotor.kuaidiyuan.activity.MessageUserDefined_Activity;
import com.prinotor.kuaidiyuan.bean.SendMessageTemplateBean;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @Title: 发送消息模板列表适配器
 */
public class SendMessage_Adapter extends BaseAdapter {
	private Context mContext;
	private List<SendMessageTemplateBean.SendMessageTemplateData> list;
	/**
	 * When true, every row's displayed text ends with "[编号：]".
	 */
	private Boolean isGeneratePackageNum;

	public SendMessage_Adapter(Context mContext,List<SendMessageTemplateBean.SendMessageTemplateData> list,Boolean isGeneratePackageNum) {
		this.mContext = mContext;
		this.list = list;
		this.isGeneratePackageNum = isGeneratePackageNum;
	}
	
	/**
	 * Replaces both the templates and the placeholder flag before redrawing, so a single call can
	 * change both.
	 */
	public void UpdataAdapter(List<SendMessageTemplateBean.SendMessageTemplateData> list,Boolean isGeneratePackageNum) {
		this.list = list;
		this.isGeneratePackageNum = isGeneratePackageNum;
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
		TextView context;
		TextView compileBtn;
		ImageView Img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater. from(mContext).inflate(R.layout.item_sendmessage, null);
			holder.context = (TextView)v.findViewById(R.id.itemSendMessage_template);
			holder.compileBtn = (TextView)v.findViewById(R.id.itemSendMessage_compileBtn);
			holder.Img = (ImageView)v.findViewById(R.id.itemSendMessage_Checked);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
		// the selection changes.
		if(list.get(position).getIsSelect()){
			holder.Img.setVisibility(View.VISIBLE);
		}else{
			holder.Img.setVisibility(View.INVISIBLE);
		}
		
		//替换模板中的变量
		String replaceLater = list.get(position).getContext();
		// Each entry in means replaces every occurrence of its No with its Mean, in list order.
		// For example, with the text "Hi {a}" and the entry {No "{a}", Mean "Li"}, the result is
		// "Hi Li". A later entry can also replace text inserted by an earlier one.
		for(int i = 0;i < list.get(position).getMeans().size();i++){
			replaceLater = StringUtils.replace(replaceLater, list.get(position).getMeans().get(i).getNo(), list.get(position).getMeans().get(i).getMean());
		}
		//去掉模板中的短信签名
		replaceLater = StringUtils.replace(replaceLater, "【在么快递】", "");
		//用户自定义编辑
		if (!",".equals(list.get(position).getEditingContext())) {
			//是否在用户自定义编辑内容后添加包裹编号
			if (isGeneratePackageNum) {
				holder.context.setText(replaceLater + list.get(position).getEditingContext() + "[编号：]");
			} else {
				holder.context.setText(replaceLater + list.get(position).getEditingContext());
			}
		} else {
			//是否添加包裹编号
			if (isGeneratePackageNum) {
				holder.context.setText(replaceLater + "[编号：]");
			} else {
				holder.context.setText(replaceLater);
			}
			
		}

		//模板编辑按钮
		holder.compileBtn.setOnClickListener(new myOnClickListener(position,replaceLater));
		return v;
	}

	/**
	 * 跳转到 “自定义模板界面” 实现按钮点击事件
	 */
	class myOnClickListener implements View.OnClickListener {
		int position;
		String replaceLater;

		public myOnClickListener(int position, String replaceLater) {
			this.position = position;
			this.replaceLater = replaceLater;
		}

		@Override
		public void onClick(View v) {
			//所有的item按钮，都不处于被点击状态
			for (int a = 0; a < list.size(); a++) {
				list.get(a).setIsSelect(false);
			}
			
			// Starting an activity from mContext assumes that it is an Activity context, since the
			// intent carries no new-task flag.
			Intent i = new Intent(mContext, MessageUserDefined_Activity.class);
			i.putExtra("MessageContent", replaceLater);
			i.putExtra("Position", position);
			//跳转到 “自定义模板界面”
			mContext.startActivity(i);
		}
	}

}
