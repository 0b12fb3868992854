/*
 * Lets a courier choose recipients and a message template, then send a templated text through the
 * server and log the result in a local database. On open, the screen registers an edit receiver
 * and previews the last saved default template from SharedPreferences. It then loads the template
 * list into the adapter. Recipients come back from a result-returning picker, and a template is
 * picked by tapping a row or the default header. The send button substitutes placeholders and
 * posts the message; on success dB_insert records it, broadcasts a refresh and finishes. The flow
 * is held together by shared fields: SelectTemplatePosition, list, list_Receive,
 * SendMessagePhones, OneJson and the static MainActivity.numbering.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.adapter.SendMessage_Adapter;
import com.prinotor.kuaidiyuan.bean.DistributionContactPersonBean;
import com.prinotor.kuaidiyuan.bean.DistributionGroupBean;
import com.prinotor.kuaidiyuan.bean.DistributionMessageBean;
import com.prinotor.kuaidiyuan.bean.SendMessageBean;
import com.prinotor.kuaidiyuan.bean.SendMessageBean.SendMessageData;
import com.prinotor.kuaidiyuan.bean.SendMessageTemplateBean;
import com.prinotor.kuaidiyuan.bean.SendMessageTemplateBean.SendMessageTemplateData;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.DateUtil;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.MyListView_Util;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SendMessage_Activity extends BaseActivity {

	private SendMessage_Adapter adapter;
	private Context mContext;
	private MyListView_Util mListView;
	/** 模板展示 */
	private TextView defaultTemplate;
	private TextView num;
	private TextView phones;
	private int Number;
	private String SendMessagePhones;
	private String SelectDate;
	private String SnedPackageNum;
	private ImageView createPackageNumIcon;
	private List<SendMessageTemplateData> list;
	private List<DistributionContactPersonBean> list_Receive;
	private List<DistributionGroupBean> list_Group;

	/** 默认模板显示的ImageView */
	private ImageView defaultImg;
	private DbUtils mDbUtils;
	@Override
	public int getLayout() {
		return R.layout.activity_sendmessage;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("免费发信息");
		mContext = SendMessage_Activity.this;
		initView();
	}

	private void initView() {
		IntentFilter filter = new IntentFilter("com.SendMessage.receiver");
		// Only senders holding Applications.BROADCAST_PERMISSION can reach this receiver, and
		// onDestroy must unregister it, so these two calls stay paired.
		registerReceiver(broadcastReceiver, filter, Applications.BROADCAST_PERMISSION, null);
		// The date is not used here; it is only passed on to the recipient picker.
		SelectDate = getIntent().getStringExtra("SelectDate");
		rightTextView("发送", Color.parseColor("#FF9404"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sending needs a recipient string, which is set only by the picker result in
				// onActivityResult.
				if (!StringUtils.isEmpty(SendMessagePhones)) {
					// A tapped list row takes priority; otherwise the send falls back to the
					// default template saved in preferences.
					if (SelectTemplatePosition != -1) {
						SendMessageTemplateData data = new SendMessageTemplateData();
						data = list.get(SelectTemplatePosition);
						String SendMessageContext = data.getContext();
						String SendMessageMean="";
						for (int a = 0; a < data.getMeans().size(); a++) {
							// Each pass appends its mean and a comma, so the means parameter is every
							// mean in order followed by the user's own text; with no means it is that
							// text alone.
							SendMessageMean+=data.getMeans().get(a).getMean()+",";
							// Every occurrence of the mean's number text in the context is
							// replaced by its mean, so a number "X" with mean "Y" turns each "X"
							// into "Y".
							SendMessageContext = StringUtils.replace(SendMessageContext, data.getMeans().get(a).getNo(), data.getMeans().get(a).getMean());
						}
						// The chosen template, including its edited text, becomes the new saved
						// default that the header shows next time the screen opens.
						String json = JSON.toJSONString(data);
						SharedPreferencesUtils.setParam(mContext, "DefaultTemplateMessage", json);
						// The means string is the comma-joined means plus the edited text, the
						// context is the substituted template, and SnedPackageNum is the
						// package-number value returned by the picker.
						sendMessage(data.getTemplateId(), SendMessagePhones, SnedPackageNum, SendMessageMean+data.getEditingContext(), SendMessageContext, data.getEditingContext(), list_Receive);
					} else {
		
						// OneJson is set only when a default existed at open time, but the
						// template is re-read from preferences, which a send or a header tap may
						// have changed since.
						if(!StringUtils.isEmpty(OneJson)){
							String Json=(String) SharedPreferencesUtils.getParam(mContext, "DefaultTemplateMessage", "");
							SendMessageTemplateData data = new SendMessageTemplateData();
							data = JSON.parseObject(Json, SendMessageTemplateData.class);
							String SendMessageContext = data.getContext();
							String SendMessageMean="";
							for (int a = 0; a < data.getMeans().size(); a++) {
								SendMessageMean+=data.getMeans().get(a).getMean()+",";
								SendMessageContext = StringUtils.replace(SendMessageContext, data.getMeans().get(a).getNo(), data.getMeans().get(a).getMean());
							}
							sendMessage(data.getTemplateId(), SendMessagePhones, SnedPackageNum, SendMessageMean+data.getEditingContext(), SendMessageContext, data.getEditingContext(), list_Receive);
						}else {
							showToast(mContext, "请选择一条模板");
						}
						
					}
				} else {
					showToast(mContext, "您好像忘记选择联系人了");
				}
			}
		});
		// Until getTemplate succeeds, list stays empty and adapter stays null; list_Receive stays
		// empty until the picker returns.
		list = new ArrayList<>();
		list_Receive = new ArrayList<>();
		list_Group=new ArrayList<>();
		defaultImg = (ImageView) findViewById(R.id.SendMessage_head_Check);
		defaultTemplate = (TextView) findViewById(R.id.SendMessage_headTV);
		num = (TextView) findViewById(R.id.SendMessage_num);
		phones = (TextView) findViewById(R.id.SendMessage_phones);
		setViewClick(R.id.SendMessage_phones);
		setViewClick(R.id.SendMessage_addTemplateTv);
		mListView = (MyListView_Util) findViewById(R.id.SendMessage_ListView);
		mListView.setOnItemClickListener(onItemClick);
		// No picker result has arrived yet, so the count reads "[0]" and the phones text is empty.
		num.setText("[" + Number + "]");
		phones.setText(SendMessagePhones);
		setViewClick(R.id.SendMessage_headRL);
		setViewClick(R.id.SendMessage_createPackageNumLL);
		createPackageNumIcon = (ImageView) findViewById(R.id.SendMessage_createPackageNumIcon);
		/** 是否自动生成包裹编号 */
		if (MainActivity.numbering) {
			createPackageNumIcon.setBackgroundResource(R.drawable.check_orange);
		} else {
			createPackageNumIcon.setBackgroundResource(R.drawable.check_orange_off);
		}
		/** 展示上一次默认的短信内容 */
		if (!StringUtils.isEmpty((String) SharedPreferencesUtils.getParam(mContext, "DefaultTemplateMessage", ""))) {
			// The raw saved JSON is kept so that the header tap and the send fallback can still
			// use the default that existed when the screen opened.
			OneJson= (String) SharedPreferencesUtils.getParam(mContext, "DefaultTemplateMessage", "");
			SendMessageTemplateData data = new SendMessageTemplateData();
			data = JSON.parseObject(OneJson, SendMessageTemplateData.class);
			String SendMessageContext = data.getContext();
			for (int a = 0; a < data.getMeans().size(); a++) {
				SendMessageContext = StringUtils.replace(SendMessageContext, data.getMeans().get(a).getNo(), data.getMeans().get(a).getMean());
			}
			// This strips the literal bracketed sign-off only from the preview; the text that is
			// sent is built separately and keeps it.
			SendMessageContext = StringUtils.replace(SendMessageContext, "【示例速运】", "");
			// An editing context that is exactly one comma is not appended to the preview.
			if(!",".equals(data.getEditingContext())){
				defaultTemplate.setText(SendMessageContext+data.getEditingContext());
			}else{
				defaultTemplate.setText(SendMessageContext);
			}
		}
		// Loading is asynchronous, so row taps and edit broadcasts only work once the adapter
		// exists.
		getTemplate();
	}

	

	@Override
	public void OnViewClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.SendMessage_phones: // 选择接收人
			// The previous selection is passed back in so the picker can show it; its result
			// arrives under request code 1.
			i = new Intent(mContext, SelectMessageRecipients_Activity.class);
			i.putExtra("LastSelect", (Serializable) list_Receive);
			i.putExtra("SelectDate", SelectDate);
			startActivityForResult(i, 1);
			break;

		case R.id.SendMessage_addTemplateTv:// 添加模板
			i = new Intent(mContext, AddTemplate_Activity.class);
			startActivity(i);
			break;
		case R.id.SendMessage_headRL: // 默认模板

			// Choosing the header clears every list selection and SelectTemplatePosition.
			SelectTemplatePosition = -1;
			// The rows are cleared and redrawn only when the header check was hidden, that is when
			// a list row was chosen.
			if (defaultImg.getVisibility() == View.INVISIBLE) {
				defaultImg.setVisibility(View.VISIBLE);
				for (int i1 = 0; i1 < list.size(); i1++) {
					list.get(i1).setIsSelect(false);
				}
				adapter.UpdataAdapter(list, MainActivity.numbering);
			}
			// This rewrites the preference with the default saved at open time, which undoes any
			// template a send has stored since; an empty string is written when there was none.
			if(!StringUtils.isEmpty(OneJson)){
				SharedPreferencesUtils.setParam(mContext, "DefaultTemplateMessage", OneJson);
			}else {
				SharedPreferencesUtils.setParam(mContext, "DefaultTemplateMessage", "");
			}
			break;

		case R.id.SendMessage_createPackageNumLL: // 发送短信快递号码设置
			// The server is asked for the opposite of the current flag; the flag and icon change
			// only after it answers with success.
			if (MainActivity.numbering) {
				SendMessageIsGeneratePackageNum(false);
			} else {
				SendMessageIsGeneratePackageNum(true);
			}
			break;
		}

	}

	/**
	 * 字符串替换从后面
	 */
	public static String replaceLast(String string, String toReplace, String replacement) {
		// The last match is replaced: replaceLast("a,b,", ",", "") finds pos 3 and returns "a,b" +
		// "" + "" = "a,b". With no match the input is returned unchanged.
		int pos = string.lastIndexOf(toReplace);
		if (pos > -1) {
			return string.substring(0, pos) + replacement + string.substring(pos + toReplace.length(), string.length());
		} else {
			return string;
		}
	}

	OnItemClickListener onItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			defaultImg.setVisibility(View.INVISIBLE);
			if (defaultImg.getVisibility() == View.INVISIBLE) {
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setIsSelect(false);
				}
				// Only the tapped row stays selected, and its index is what the send button reads.
				list.get(position).setIsSelect(true);
				SelectTemplatePosition = position;
				adapter.UpdataAdapter(list, MainActivity.numbering);
			}
		}
	};
	/**
	 * -1 means no list row is chosen; the header tap resets it to this value.
	 */
	private int SelectTemplatePosition=-1;

	/**
	 * 默认字符串
	 */
	private String OneJson;



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK && data != null ) {
				// The picker must return both string extras, because toString is called on each of
				// them.
				list_Receive = (List<DistributionContactPersonBean>) data.getSerializableExtra("List_Phone");
				Number = data.getIntExtra("Number", 0);
				// This string decides, through its length in dB_insert, whether the send is logged
				// as a single message or as a group.
				SendMessagePhones = data.getStringExtra("SendMessagePhones").toString();
				SnedPackageNum = data.getStringExtra("SnedPackageNum").toString();
				num.setText("[" + Number + "]");
				phones.setText(SendMessagePhones);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 编辑短信
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only edit broadcasts are handled, and the bounds and adapter checks drop ones that
			// arrive before templates load or carry a position outside the list.
			if ("短信编辑".equals(intent.getStringExtra("MessageType"))) {
				int Position=	intent.getIntExtra("Position", -1);
				if(Position>=0 && list!=null && Position<list.size() && adapter!=null){
					String editingMessage = intent.getStringExtra("editingMessage");
					defaultImg.setVisibility(View.INVISIBLE);
					SelectTemplatePosition = Position;
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setIsSelect(false);
					}
					list.get(Position).setIsSelect(true);
					// The edited text is stored on the row, so the next send appends it after the
					// means and the context.
					list.get(Position).setEditingContext(editingMessage);
					adapter.UpdataAdapter(list, MainActivity.numbering);
				}
			}
		}
	};
	/**
	 * Holds the last send outcome: "发送成功" on success, otherwise the server message or the
	 * network-failure text. dB_insert finishes the screen only on the success text.
	 */
	String MessageSendType="";
	String groupMessageID;
	
	/**
	 * Server-issued message ids, one per phone, that dB_insert matches to recipients by phone
	 * number.
	 */
	List<SendMessageData.SendMessageList> list_personMessageID=new ArrayList<>();
	/**
	 * 数据库插入短信
	 */
	private void dB_insert(final String phone, final String context, final String editingContext, String MessageSendType, String servicerGroupMessageId, List<DistributionContactPersonBean> list, List<SendMessageData.SendMessageList> list_personMessageID) {
		try {
			// The database file is named from the courier id plus "_DB", so each courier logs to a
			// separate store.
			mDbUtils = DbUtils.create(this, SharedPreferencesUtils.getParam(mContext, "CourierID", "") + "_DB");
			// A phones string of exactly 12 characters is logged as one message using the first
			// contact and the first server id, so both lists must be non-empty. Any other length
			// is logged as a group.
			if(phone.length()==12){
				DistributionMessageBean mDistributionMessageBean=new DistributionMessageBean();
				mDistributionMessageBean.setMessage(context+editingContext);
				mDistributionMessageBean.setMessage_packageid(list.get(0).getId());
				mDistributionMessageBean.setMessage_people("快递员");
				mDistributionMessageBean.setMessage_servicerMessageId(list_personMessageID.get(0).getMessageId());
				
				mDistributionMessageBean.setMessage_type("发送中");
				mDistributionMessageBean.setMessage_time(new Date());
				mDistributionMessageBean.setMessage_insertDate(DateUtil.getTimeString("MM月dd日"));
				mDbUtils.save(mDistributionMessageBean);
				
			}else{
				// Groups whose group_time is after DateUtil.getToday() are read in group_No order,
				// and the next number is the last one plus one. If today's groups are 1, 2 and 3
				// the new one is 4; with none it is 1.
				list_Group = mDbUtils.findAll(Selector.from(DistributionGroupBean.class).where(WhereBuilder.b("group_time", ">", DateUtil.getToday())).orderBy("group_No"));
				DistributionGroupBean mDistributionGroupBean = new DistributionGroupBean();
				int group_No;
				if(list_Group!=null&& list_Group.size()>0){
					group_No=list_Group.get(list_Group.size()-1).getGroup_No() + 1;
					mDistributionGroupBean.setGroup_No(group_No);
				}else{
					group_No=1;
					mDistributionGroupBean.setGroup_No(group_No);
				}
				String[] phones = phone.split(";");
				// split drops trailing empty pieces, so "a;b;c" and "a;b;" count 3 and 2 people.
				mDistributionGroupBean.setGroup_PeopleNum(phones.length);
				mDistributionGroupBean.setGroup_insertDate(DateUtil.getTimeString("MM月dd日"));
				// The stored group text ends with the literal "{自动生成包裹编号}" marker after the
				// message.
				mDistributionGroupBean.setGroup_message(context+editingContext+"{自动生成包裹编号}");
				mDistributionGroupBean.setGroup_serverMessageId(servicerGroupMessageId);
				mDistributionGroupBean.setGroup_showType("显示");
				mDistributionGroupBean.setGroup_time(new Date());
				mDbUtils.save(mDistributionGroupBean);
					
				List<DistributionGroupBean> list_newGroup=new ArrayList<>();
				// The new group is looked up again by its number and insert date to obtain its
				// database id.
				list_newGroup= mDbUtils.findAll(Selector.from(DistributionGroupBean.class).where(WhereBuilder.b("group_No", "=", group_No).and("group_insertDate","=", mDistributionGroupBean.getGroup_insertDate())).orderBy("id"));
				
				// One bean object is reused and saved once per recipient, and its server id is not
				// reset. A recipient whose phone matches no server entry keeps the id set for an
				// earlier recipient.
				DistributionMessageBean mDistributionMessageBean=new DistributionMessageBean();
				for (int a = 0; a < list.size(); a++) {
					for (int s = 0; s < list_personMessageID.size(); s++) {
						if (list_personMessageID.get(s).getPhone().equals(list.get(a).getPhone())) {
							mDistributionMessageBean.setMessage_servicerMessageId(list_personMessageID.get(s).getMessageId());
						}
					}
					mDistributionMessageBean.setMessage(context + editingContext);
					mDistributionMessageBean.setMessage_packageid(list.get(a).getId());
					// Each message is linked to the first row of the re-query above.
					mDistributionMessageBean.setMessage_groupId(list_newGroup.get(0).getId());
					mDistributionMessageBean.setMessage_people("快递员");
					mDistributionMessageBean.setMessage_type("发送中");
					mDistributionMessageBean.setMessage_time(new Date());
					mDistributionMessageBean.setMessage_insertDate(DateUtil.getTimeString("MM月dd日"));
					mDbUtils.save(mDistributionMessageBean);
				}
			}
		} catch (DbException e) {
			// A database error is only printed; the dialog, the refresh broadcast and the finish
			// below still run.
			e.printStackTrace();
		}
		dissMissDialog();
		// Screens listening on this action are told to refresh after the local insert.
		Intent i = new Intent("com.distribution_receiver");
		i.putExtra("Message_type", "电话刷新");
		i.putExtra("isRefresh", true);
		mContext.sendBroadcast(i);
		if("发送成功".equals(MessageSendType)){
			ToastUtil.toast(mContext, MessageSendType);
			finish();
		}
	}

	/**
	 * 获取模板列表
	 */
	private void getTemplate() {
		// On failure, the network-error dialog's button dismisses it and calls this method again,
		// which retries until a response arrives.
		showLodingDialog(mContext);
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		http.send(HttpMethod.POST, URL_Utils.GET_TEMPLATE, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissMissDialog();
				showNetWorkErrorDialog(mContext, new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dissMissDialog();
						getTemplate();
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				// errorCode 200 means success; any other code shows the server message and leaves
				// the previous list and adapter in place.
				if (code == 200) {
					SendMessageTemplateBean mBean = GsonUtils.json2bean(json, SendMessageTemplateBean.class);
					// The list is replaced wholesale, so any earlier SelectTemplatePosition refers
					// to the new list.
					list = mBean.getData();
					adapter = new SendMessage_Adapter(mContext, list, MainActivity.numbering);
					mListView.setAdapter(adapter);
				} else {
					ToastUtil.toast(mContext, message);
				}
			dissMissDialog();
			}
		});
	}

	/**
	 * 发送短信接口
	 */
	private void sendMessage(String templateID, final String phones, String isGeneratePackageNum, final String SendMessageMean, final String context,final String editingContext,final  List<DistributionContactPersonBean> list) {
		/**被选中的对象*/
		final List<DistributionContactPersonBean> list_select=new ArrayList<>();
		// Only contacts marked selected are copied into list_select, and only these are logged by
		// dB_insert.
		for (int i = 0; i < list.size(); i++) {
			Boolean b=list.get(i).getIsSelected();
			if(b){
				DistributionContactPersonBean mBean=new DistributionContactPersonBean();
				mBean.setId(list.get(i).getId());
				mBean.setInsertDate(list.get(i).getInsertDate());
				mBean.setIsSelected(true);
				mBean.setPackage_No(list.get(i).getPackage_No());
				mBean.setPackage_type(list.get(i).getPackage_type());
				mBean.setPhone(list.get(i).getPhone());
				// show_type is read from list_Receive at the same index; from the send button the
				// list passed in is list_Receive, so both reads hit the same contact.
				mBean.setShow_type(list_Receive.get(i).getShow_type());
				mBean.setTime(list.get(i).getTime());
				list_select.add(mBean);
			}
		}
		
		showLodingDialog(mContext, "正在发送...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("templateId", templateID);
		params.addBodyParameter("phone", phones);
		// The server receives the package-number value from the picker under the name memberNum.
		params.addBodyParameter("memberNum", isGeneratePackageNum);
		params.addBodyParameter("means", SendMessageMean);
		params.addBodyParameter("context",context);
		http.send(HttpMethod.POST, URL_Utils.SENDMESSAGE, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				MessageSendType = "小主，访问好像失败了";
				showToast(mContext, MessageSendType);
				dissMissDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				// On success the server's group id and per-phone ids are kept, and dB_insert takes
				// over dismissing the dialog.
				if (code == 200) {
					MessageSendType="发送成功";
					SendMessageBean bean = GsonUtils.json2bean(json, SendMessageBean.class);
					SendMessageData data = bean.getData();
					groupMessageID=data.getGroupId();
					 list_personMessageID=data.getList();
					dB_insert(phones,context,editingContext,MessageSendType,groupMessageID,list_select,list_personMessageID);
				}else{
					MessageSendType=message;
					showToast(mContext, MessageSendType);
					dissMissDialog();
				}
			}
		});
	}

	/**
	 * 短信快递号码设置
	 */
	private void SendMessageIsGeneratePackageNum(Boolean isNumbering) {
		// The server receives "true" or "false" as text.
		showLodingDialog(mContext, "正在设置...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("numbering", isNumbering + "");
		http.send(HttpMethod.POST, URL_Utils.SENDMESSAGE_ISGENERATEPACKAGENUM, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissMissDialog();
				showToast(mContext, "小主，请检查当前网络是否可以");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				if (code == 200) {
					// On success the static flag is flipped rather than set from isNumbering, and
					// the new value also affects MainActivity and the adapter's rows.
					if (MainActivity.numbering) {
						MainActivity.numbering = false;
						createPackageNumIcon.setBackgroundResource(R.drawable.check_orange_off);
						// The adapter is null until templates load, so the list is refreshed only
						// when getTemplate has succeeded.
						if (adapter != null) adapter.UpdataAdapter(list, false);
					} else {
						MainActivity.numbering = true;
						createPackageNumIcon.setBackgroundResource(R.drawable.check_orange);
						if (adapter != null) adapter.UpdataAdapter(list, true);
					}
				} else {
					ToastUtil.toast(mContext, message);
				}
				dissMissDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // This pairs with the registration in initView; a receiver that is not unregistered would
		 // outlive the activity.
		 unregisterReceiver(broadcastReceiver);
	}

}
