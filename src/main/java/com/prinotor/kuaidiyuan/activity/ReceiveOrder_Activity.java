/*
 * Hosts the order-taking and completed-order fragments in one container, and shows the stop-taking
 * button only while the courier is taking orders. The button's visibility starts from
 * MainActivity.isReceiveOrderF. It then follows broadcasts to "com.receiveorder_activity_receiver"
 * and the result of the stop request. Whenever taking stops, the order-taking fragment is told
 * through a "com.receiveorder_fragment.receiver" broadcast. The receiver is registered in
 * OnActCreate and unregistered in onDestroy.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.fragment.Complete_Fragment;
import com.prinotor.kuaidiyuan.fragment.ReceiveOrder_Fragment;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

/**
 * 接单（MainActivity的第一个Tab）：接单/完成两个Fragment，停止接单
 */
public class ReceiveOrder_Activity extends BaseActivity {

	private Context mContext;
	private RadioButton receiveOrderRB; // 接单
	private TextView stopOrder; // 停止接单
	private ReceiveOrder_Fragment mReceiveOrder_Fragment;
	private Complete_Fragment mComplete_Fragment;

	@Override
	public int getLayout() {
		return R.layout.activity_receiveorder;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		initView();
		// 接收登录状态、接单状态、定时下班推送
		IntentFilter filter = new IntentFilter("com.receiveorder_activity_receiver");
		// With a broadcast permission given, only broadcasts from senders holding
		// Applications.BROADCAST_PERMISSION are delivered.
		registerReceiver(broadcastReceiver, filter, Applications.BROADCAST_PERMISSION, null);
	}

	private void initView() {
		receiveOrderRB = (RadioButton) findViewById(R.id.ReceiveOrder_ReceiveOrder_RB);
		setViewClick(R.id.ReceiveOrder_ReceiveOrder_RB);
		setViewClick(R.id.ReceiveOrder_Complete_RB);
		stopOrder = (TextView) findViewById(R.id.ReceiveOrder_stop_order);
		setViewClick(R.id.ReceiveOrder_stop_order);
		showStopOrder(MainActivity.isReceiveOrderF);

		// The order-taking fragment is added once, here; showFragment assumes it already exists.
		// The completed fragment is created only on the first switch to it.
		mReceiveOrder_Fragment = new ReceiveOrder_Fragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.ReceiveOrder_rameLayout, mReceiveOrder_Fragment).commit();
		// Checking the button in code makes the selected tab match the fragment that was just
		// added.
		receiveOrderRB.setChecked(true);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.ReceiveOrder_ReceiveOrder_RB: // 接单
			showFragment(true);
			break;
		case R.id.ReceiveOrder_Complete_RB: // 完成
			showFragment(false);
			break;
		case R.id.ReceiveOrder_stop_order: // 停止接单
			// CourierID comes from preferences, or "" if none is stored.
			postStopOrder((String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
			break;
		}
	}

	/**
	 * 切换Fragment，隐藏而不销毁，保留各自的列表和广播
	 */
	private void showFragment(boolean isReceiveOrder) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// First switch to completed: hide order-taking and add completed. Later switches only show
		// and hide, so neither fragment is rebuilt.
		if (isReceiveOrder) {
			if (mComplete_Fragment != null) {
				transaction.hide(mComplete_Fragment);
			}
			transaction.show(mReceiveOrder_Fragment);
		} else {
			transaction.hide(mReceiveOrder_Fragment);
			if (mComplete_Fragment == null) {
				mComplete_Fragment = new Complete_Fragment();
				transaction.add(R.id.ReceiveOrder_rameLayout, mComplete_Fragment);
			} else {
				transaction.show(mComplete_Fragment);
			}
		}
		transaction.commit();
	}

	private void showStopOrder(boolean isReceiveOrder) {
		stopOrder.setVisibility(isReceiveOrder ? View.VISIBLE : View.GONE);
	}

	/**
	 * 通知接单Fragment停止接单
	 */
	private void sendStopToFragment() {
		Intent intent = new Intent("com.receiveorder_fragment.receiver");
		intent.putExtra("ReceiveorderFragment_ReceiverType", "接单状态");
		intent.putExtra("IsReceiveOrder", false);
		sendBroadcast(intent);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The three cases each read a different extra key and are checked in order; the first
			// match wins, and any other intent is ignored.
			if ("网络接单状态".equals(intent.getStringExtra("ReceiveorderActivity_NTReceiverType"))) {
				// 登录时服务器返回的状态，转给Fragment（MainActivity写的是isOreder，Fragment读isOrder）
				boolean IsReceiveOrder = intent.getBooleanExtra("IsReceiveOrder", false);
				showStopOrder(IsReceiveOrder);
				Intent stateIntent = new Intent("com.receiveorder_fragment.receiver");
				stateIntent.putExtra("ReceiveorderFragment_NTReceiverType", "网络接单状态");
				stateIntent.putExtra("IsReceiveOrder", IsReceiveOrder);
				stateIntent.putExtra("isOrder", intent.getStringExtra("isOreder"));
				sendBroadcast(stateIntent);
			} else if ("接单状态".equals(intent.getStringExtra("ReceiveorderActivity_ReceiverType"))) {
				// This only updates the button; nothing is forwarded to the fragment.
				showStopOrder(intent.getBooleanExtra("IsReceiveOrder", false));
			} else if ("快递员定时下班".equals(intent.getStringExtra("Message_type"))) {
				// Timed off-duty is handled like a successful stop on this side (hide the button
				// and tell the fragment), but nothing is sent to the server.
				showStopOrder(false);
				sendStopToFragment();
			}
		}
	};

	/**
	 * 通知服务器，置为停止接单状态
	 */
	private void postStopOrder(final String courierId) {
		showLodingDialog(mContext, "正在提交...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", courierId);
		// "101" is the status value this request sends, along with the courier id and the app uid.
		params.addBodyParameter("status", "101");
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.UPDATASTATUS, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissMissDialog();
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dissMissDialog();
								// The retry reuses the courierId captured by the first call, not a
								// fresh read from preferences.
								postStopOrder(courierId);
							}
						});
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						int code = GsonUtils.code(json, "errorCode");
						String message = GsonUtils.message(json, "message");
						// Only errorCode 200 hides the button and notifies the fragment; any other
						// code shows the server message. The loading dialog is dismissed after
						// either branch.
						if (code == 200) {
							showStopOrder(false);
							sendStopToFragment();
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
		unregisterReceiver(broadcastReceiver);
	}
}
