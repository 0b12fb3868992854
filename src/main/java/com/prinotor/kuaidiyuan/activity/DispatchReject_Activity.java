/*
 * Lets a courier decline a dispatched order. On creation it reads the order id from the launching
 * intent, fetches the preset refusal causes from the server and lists them with the first one
 * preselected. Tapping a cause makes it the only selected one and hides the keyboard, while
 * focusing the free-text field clears every selection. On submit, a selected preset cause is sent
 * as the reason with empty instructions; otherwise the typed text is sent as instructions with an
 * empty reason. A successful refusal broadcasts a notice and closes the screen, and a non-200
 * reply shows the server's message.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.adapter.DispatchReject_Adapter;
import com.prinotor.kuaidiyuan.bean.DispatchRejectBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.ChangeColorTextView_Util;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.MyListView_Util;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DispatchReject_Activity extends BaseActivity {

	private Context mContext;
	/**
	 * Comes from the "OrderID" intent extra and is sent unchanged as the orderId parameter when
	 * refusing.
	 */
	private String OrderID;
	/**
	 * Starts as an empty list so submit and the listeners can loop over it before the causes load.
	 * It is then replaced by the server data, which the adapter shares.
	 */
	private List<DispatchRejectBean.DispatchRejectData> list;
	private DispatchReject_Adapter adapter;
	private MyListView_Util mListView;
	private EditText otherCausesEd;
	private ChangeColorTextView_Util hint_tv;
	private ScrollView mScrollView;

	@Override
	public int getLayout() {
		return R.layout.activity_dispatchreject;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("拒绝派遣订单");
		initView();
	}

	private void initView() {
		OrderID = getIntent().getStringExtra("OrderID");
		list = new ArrayList<DispatchRejectBean.DispatchRejectData>();
		hint_tv = (ChangeColorTextView_Util) findViewById(R.id.DispatchReject_hint);
		// Only the matching phrase inside the full hint sentence gets the highlight colour; the
		// rest keeps the default colour.
		hint_tv.setSpecifiedTextsColor(
				"拒绝派遣订单影响您与客户的亲密度，系统会把订单优先推送给与客户亲密度高的快递员",
				"影响您与客户的亲密度，",
				Color.parseColor("#EF8F13"));

		otherCausesEd = (EditText) findViewById(R.id.DispatchReject_otherCausesEd);
		otherCausesEd.setOnClickListener(this);
		mListView = (MyListView_Util) findViewById(R.id.DispatchReject_listView);
		mListView.setOnItemClickListener(onItemClick);
		setViewClick(R.id.DispatchReject_subMit);
		otherCausesEd.setOnFocusChangeListener(onFocusChange);
		mScrollView = (ScrollView) findViewById(R.id.DispatchReject_ScrollView);
		// Runs last, after the list view and the text field are in place, because the success
		// callback fills that list view.
		getRefuseCause();
	}

	/**
	 * 点击事件
	 *
	 * @param v
	 */
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
			case R.id.DispatchReject_subMit:
				String Content = "";
				// Takes the content of the flagged item. If more than one item were flagged, the
				// last one in list order would win.
				for (int i = 0; i < list.size(); i++) {
					if ((list.get(i).getIsSelect() != null && list.get(i).getIsSelect())) {
						Content = list.get(i).getContent();
					}
				}
				// 未选中预设原因时提交输入的其他原因
				if (StringUtils.isEmpty(Content)) {
					// For example, with no cause selected and "road closed" typed, this sends
					// reason "" and instructions "road closed".
					refuseOrder(OrderID, "", otherCausesEd.getText().toString());
				} else {
					refuseOrder(OrderID, Content, "");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 获取拒绝原因
	 */
	private void getRefuseCause() {
		// The loading dialog is dismissed in both callbacks, so every request path closes it.
		showLodingDialog(mContext);
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		// The courier id is read from shared preferences and falls back to an empty string when
		// none is stored.
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.REFUSECAUSE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissMissDialog();
						showToast(mContext, "拒绝失败，小主，请检查您的网络状态");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						// The errorCode value 200 marks success; any other code leads to the
						// server's message being shown as a toast.
						int code = GsonUtils.code(json, "errorCode");
						String message = GsonUtils.message(json, "message");
						if (code == 200) {
							DispatchRejectBean bean = GsonUtils.json2bean(json,
									DispatchRejectBean.class);
							// Reassigns the field, so the submit handler and the listeners from
							// then on work on the server's list.
							list = bean.getData();
							adapter = new DispatchReject_Adapter(mContext, list);
							if (!list.isEmpty()) {
								// Preselecting the first cause means that submitting without
								// touching anything sends that cause as the reason.
								list.get(0).setIsSelect(true);
							}
							// Setting the adapter only after the preselection means the first row
							// is drawn as selected from the start.
							mListView.setAdapter(adapter);
						} else {
							ToastUtil.toast(mContext, message);
						}
						dissMissDialog();
					}
				});
	}

	/**
	 * 立即拒绝
	 */
	private void refuseOrder(String order_id, String reason, String instructions) {
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("orderId", order_id);
		params.addBodyParameter("reason", reason);
		params.addBodyParameter("instructions", instructions);

		http.send(HttpRequest.HttpMethod.POST, URL_Utils.REFUSEORDER, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissMissDialog();
						showToast(mContext, "拒绝失败，小主，请检查您的网络状态");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						int code = GsonUtils.code(json, "errorCode");
						String message = GsonUtils.message(json, "message");
						if (code == 200) {
							// 拒绝成功，发送广播并关闭页面
							Intent intent = new Intent("com.receiveorder_fragment.receiver");
							// The Message_type extra tells the receiver which event triggered the
							// broadcast.
							intent.putExtra("Message_type", "拒绝派送订单");
							mContext.sendBroadcast(intent);
							// This runs only on success; on an error code the screen stays open so
							// the courier can try again.
							finish();
						} else {
							ToastUtil.toast(mContext, message);
						}
						dissMissDialog();
					}
				});
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {
			// Clearing every flag before setting the tapped one keeps at most one cause selected.
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setIsSelect(false);
			}
			list.get(position).setIsSelect(true);
			adapter.notifyData(list);
			// Dropping focus does not undo the new selection, because the focus listener only
			// reacts when focus is gained.
			otherCausesEd.clearFocus();
			InputMethodManager imm = (InputMethodManager) otherCausesEd.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is closed through the text field's window token, since that field is
			// what opened it.
			imm.hideSoftInputFromWindow(otherCausesEd.getWindowToken(), 0);
		}
	};

	View.OnFocusChangeListener onFocusChange = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// 输入其他原因时取消所有预设原因的选中
			if (hasFocus) {
				for (int i = 0; i < list.size(); i++) {
					DispatchRejectBean.DispatchRejectData data = list.get(i);
					data.setIsSelect(false);
					list.set(i, data);
				}
				// adapter is only set after the cause list loads; before that there is nothing to
				// redraw.
				if (adapter != null) {
					adapter.notifyData(list);
				}
			}
		}
	};

}
