/*
 * Shows the delivery status of the packages in one group message batch. On creation it posts a
 * status query for the batch's server message id. Both the success and failure callbacks then
 * recount the per-status totals (getTitles) and rebuild the package list (Packageinfo) from a
 * local database kept per courier. Four header tabs filter the list by package_type. The chosen
 * filter is kept in SelectTitle, so refreshes from the broadcast receiver reapply it and scroll to
 * the position the broadcast carries. The receiver is registered in initView and unregistered in
 * onDestroy.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.adapter.MessageContactPersonInfo_ContactPerson_Adapter;
import com.prinotor.kuaidiyuan.bean.DistributionContactPersonBean;
import com.prinotor.kuaidiyuan.bean.DistributionGroupBean;
import com.prinotor.kuaidiyuan.bean.DistributionListBean;
import com.prinotor.kuaidiyuan.bean.DistributionMessageBean;
import com.prinotor.kuaidiyuan.bean.MessageStatusBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.DateUtil;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.MyListView_Util;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageGroupChatInfo_Activity extends BaseActivity {
	private Context mContext;
	private DbUtils mDbUtils;

	/**
	 * Batch passed in by the caller; its group id keys every local query and its server message id
	 * keys the status request.
	 */
	private DistributionListBean mDistributionListBean;

	private TextView Title_total, Title_aTao, Title_toSignForIt, Title_question,
			message, messageTime;
	private List<DistributionContactPersonBean> list_Title;
	private List<DistributionMessageBean> list_message;
	private List<DistributionGroupBean> list_Group;
	private List<DistributionContactPersonBean> list_ContactPerson;
	private List<DistributionContactPersonBean> list;
	private MyListView_Util mListView;
	private MessageContactPersonInfo_ContactPerson_Adapter ContactPerson_adapter;
	/**
	 * Current list filter, one of 全部, 已签收, 待签收 or 问题件; it starts at 全部 so the first load shows
	 * every package.
	 */
	private String SelectTitle = "全部";
	/**
	 * Header counters; getTitles zeroes them before each recount because the fields outlive each
	 * call.
	 */
	private int total, aTao, toSignForIt, question;
	private List<DistributionMessageBean> list_message_Title;
	private List<DistributionContactPersonBean> list_ContactPerson_Title;
	/**
	 * Status rows returned by the server and handed to the adapter; they stay an empty list when
	 * the request fails or returns a non-200 code.
	 */
	private List<MessageStatusBean.MessageStatusData> list_messageStatus;

	@Override
	public int getLayout() {
		return R.layout.activity_message_groupchat_info;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();// 初始化界面
	}

	private void initView() {
		// The activity needs the "DistributionListBean" serializable extra; everything below reads
		// ids from it.
		mDistributionListBean = (DistributionListBean) getIntent()
				.getSerializableExtra("DistributionListBean");

		TitleName("群发" + mDistributionListBean.getGrop_no());
		// 注册接收消息广播
		IntentFilter filter = new IntentFilter(
				"com.MessageGroupChatInfo.receiver");
		// The permission argument means only senders holding Applications.BROADCAST_PERMISSION can
		// trigger a refresh; onDestroy unregisters this receiver.
		mContext.registerReceiver(broadcastReceiver, filter, Applications.BROADCAST_PERMISSION, null);

		Title_total = (TextView) findViewById(R.id.MessageGroupChatInfo_total);
		Title_aTao = (TextView) findViewById(R.id.MessageGroupChatInfo_aTao);
		Title_toSignForIt = (TextView) findViewById(R.id.MessageGroupChatInfo_toSignForIt);
		Title_question = (TextView) findViewById(R.id.MessageGroupChatInfo_question);
		mListView = (MyListView_Util) findViewById(R.id.MessageGroupChatInfo_listView);
		message = (TextView) findViewById(R.id.MessageGroupChatInfo_message);
		messageTime = (TextView) findViewById(R.id.MessageGroupChatInfo_messageTime);
		setViewClick(R.id.MessageGroupChatInfo_total);
		setViewClick(R.id.MessageGroupChatInfo_aTao);
		setViewClick(R.id.MessageGroupChatInfo_toSignForIt);
		setViewClick(R.id.MessageGroupChatInfo_question);

		list_Group = new ArrayList<DistributionGroupBean>();
		// Local data is not loaded here; both request callbacks load it, so the list still appears
		// when the network call fails.
		getMessageSendType(mDistributionListBean.getGrop_serverMessageId());
	}

	@Override
	public void OnViewClick(View v) {
		// Each case stores its filter, gives its own tab the selected background and the other
		// three the plain one, then reloads the list scrolled to the top.
		switch (v.getId()) {
		case R.id.MessageGroupChatInfo_total:
			SelectTitle = "全部";
			Title_total
					.setBackgroundResource(R.drawable.messagegroupchatinfo_title_select_bg);
			Title_aTao.setBackgroundResource(R.drawable.messagegroupchatinfo_title_bg);
			Title_toSignForIt
					.setBackgroundResource(R.drawable.messagegroupchatinfo_title_bg);
			Title_question
					.setBackgroundResource(R.drawable.messagegroupchatinfo_title_bg);
			Packageinfo(SelectTitle, 0);
			break;
		case R.id.MessageGroupChatInfo_aTao:
			SelectTitle = "已签收";
			Title_total.setBackgroundResource(R.drawable.messagegroupchatinfo_title_bg);
			Title_aTao
					.setBackgroundResource(R.drawable.messagegroupchatinfo_title_select_bg);
			Title_toSignForIt
					.setBackgroundResource(R.drawable.messagegroupchatinfo_title_bg);
			Title_question
					.setBackgroundResource(R.drawable.messagegroupchatinfo_title_bg);
			Packageinfo(SelectTitle, 0);
			break;
		case R.id.MessageGroupChatInfo_toSignForIt:
			SelectTitle = "待签收";
			Title_total.setBackgroundResource(R.drawable.messagegroupchatinfo_title_bg);
			Title_aTao.setBackgroundResource(R.drawable.messagegroupchatinfo_title_bg);
			Title_toSignForIt
					.setBackgroundResource(R.drawable.messagegroupchatinfo_title_select_bg);
			Title_question
					.setBackgroundResource(R.drawable.messagegroupchatinfo_title_bg);
			Packageinfo(SelectTitle, 0);
			break;
		case R.id.MessageGroupChatInfo_question:
			SelectTitle = "问题件";
			Title_total.setBackgroundResource(R.drawable.messagegroupchatinfo_title_bg);
			Title_aTao.setBackgroundResource(R.drawable.messagegroupchatinfo_title_bg);
			Title_toSignForIt
					.setBackgroundResource(R.drawable.messagegroupchatinfo_title_bg);
			Title_question
					.setBackgroundResource(R.drawable.messagegroupchatinfo_title_select_bg);
			Packageinfo(SelectTitle, 0);
			break;

		default:
			break;
		}
	}

	// 包裹信息
	private void Packageinfo(String SelectType, int Position) {
		// All three lists are recreated on each call, so rows from an earlier filter never carry
		// over.
		list_message = new ArrayList<DistributionMessageBean>();
		list_ContactPerson = new ArrayList<DistributionContactPersonBean>();
		list = new ArrayList<DistributionContactPersonBean>();

		try {
			// The database name is the courier id from shared preferences plus "_DB", so each
			// courier reads their own data.
			mDbUtils = DbUtils.create(
					this,
					(String) SharedPreferencesUtils.getParam(mContext, "CourierID", "")
							+ "_DB");
			// 消息包裹id
			list_message = mDbUtils.findAll(Selector
					.from(DistributionMessageBean.class)
					.where(WhereBuilder.b("message_groupId", "=",
							mDistributionListBean.getGrop_id())).orderBy("id"));
			// For each of the group's messages in id order, the linked package is looked up by id,
			// with an extra package_type match unless the filter is 全部. For example, with three
			// messages where only the second package is 已签收, the 已签收 filter yields one row.
			for (int i = 0; i < list_message.size(); i++) {
				int packageID = list_message.get(i).getMessage_packageid();

				if ("全部".equals(SelectType)) {
					list_ContactPerson = mDbUtils.findAll(Selector
							.from(DistributionContactPersonBean.class)
							.where(WhereBuilder.b("id", "=", packageID))
							.orderBy("package_No"));
				} else if ("已签收".equals(SelectType)) {
					list_ContactPerson = mDbUtils
							.findAll(Selector
									.from(DistributionContactPersonBean.class)
									.where(WhereBuilder.b("id", "=", packageID)
											.and("package_type", "=", "已签收"))
									.orderBy("package_No"));
				} else if ("待签收".equals(SelectType)) {
					list_ContactPerson = mDbUtils
							.findAll(Selector
									.from(DistributionContactPersonBean.class)
									.where(WhereBuilder.b("id", "=", packageID)
											.and("package_type", "=", "待签收"))
									.orderBy("package_No"));
				} else if ("问题件".equals(SelectType)) {
					list_ContactPerson = mDbUtils
							.findAll(Selector
									.from(DistributionContactPersonBean.class)
									.where(WhereBuilder.b("id", "=", packageID)
											.and("package_type", "=", "问题件"))
									.orderBy("package_No"));
				}

				// The query matches on id, so only its first row is used; a null or empty result
				// (no package, or a type mismatch) adds no row.
				if (list_ContactPerson != null && list_ContactPerson.size() != 0) {
					DistributionContactPersonBean bean = new DistributionContactPersonBean();
					bean.setId(list_ContactPerson.get(0).getId());
					bean.setInsertDate(list_ContactPerson.get(0).getInsertDate());
					bean.setPackage_No(list_ContactPerson.get(0).getPackage_No());
					bean.setPackage_type(list_ContactPerson.get(0).getPackage_type());
					bean.setPhone(list_ContactPerson.get(0).getPhone());
					bean.setShow_type(list_ContactPerson.get(0).getShow_type());
					bean.setTime(list_ContactPerson.get(0).getTime());
					list.add(bean);
				}
			}
			// 分组名称，消息
			list_Group = mDbUtils.findAll(Selector.from(DistributionGroupBean.class)
					.where(WhereBuilder.b("id", "=", mDistributionListBean.getGrop_id()))
					.orderBy("id"));
			// A group or messages missing from the database leave the text or the time unset.
			if (list_Group != null && list_Group.size() != 0) {
				message.setText(list_Group.get(0).getGroup_message());
			}
			// The time shown is that of the lowest-id message in the group, formatted as hours and
			// minutes.
			if (list_message.size() != 0) {
				messageTime.setText(DateUtil.format(
						list_message.get(0).getMessage_time(), "HH:mm"));
			}

			// A new adapter is built on each call; it receives the filter and the server status
			// rows along with the rows.
			ContactPerson_adapter = new MessageContactPersonInfo_ContactPerson_Adapter(
					mContext, list, SelectType,
					list_messageStatus);
			mListView.setAdapter(ContactPerson_adapter);
			// The tabs and both request callbacks pass 0; only the refresh broadcast supplies
			// another position.
			mListView.setSelection(Position);

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts are always taken over every package in the group, whatever the current filter, so the
	 * tab labels keep showing totals.
	 */
	private void getTitles() {
		total = 0;
		aTao = 0;
		toSignForIt = 0;
		question = 0;
		list_message_Title = new ArrayList<DistributionMessageBean>();
		list_ContactPerson_Title = new ArrayList<DistributionContactPersonBean>();
		list_Title = new ArrayList<DistributionContactPersonBean>();

		try {
			mDbUtils = DbUtils.create(
					this,
					(String) SharedPreferencesUtils.getParam(mContext, "CourierID", "")
							+ "_DB");

			list_message_Title = mDbUtils.findAll(Selector
					.from(DistributionMessageBean.class)
					.where(WhereBuilder.b("message_groupId", "=",
							mDistributionListBean.getGrop_id())).orderBy("id"));
			// Same per-message lookup as Packageinfo without the type condition, so messages whose
			// package is missing are not counted.
			for (int i = 0; i < list_message_Title.size(); i++) {
				int packageID = list_message_Title.get(i).getMessage_packageid();
				list_ContactPerson_Title = mDbUtils.findAll(Selector
						.from(DistributionContactPersonBean.class)
						.where(WhereBuilder.b("id", "=", packageID))
						.orderBy("package_No"));

				if (list_ContactPerson_Title != null
						&& list_ContactPerson_Title.size() != 0) {
					DistributionContactPersonBean bean = new DistributionContactPersonBean();
					bean.setId(list_ContactPerson_Title.get(0).getId());
					bean.setInsertDate(list_ContactPerson_Title.get(0)
							.getInsertDate());
					bean.setPackage_No(list_ContactPerson_Title.get(0)
							.getPackage_No());
					bean.setPackage_type(list_ContactPerson_Title.get(0)
							.getPackage_type());
					bean.setPhone(list_ContactPerson_Title.get(0).getPhone());
					bean.setShow_type(list_ContactPerson_Title.get(0)
							.getShow_type());
					bean.setTime(list_ContactPerson_Title.get(0).getTime());
					list_Title.add(bean);
				}
			}

			// 个数总和
			for (int a = 0; a < list_Title.size(); a++) {
				total++;
				if ("已签收".equals(list_Title.get(a).getPackage_type())) {
					aTao++;
				} else if ("待签收".equals(list_Title.get(a).getPackage_type())) {
					toSignForIt++;
				} else if ("问题件".equals(list_Title.get(a).getPackage_type())) {
					question++;
				}
			}

			Title_total.setText("共:" + total + "件");
			Title_aTao.setText("已签收:" + aTao + "件");
			Title_toSignForIt.setText("待签收:" + toSignForIt + "件");
			Title_question.setText("问题件:" + question + "件");

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void getMessageSendType(String groupId) {
		// The dialog is dismissed in both callbacks.
		BaseActivity.showLodingDialog(mContext, "正在查询...");
		list_messageStatus = new ArrayList<MessageStatusBean.MessageStatusData>();

		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();

		// 快递员ID
		params.addBodyParameter("courierId",
				(String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		// ZMUA账号ID
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("groupId", groupId);// 消息组ID

		// Posts the courier id, the app uid and the batch's server message id to the status
		// endpoint.
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.MESSAGE_STATUS, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure only the local data is shown, and the adapter gets the empty
						// status list created above.
						BaseActivity.dissMissDialog();
						getTitles();
						Packageinfo(SelectTitle, 0);// 包裹信息
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String jsons = arg0.result;
						// Only errorCode 200 replaces the status rows; any other code shows the
						// server message as a toast, and local data is still loaded.
						int Code = GsonUtils.code(jsons, "errorCode");
						String Msg = GsonUtils.message(jsons, "message");

						if (Code == 200) {
							MessageStatusBean bean = GsonUtils.json2bean(jsons,
									MessageStatusBean.class);
							list_messageStatus = bean.getData();
						} else {
							ToastUtil.toast(mContext, Msg);
						}

						getTitles();
						Packageinfo(SelectTitle, 0);// 包裹信息

						BaseActivity.dissMissDialog();
					}
				});
	}

	// 接收广播
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Only a Message_type of 刷新数据 refreshes the view. The current tab filter is kept, and
			// the list scrolls to the sent "Position", which Bundle.getInt returns as 0 when
			// absent.
			if ("刷新数据".equals(intent.getExtras().getString("Message_type"))) {
				int Position = intent.getExtras().getInt("Position");// 位置

				getTitles();
				Packageinfo(SelectTitle, Position);// 包裹信息
			}
		}
	};

	/**
	 * 销毁方法
	 */
	@Override
	protected void onDestroy() {
		// The receiver registered in initView must be unregistered here, or the destroyed activity
		// stays registered with the context.
		super.onDestroy();

		// 取消注册广播
		unregisterReceiver(broadcastReceiver);
	}

}
