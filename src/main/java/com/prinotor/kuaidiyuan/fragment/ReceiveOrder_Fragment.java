/*
 * Runs the courier's order-taking screen: a summary of today's income, a pull-to-refresh list of
 * orders, and one overlay reused for ongoing-task, payment and cancellation notices. The list is
 * filled either by a server request, whose raw reply getOrderList passes to mHandler for parsing,
 * or by pushed orders arriving through broadcastReceiver. Lifecycle callbacks, button clicks,
 * pull-down refresh and broadcasts mostly reset the four lists and the page, then call
 * getOrderList, and often getTodayIncome as well. Shared state includes the static
 * MainActivity.isReceiveOrderF flag, which gates refreshing and push handling, and the
 * "IsStartTask" preference, which gates opening order details. The receiver registered in initView
 * is unregistered in onDestroyView.
 */
package com.prinotor.kuaidiyuan.fragment;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.activity.Clearing_Activity;
import com.prinotor.kuaidiyuan.activity.DistributingNode_Activity;
import com.prinotor.kuaidiyuan.activity.OrderInfo_Activity;
import com.prinotor.kuaidiyuan.activity.ReceiveOrderSttings_Activity;
import com.prinotor.kuaidiyuan.activity.TodayIncomeInfo_Activity;
import com.prinotor.kuaidiyuan.activity.TodayOrder_Activity;
import com.prinotor.kuaidiyuan.adapter.ReceiveOrderF_Adapter;
import com.prinotor.kuaidiyuan.bean.PushOrderBean;
import com.prinotor.kuaidiyuan.bean.TodayIncomeBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.NetWorkUtil;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接单
 */
public class ReceiveOrder_Fragment extends Fragment implements OnClickListener, OnHeaderRefreshListener, OnFooterLoadListener {
	/**
	 * Root view inflated in onCreateView; the dialog helpers look up their message and button
	 * views in it each time they run.
	 */
	private View v;
	private Context mContext;
	// 今日收入相关控件
	private TextView makeMoney; // 今日收入
	private TextView time; // 日期
	private TextView todayReceiveOrder; // 今日抢单
	private TextView missOrderNum; // 错失订单
	private TextView areaRanking; // 区域排名

	private Button receiveOrderBtn; // 接单
	private ListView mListView; // 底部listView控件
	private AbPullToRefreshView mAbPullToRefreshView; // 下拉－上拉刷新类
	private ReceiveOrderF_Adapter adapter; // 接单界面适配器
	private PushOrderBean mPushOrderBean; // 推送订单实体类
	/**
	 * list holds only the batch from the latest server reply, while more_list accumulates those
	 * batches and backs the request-sourced adapter; callers clear more_list before a fresh fetch,
	 * otherwise a new reply is appended after the old rows.
	 */
	private List<PushOrderBean.PushOrderData> list, more_list; // 用于存放订单请求body数据
	/**
	 * Push_list is a one-item staging list for a pushed order; Push_more_list collects every
	 * pushed order since the last clear and backs the push-sourced adapter. When Push_more_list is
	 * non-empty, item clicks index into it ahead of more_list.
	 */
	private List<PushOrderBean.PushOrderData> Push_list, Push_more_list; // 用于存放推送订单请求body数据
	private Button receiveOrderSettingsBtn; // 接单界面设置

	/**
	 * Set by a pull-down refresh and consumed once by the handler, which then empties more_list
	 * before appending, so the refreshed batch replaces the old rows instead of extending them.
	 */
	private boolean isRefreshed = false; // 是否下拉刷新
	/**
	 * Becomes "yes" only through the network order-state broadcast; while it is non-empty,
	 * onResume leaves the accept and settings buttons as they are.
	 */
	private String isOrder;
	private int page = 1; // 分页

	/**
	 * One in-layout overlay shared by showTaskDialog, PaySucceed and CancelOrderDialog; each call
	 * rewrites the shared message text and replaces the button's click listener, so whichever ran
	 * last decides what the button does.
	 */
	private RelativeLayout task_DialogRL; // 任务弹窗，用于有任务的时候弹窗
	// 今日收入月相关控件
	private LinearLayout todayReceiveOrderLL; // 今日接单
	private RelativeLayout todayIncomeRL; // 今日收入
	
