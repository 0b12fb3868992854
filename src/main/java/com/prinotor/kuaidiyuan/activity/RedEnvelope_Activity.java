/*
 * Shows how many red envelopes the courier has, using the luckyDraw count from the my-info
 * response, or a prompt to recommend friends when there are none. Both panels start hidden, and a
 * successful response reveals exactly one of them. A server error leaves both hidden with a toast;
 * a network failure leaves both hidden with a retry dialog.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.bean.MyInfoBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

/**
 * 红包：显示快递员的红包个数（我的信息中的luckyDraw），没有红包时提示去推荐好友
 */
public class RedEnvelope_Activity extends BaseActivity {

	private Context mContext;
	private RelativeLayout noRedEnvelopeRL; // 没有红包
	private RelativeLayout haveRedEnvelopeRL; // 有红包
	private TextView redEnvelopeNum; // 红包个数

	@Override
	public int getLayout() {
		return R.layout.activity_redenvelope;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		setViewClick(R.id.RedEnvelope_leftBtn_RL);
		noRedEnvelopeRL = (RelativeLayout) findViewById(R.id.RedEnvelope_noRedEnvelopeRL);
		haveRedEnvelopeRL = (RelativeLayout) findViewById(R.id.RedEnvelope_close_haveRedEnvelopeRL);
		redEnvelopeNum = (TextView) findViewById(R.id.RedEnvelope_RedEnvelopeNum);
		setViewClick(R.id.RedEnvelope_recommend);
		// Both are hidden so neither state shows before the count arrives.
		noRedEnvelopeRL.setVisibility(View.GONE);
		haveRedEnvelopeRL.setVisibility(View.GONE);
		getMyInfo();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.RedEnvelope_leftBtn_RL:
			finish();
			break;
		// Tapping recommend opens the referral screen.
		case R.id.RedEnvelope_recommend: // 推荐好友得红包
			Intent intent = new Intent(mContext, RecommendAwards_Activity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取我的信息中的红包个数
	 */
	private void getMyInfo() {
		showLodingDialog(mContext);
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId",
				(String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.MY_INFO, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissMissDialog();
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dissMissDialog();
								getMyInfo();
							}
						});
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						int code = GsonUtils.code(json, "errorCode");
						String message = GsonUtils.message(json, "message");
						if (code == 200) {
							MyInfoBean bean = GsonUtils.json2bean(json, MyInfoBean.class);
							// Any count above 0 shows it, so 3 is shown as "3". Zero or a negative
							// count shows the no-envelope panel instead.
							int luckyDraw = bean.getData().getLuckyDraw();
							if (luckyDraw > 0) {
								redEnvelopeNum.setText(luckyDraw + "");
								haveRedEnvelopeRL.setVisibility(View.VISIBLE);
							} else {
								noRedEnvelopeRL.setVisibility(View.VISIBLE);
							}
						} else {
							ToastUtil.toast(mContext, message);
						}
						// On failure, the dialog is dismissed before the retry prompt, and a retry
						// shows it again.
						dissMissDialog();
					}
				});
	}
}