	/**
	 * Receives what=3 messages posted by getOrderList with the raw JSON reply, so the lists and
	 * adapter are updated here rather than inside the HTTP callback. The 10-second retries posted
	 * by both timer methods and by getTodayIncome also run on this handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				String json = (String) msg.obj;
				task_DialogRL.setVisibility(View.GONE);
				// Only errorCode picks the branch; the result of the message lookup below is
				// discarded.
				int code = GsonUtils.code(json, "errorCode");
				GsonUtils.message(json, "message");
				if (code == 200) {
					PushOrderBean bean = GsonUtils.json2bean(json, PushOrderBean.class);
					if (bean.getData() != null) {
						list = bean.getData();
					}
					// A 200 reply without data ends the load here: toast, dismiss the loading
					// dialog and stop both pull indicators, leaving the current rows as they were.
					if (bean.getData() == null) {
						ToastUtil.toast(mContext, "亲！没有更多啦!!");
						BaseActivity.dissMissDialog();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						break;
					}
					if (isRefreshed) {
						more_list.clear();
						isRefreshed = false;
					}
					more_list.addAll(list);
					// A new adapter is built on every successful reply, labelled "请求数据", the same
					// label the adapter-state branch of broadcastReceiver compares against
					// DataSource.
					adapter = new ReceiveOrderF_Adapter(mContext, more_list, "请求数据");
					mListView.setAdapter(adapter);
					adapter.changeList(more_list);
				} else if (code == 514) {
					mPushOrderBean = GsonUtils.json2bean(json, PushOrderBean.class);
					showTaskDialog(mPushOrderBean.getData().get(0).getOrder_id());
				}
				// Every path through this case, including the empty-data break above, closes the
				// loading dialog opened by getOrderList and both pull indicators.
				BaseActivity.dissMissDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				break;
			}
		}
	};

	/**
	 * Inflates with a null parent, so the container's layout params are not applied; initView then
	 * creates the lists, wires the views and registers the receiver, which must happen before
	 * onResume clears those lists.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity serves as context for toasts, dialogs, preferences, broadcasts and the
		// receiver registration.
		mContext = getActivity();
		v = inflater.inflate(R.layout.fragment_receiveorder, null);
		initView();
		return v;
	}

	/**
	 * 每次回到页面时，若处于接单状态则重新查询订单
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Income is fetched on every resume whatever the state; orders are fetched only while
		// MainActivity.isReceiveOrderF is set.
		getTodayIncome();
		if (MainActivity.isReceiveOrderF) {
			// All four lists and the page are reset and the adapter is pointed at the empty push
			// list before fetching, so the handler's reply starts from an empty more_list.
			Push_list.clear();
			Push_more_list.clear();
			page = 1;
			list.clear();
			more_list.clear();
			if (adapter != null) {
				adapter.changeList(Push_more_list);
			}
			getOrderList(page);
		} else if (StringUtils.isEmpty((String) SharedPreferencesUtils.getParam(mContext, "IsStartTask", ""))) {
			if (StringUtils.isEmpty(isOrder)) {
				receiveOrderBtn.setVisibility(View.VISIBLE);
				mAbPullToRefreshView.setVisibility(View.GONE);
				receiveOrderSettingsBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 页面销毁时注销广播，取消尚未执行的延时任务
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerReceiver in initView; each view creation registers once and each
		// destruction unregisters once.
		mContext.unregisterReceiver(broadcastReceiver);
		// A null token removes every pending message and runnable on mHandler, including the
		// 10-second retries, so none of them touches views that no longer exist.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 初始化集合
		list = new ArrayList<>();
		more_list = new ArrayList<>();
		Push_list = new ArrayList<>();
		Push_more_list = new ArrayList<>();

		// 今日收入相关控件
		makeMoney = (TextView) v.findViewById(R.id.ReceiveOrderF_makeMoney);
		time = (TextView) v.findViewById(R.id.ReceiveOrderF_time);
		todayReceiveOrder = (TextView) v.findViewById(R.id.ReceiveOrderF_todayReceiveOrder);
		missOrderNum = (TextView) v.findViewById(R.id.ReceiveOrderF_missOrderNum);
		areaRanking = (TextView) v.findViewById(R.id.ReceiveOrderF_areaRanking);

		mAbPullToRefreshView = (AbPullToRefreshView) v.findViewById(R.id.ReceiveOrderF_AbPullToRefreshView);
		mListView = (ListView) v.findViewById(R.id.ReceiveOrderF_listview);
		mListView.setOnItemClickListener(onItemClick);

		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// Only broadcasts with this action from senders holding Applications.BROADCAST_PERMISSION
		// are delivered to broadcastReceiver.
		IntentFilter filter = new IntentFilter("com.receiveorder_fragment.receiver");
		mContext.registerReceiver(broadcastReceiver, filter, Applications.BROADCAST_PERMISSION, null);

		receiveOrderBtn = (Button) v.findViewById(R.id.ReceiveOrderF_ReceiveOrderBtn);
		receiveOrderBtn.setOnClickListener(this);
		receiveOrderSettingsBtn = (Button) v.findViewById(R.id.ReceiveOrderF_ReceiveOrderSettingsBtn);
		receiveOrderSettingsBtn.setOnClickListener(this);

		// 任务弹框
		task_DialogRL = (RelativeLayout) v.findViewById(R.id.ReceiveOrderF_DialogRL);

		// 今日接单
		todayReceiveOrderLL = (LinearLayout) v.findViewById(R.id.ReceiveOrderF_todayReceiveOrderLL);
		// Both summary areas share the listener "on", which dispatches by view id.
		todayReceiveOrderLL.setOnClickListener(on);
		// 今日收入
		todayIncomeRL = (RelativeLayout) v.findViewById(R.id.ReceiveOrderF_TodayIncome);
		todayIncomeRL.setOnClickListener(on);
	}

	/**
	 * 上拉加载方法
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Pull-up requests nothing; both indicators are stopped at once so the footer does not
		// keep spinning.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();

	}

	/**
	 * 下拉刷新方法
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Refreshing is offered only while MainActivity.isReceiveOrderF is set; otherwise a toast
		// explains that an unfinished order blocks new ones and the indicators are stopped.
		if (MainActivity.isReceiveOrderF) {
			if (NetWorkUtil.isNetAvailable(mContext)) {
				page = 1;
				// list and more_list are not cleared here; isRefreshed makes the handler empty
				// more_list when the reply arrives.
				isRefreshed = true;
				Push_list.clear();
				Push_more_list.clear();
				getOrderList(page);
				getTodayIncome();
				BaseActivity.dissMissDialog();
			} else {
				// Without a network a dialog appears; its button repeats the same reset-and-fetch
				// steps only if the network has returned, and otherwise just toasts.
				BaseActivity.showNoNetWorkDialog(mContext, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (NetWorkUtil.isNetAvailable(mContext)) {
							BaseActivity.dissMissDialog();
							page = 1;
							isRefreshed = true;
							Push_list.clear();
							Push_more_list.clear();
							getOrderList(page);
							getTodayIncome();
							BaseActivity.dissMissDialog();
						} else {
							ToastUtil.toast(mContext, "请检查网络！！");
						}
					}
				});
			}
		} else {
			ToastUtil.toast(mContext, "当前还有未完成的订单，将不提供新订单");
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	/**
	 * ListView条目点击事件 查询订单
	 */
	OnItemClickListener onItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicks on an empty list do nothing; otherwise details open only when the
			// "IsStartTask" preference holds a non-empty value, and the loading dialog stays up
			// until timer closes it.
			if (Push_more_list.size() != 0 || more_list.size() != 0) {
				if (!StringUtils.isEmpty((String) SharedPreferencesUtils.getParam(mContext, "IsStartTask", ""))) {
					BaseActivity.showLodingDialog(mContext, "正在查询...");
					timer(position);
				} else {
					ToastUtil.toast(mContext, "接单后可查看订单详情");
				}
			}
		}
	};

	/**
	 * 广播 用于控制是否能刷新
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Branches are tested in a fixed order: ReceiverType for "接单状态", then the
			// NTReceiverType key, then ReceiverType for "接单推送", the adapter type, ReceiverType for
			// "结算推送", and finally Message_type for the remaining kinds. An intent whose
			// ReceiverType matches an earlier branch never reaches the Message_type checks further
			// down.
			if ("接单状态".equals(intent.getExtras().getString("ReceiveorderFragment_ReceiverType"))) {
				Boolean IsReceiveOrder = intent.getExtras().getBoolean("IsReceiveOrder");
				// Switching receiving off shows the accept and settings buttons, hides the list
				// and clears the shared flag; the lists are cleared only when an adapter already
				// exists.
				if (!IsReceiveOrder) {
					receiveOrderBtn.setVisibility(View.VISIBLE);
					mAbPullToRefreshView.setVisibility(View.GONE);
					receiveOrderSettingsBtn.setVisibility(View.VISIBLE);
					MainActivity.isReceiveOrderF = false;
					if (adapter != null) {
						list.clear();
						more_list.clear();
						Push_list.clear();
						Push_more_list.clear();
						adapter.changeList(more_list);
					}
				}
			} else if ("网络接单状态".equals(intent.getExtras().getString("ReceiveorderFragment_NTReceiverType"))) {
				Boolean IsReceiveOrder = intent.getExtras().getBoolean("IsReceiveOrder");
				if (!IsReceiveOrder) {
					receiveOrderBtn.setVisibility(View.VISIBLE);
					mAbPullToRefreshView.setVisibility(View.GONE);
					receiveOrderSettingsBtn.setVisibility(View.VISIBLE);
					MainActivity.isReceiveOrderF = false;
					if (adapter != null) {
						Push_list.clear();
						Push_more_list.clear();
						more_list.clear();
						adapter.changeList(more_list);
					}
				} else {
					// With receiving on, isOrder picks the layout: "yes" stores it and hides the
					// list along with both buttons, "no" shows the list and clears all lists; both
					// reset page to 1 and fetch orders.
					String isOrders = intent.getExtras().getString("isOrder");
					if ("yes".equals(isOrders)) {
						isOrder = isOrders;
						receiveOrderBtn.setVisibility(View.GONE);
						mAbPullToRefreshView.setVisibility(View.GONE);
						receiveOrderSettingsBtn.setVisibility(View.GONE);
						MainActivity.isReceiveOrderF = true;
						page = 1;
						getOrderList(page);
					} else if ("no".equals(isOrders)) {
						receiveOrderBtn.setVisibility(View.GONE);
						mAbPullToRefreshView.setVisibility(View.VISIBLE);
						receiveOrderSettingsBtn.setVisibility(View.GONE);
						MainActivity.isReceiveOrderF = true;
						list.clear();
						more_list.clear();
						Push_list.clear();
						Push_more_list.clear();
						if (adapter != null) {
							adapter.changeList(more_list);
						}
						page = 1;
						getOrderList(page);
						getTodayIncome();
					}
				}
			} else if ("接单推送".equals(intent.getExtras().getString("ReceiveorderFragment_ReceiverType"))) {
				// Pushed orders are ignored unless receiving is on.
				if (MainActivity.isReceiveOrderF) {
					if ("新订单".equals(intent.getExtras().getString("Message_type"))) {
						// A new-order push drops the server-requested rows and switches the list
						// to pushed data. Push_more_list is not cleared, so each push adds one row
						// to those already pushed: two pushes in a row leave two rows, newest
						// last.
						list.clear();
						more_list.clear();
						if (adapter != null) {
							adapter.changeList(more_list);
						}
						Push_list.clear();
						String json = intent.getExtras().getString("JsonStr");
						PushOrderBean.PushOrderData bean = GsonUtils.json2bean(json, PushOrderBean.PushOrderData.class);
						Push_list.add(bean);
						Push_more_list.addAll(Push_list);
						adapter = new ReceiveOrderF_Adapter(mContext, Push_more_list, "推送数据");
						mListView.setAdapter(adapter);
					} else if ("他人已抢".equals(intent.getExtras().getString("Message_type"))) {
						if (adapter != null) {
							// Only the row matching the orderId read from the push JSON is marked
							// through the adapter; the lists themselves are left unchanged.
							adapter.markRobbed(GsonUtils.message(intent.getExtras().getString("JsonStr"), "orderId"));
						}
					}
				}
			} else if ("接单适配器状态".equals(intent.getExtras().getString("ReceiveOrderF_AdapterType"))) {
				// For pushed data the row at Position is removed from Push_more_list; once no
				// pushed rows remain, orders are requested from the server again.
				if ("推送数据".equals(intent.getExtras().getString("DataSource"))) {
					more_list.clear();
					Push_list.clear();
					Boolean IsPeopleOrder = true;
					if (Push_more_list.size() > 0) {
						if (IsPeopleOrder) {
							Boolean IsDelete = false;
							int Position = intent.getExtras().getInt("Position");
							Push_more_list.remove(Position);
						}
					}
					adapter.changeList(Push_more_list);
					IsPeopleOrder = true;
					if (Push_more_list.size() <= 0) {
						MainActivity.isReceiveOrderF = true;
						getOrderList(page);
					}
				} else if ("请求数据".equals(intent.getExtras().getString("DataSource"))) {
					// For requested data all rows are dropped and the whole list is fetched again.
					list.clear();
					more_list.clear();
					adapter.changeList(more_list);
					MainActivity.isReceiveOrderF = true;
					getOrderList(page);
				}
			} else if ("结算推送".equals(intent.getExtras().getString("ReceiveorderFragment_ReceiverType"))) {
				// The payment overlay appears at once; the list is refreshed only when its button
				// is pressed.
				PaySucceed();
			} else if ("快递员定时上班".equals(intent.getExtras().getString("Message_type"))) {
				// Mirrors a successful postReviewState: enter receiving mode, fetch orders and
				// income, tell the activity receiver that receiving is on, clear "IsStartTask" and
				// show the list in place of the buttons.
				MainActivity.isReceiveOrderF = true;
				page = 1;
				getOrderList(page);
				getTodayIncome();
				Intent stateIntent = new Intent("com.receiveorder_activity_receiver");
				stateIntent.putExtra("ReceiveorderActivity_ReceiverType", "接单状态");
				stateIntent.putExtra("IsReceiveOrder", true);
				MainActivity.isReceiveOrderF = true;
				SharedPreferencesUtils.setParam(mContext, "IsStartTask", "");
				mContext.sendBroadcast(stateIntent);
				receiveOrderBtn.setVisibility(View.GONE);
				mAbPullToRefreshView.setVisibility(View.VISIBLE);
				receiveOrderSettingsBtn.setVisibility(View.GONE);
			} else if ("取消订单".equals(intent.getExtras().getString("Message_type"))) {
				try {
					// The order id comes from the push JSON; a malformed payload is only logged,
					// and no dialog appears.
					String json = intent.getStringExtra("JsonStr");
					JSONObject jsonObject;
					jsonObject = new JSONObject(json);
					String OrderID = jsonObject.optString("orderId");
					CancelOrderDialog(OrderID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("拒绝派送订单".equals(intent.getExtras().getString("Message_type"))) {
				// After a rejected-delivery push the displayed rows are dropped and orders are
				// fetched again with the current page.
				more_list.clear();
				getOrderList(page);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ReceiveOrderF_ReceiveOrderBtn: // 置为接单状态
			// Sends status "100" with the stored courier id; postReviewState's reply decides
			// whether the screen switches to receiving.
			postReviewState((String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""), "100");
			break;
		case R.id.ReceiveOrderF_ReceiveOrderSettingsBtn: // 跳转到设置界面
			Intent i = new Intent(mContext, ReceiveOrderSttings_Activity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到订单详情页面，定位尚未获取时10秒后再尝试
	 * 
	 * @param position
	 */
	private void timer(int position) {
		// A non-zero MainActivity.Latitude is the readiness test; pushed rows take precedence over
		// requested rows, and position indexes whichever list is chosen.
		if (MainActivity.Latitude != 0) {
			BaseActivity.dissMissDialog();
			Intent i = new Intent(mContext, OrderInfo_Activity.class);
			if (Push_more_list.size() > 0) {
				i.putExtra("OrderID", Push_more_list.get(position).getOrder_id());
				startActivity(i);
			} else if (more_list.size() > 0) {
				i.putExtra("OrderID", more_list.get(position).getOrder_id());
				startActivity(i);
			}
		} else {
			// Retries once: after 10000 ms the same check runs again, and if the latitude is still
			// zero the loading dialog is closed with a failure toast. The runnable reads the lists
			// at that later moment, so rows changed in the meantime affect which order opens.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if (MainActivity.Latitude != 0) {
						BaseActivity.dissMissDialog();
						Intent i = new Intent(mContext, OrderInfo_Activity.class);
						if (Push_more_list.size() > 0) {
							i.putExtra("OrderID", Push_more_list.get(position).getOrder_id());
							startActivity(i);
						} else if (more_list.size() > 0) {
							i.putExtra("OrderID", more_list.get(position).getOrder_id());
							startActivity(i);
						}
					} else {
						BaseActivity.dissMissDialog();
						ToastUtil.toast(mContext, "查看订单失败，请重新点击查看");
					}
				}
			}, 10000);
		}
	}

	/**
	 * 采用定时任务
	 */
	private void timer(String OrderID) {
		// Opens the in-progress order from a 514 reply: status 3 in the stored first entry leads
		// to Clearing_Activity with fee extras, while any other status or an empty data list leads
		// to OrderInfo_Activity.
		if (MainActivity.Latitude != 0) {
			BaseActivity.dissMissDialog();
			if (mPushOrderBean.getData().size() > 0) {
				if (mPushOrderBean.getData().get(0).getStatus() == 3) {
					Intent i = new Intent(mContext, Clearing_Activity.class);
					i.putExtra("OrderID", OrderID);
					i.putExtra("Status", mPushOrderBean.getData().get(0).getStatus());
					i.putExtra("PackagingFee", mPushOrderBean.getData().get(0).getPackagingFee());
					i.putExtra("OtherFee", mPushOrderBean.getData().get(0).getOtherFee());
					i.putExtra("TransportFee", mPushOrderBean.getData().get(0).getTransportFee());
					startActivity(i);
				} else {
					Intent intent = new Intent(mContext, OrderInfo_Activity.class);
					intent.putExtra("OrderID", OrderID);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(mContext, OrderInfo_Activity.class);
				intent.putExtra("OrderID", OrderID);
				startActivity(intent);
			}
		} else {
			// The delayed path passes more extras than the immediate one: besides the three fees
			// it adds payPrice, TopSpeed, PaperSheet, Coupon, Recommend and channel.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if (MainActivity.Latitude != 0) {
						BaseActivity.dissMissDialog();
						if (mPushOrderBean.getData().size() > 0) {
							if (mPushOrderBean.getData().get(0).getStatus() == 3) {
								String channel = mPushOrderBean.getData().get(0).getChannel().toString();
								// payPrice is read from the field named by the channel and stays 0
								// for any other channel; with channel "WeChat" it becomes
								// getWeChat().
								Long payPrice = 0l;
								if ("AliPay".equals(channel)) {
									payPrice = mPushOrderBean.getData().get(0).getAliPay();
								} else if ("WeChat".equals(channel)) {
									payPrice = mPushOrderBean.getData().get(0).getWeChat();
								} else if ("Cash".equals(channel)) {
									payPrice = mPushOrderBean.getData().get(0).getCash();
								}
								Intent i = new Intent(mContext, Clearing_Activity.class);
								i.putExtra("OrderID", OrderID);
								i.putExtra("Status", mPushOrderBean.getData().get(0).getStatus());
								i.putExtra("payPrice", payPrice);
								i.putExtra("TopSpeed", mPushOrderBean.getData().get(0).getTopSpeed());
								i.putExtra("PaperSheet", mPushOrderBean.getData().get(0).getPaperSheet());
								i.putExtra("Coupon", mPushOrderBean.getData().get(0).getCoupon());
								i.putExtra("Recommend", mPushOrderBean.getData().get(0).getCoupon());
								i.putExtra("channel", mPushOrderBean.getData().get(0).getChannel());
								i.putExtra("PackagingFee", mPushOrderBean.getData().get(0).getPackagingFee());
								i.putExtra("OtherFee", mPushOrderBean.getData().get(0).getOtherFee());
								i.putExtra("TransportFee", mPushOrderBean.getData().get(0).getTransportFee());
								startActivity(i);
							} else {
								Intent intent = new Intent(mContext, OrderInfo_Activity.class);
								intent.putExtra("OrderID", OrderID);
								startActivity(intent);
							}
						} else {
							Intent intent = new Intent(mContext, OrderInfo_Activity.class);
							intent.putExtra("OrderID", OrderID);
							startActivity(intent);
						}
					} else {
						BaseActivity.dissMissDialog();
						ToastUtil.toast(mContext, "查看订单失败，请重新点击查看");
					}
				}
			}, 10000);
		}
	}

	/**
	 * 弹窗提示当前有任务
	 */
	private void showTaskDialog(final String OrderID) {
		// The button hides the overlay, opens a loading dialog and hands the order id to
		// timer(String), which closes that dialog.
		task_DialogRL.setVisibility(View.VISIBLE);
		TextView message = (TextView) v.findViewById(R.id.Dialog_task_message);
		TextView subMit = (TextView) v.findViewById(R.id.Dialog_task_subMit);
		message.setText("您还有一个订单正在进行中....");
		subMit.setText("查看任务");
		subMit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				task_DialogRL.setVisibility(View.GONE);
				BaseActivity.showLodingDialog(mContext, "正在查询...");
				timer(OrderID);
			}
		});
	}

	/**
	 * 今日接单、今日收入点击事件
	 */
	OnClickListener on = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ReceiveOrderF_todayReceiveOrderLL: // 今日接单
				Intent i = new Intent(mContext, TodayOrder_Activity.class);
				startActivity(i);
				break;
			case R.id.ReceiveOrderF_TodayIncome:
				Intent intent = new Intent(mContext, TodayIncomeInfo_Activity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 结算完成后通知界面刷新 收到推送后提示弹窗
	 */
	private void PaySucceed() {
		// The button hides the overlay and resets the lists, page and adapter the same way
		// onResume's receiving branch does, then fetches orders.
		task_DialogRL.setVisibility(View.VISIBLE);
		TextView subMit = (TextView) v.findViewById(R.id.Dialog_task_subMit);
		TextView message = (TextView) v.findViewById(R.id.Dialog_task_message);
		message.setText("当前订单客户已经支付完成");
		subMit.setText("知道了");
		subMit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				task_DialogRL.setVisibility(View.GONE);
				Push_list.clear();
				Push_more_list.clear();
				page = 1;
				list.clear();
				more_list.clear();
				if (adapter != null) {
					adapter.changeList(Push_more_list);
				}
				getOrderList(page);
			}
		});
	}

	/**
	 * 收到客户取消订单推送时提示的弹窗
	 * 
	 * @param OrderID
	 */
	private void CancelOrderDialog(final String OrderID) {
		// The button cancels notification 100 and calls removeOrder but leaves the overlay
		// visible; removeOrder hides it only after a 200 reply.
		task_DialogRL.setVisibility(View.VISIBLE);
		TextView message = (TextView) v.findViewById(R.id.Dialog_task_message);
		TextView subMit = (TextView) v.findViewById(R.id.Dialog_task_subMit);
		message.setText("当前订单已被客户取消");
		subMit.setText("知道了");
		subMit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				((NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE)).cancel(100);
				removeOrder(OrderID);
			}
		});
	}

	/**
	 * 通知服务器，置为接单状态
	 * 
	 * @param courierId
	 * @param status
	 */
	private void postReviewState(String courierId, String status) {
		// Closed at the end of onSuccess for every code, or in onFailure.
		BaseActivity.showLodingDialog(mContext, "正在提交...");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", courierId);
		params.addBodyParameter("status", status);
		http.send(HttpMethod.POST, URL_Utils.UPDATASTATUS, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				BaseActivity.dissMissDialog();
				ToastUtil.toast(mContext, "网络连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String json = response.result;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				// On 200 the screen enters receiving mode: fetch orders and income, broadcast the
				// new state to "com.receiveorder_activity_receiver", clear "IsStartTask" and swap
				// the buttons for the list.
				if (code == 200) {
					MainActivity.isReceiveOrderF = true;
					page = 1;
					getOrderList(page);
					getTodayIncome();
					Intent stateIntent = new Intent("com.receiveorder_activity_receiver");
					stateIntent.putExtra("ReceiveorderActivity_ReceiverType", "接单状态");
					stateIntent.putExtra("IsReceiveOrder", true);
					MainActivity.isReceiveOrderF = true;
					SharedPreferencesUtils.setParam(mContext, "IsStartTask", "");
					mContext.sendBroadcast(stateIntent);
					receiveOrderBtn.setVisibility(View.GONE);
					mAbPullToRefreshView.setVisibility(View.VISIBLE);
					receiveOrderSettingsBtn.setVisibility(View.GONE);
				} else if (code == 517) {
					ToastUtil.toast(mContext, message);
					Intent i = new Intent(mContext, DistributingNode_Activity.class);
					i.putExtra("TitleName", "请绑定站点");
					startActivity(i);
				} else {
					ToastUtil.toast(mContext, message);
				}
				BaseActivity.dissMissDialog();
			}

		});
	}

	/**
	 * 获取订单列表
	 */
	private void getOrderList(int page) {
		// Closed either in onFailure or by mHandler once it has processed the reply.
		BaseActivity.showLodingDialog(mContext);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		http.send(HttpMethod.POST, URL_Utils.GETORDERLIST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				BaseActivity.dissMissDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				ToastUtil.toast(mContext, "网络连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String json = response.result;
				// The reply is forwarded unparsed as what=3; all parsing and list changes happen
				// in mHandler.
				Message msg = mHandler.obtainMessage(3, json);
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 获取今日收入
	 */
	private void getTodayIncome() {
		// No loading dialog is opened here, yet onFailure still dismisses whatever dialog
		// BaseActivity currently holds.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		http.send(HttpMethod.POST, URL_Utils.TODAYINCOME, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				BaseActivity.dissMissDialog();
				// A failing request repeats every 10000 ms for as long as it keeps failing;
				// onDestroyView removes the pending retry.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						getTodayIncome();
					}
				}, 10000);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String json = response.result;
				int code = GsonUtils.code(json, "errorCode");
				// Replies other than 200 leave the summary views unchanged.
				if (code == 200) {
					TodayIncomeBean bean = GsonUtils.json2bean(json, TodayIncomeBean.class);
					TodayIncomeBean.TodayIncomeData data = bean.getData();
					// The raw income goes through IntConvertDouble, so 150 shows as "1.50".
					makeMoney.setText(IntConvertDouble(data.getIncome()));
					time.setText(data.getDate());
					todayReceiveOrder.setText(data.getSeizedCount() + "");
					missOrderNum.setText(data.getMissedCount() + "");
					areaRanking.setText(data.getRankInZone() + "");
				}
			}
		});
	}

	/**
	 * 接单之后取消了再将其从后台删除
	 * 
	 * @param OrderID
	 *            需要删除的订单ID
	 */
	private void removeOrder(final String OrderID) {
		BaseActivity.showLodingDialog(mContext, "正在提交..");
		// Uses the HttpUtils instance from Applications.getHttpUtis() instead of creating a new
		// one as the other requests do.
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("orderId", OrderID);
		http.send(HttpMethod.POST, URL_Utils.CANCLE_ORDER, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				BaseActivity.dissMissDialog();
				// The network-error dialog's button retries removeOrder with the same order id.
				BaseActivity.showNetWorkErrorDialog(mContext, new OnClickListener() {
					@Override
					public void onClick(View view) {
						BaseActivity.dissMissDialog();
						removeOrder(OrderID);
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String json = response.result;
				int code = GsonUtils.code(json, "errorCode");
				// Only a 200 reply hides the overlay, returns to receiving mode, clears
				// "IsStartTask" and both displayed lists, and fetches orders and income again.
				if (code == 200) {
					task_DialogRL.setVisibility(View.GONE);
					MainActivity.isReceiveOrderF = true;
					SharedPreferencesUtils.setParam(mContext, "IsStartTask", "");
					Push_more_list.clear();
					more_list.clear();
					page = 1;
					getOrderList(page);
					getTodayIncome();
				}
				BaseActivity.dissMissDialog();
			}
		});
	}

	/**
	 * Divides the raw value by 100 and formats it with two decimals using "###.00". That pattern
	 * omits the leading zero, so values between 0 and 1 get one prepended: 50 becomes 0.5,
	 * formatted ".50", returned "0.50"; 150 gives "1.50"; 0 returns "0.00" directly.
	 */
	public String IntConvertDouble(double money) {
		String moneys;
		if (money == 0) {
			moneys = "0.00";
		} else {
			moneys = String.valueOf(money / 100);
			DecimalFormat df = new DecimalFormat("###.00");
			Double money_double = Double.valueOf(moneys);
			if (money_double < 1 && money_double > 0) {
				moneys = "0" + df.format(money_double);
			} else {
				moneys = df.format(money_double);
			}
		}
		return moneys;
	}

}
