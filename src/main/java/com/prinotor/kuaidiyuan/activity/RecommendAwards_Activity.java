/*
 * Loads the courier's referral totals on open and offers two ways to invite friends. One opens the
 * address-book screen and hands it the reward per referral; the other opens a share sheet filled
 * with text from the server. Both requests post courierId from preferences and the app uid, and
 * treat errorCode 200 as success. On a network failure, each shows a retry dialog that repeats the
 * same call.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.prinotor.kuaidiyuan.bean.RecommendAwardsBean;
import com.prinotor.kuaidiyuan.bean.RecommendAwardsWXBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

/**
 * 推荐有奖：推荐所得总额、每推荐一位好友的奖励，邀请通讯录好友或分享给微信好友
 */
public class RecommendAwards_Activity extends BaseActivity {

	private Context mContext;
	private TextView totlePrice; // 推荐所得总额
	private TextView awardPrice; // 每推荐一位的奖励
	/**
	 * Starts at 0, so inviting through the address book before the reward loads passes 0. A
	 * successful load replaces it.
	 */
	private Long RecommenderReward = 0L;

	@Override
	public int getLayout() {
		return R.layout.activity_recommendawards;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("推荐有奖");
		totlePrice = (TextView) findViewById(R.id.RecommendAwards_totleprice);
		awardPrice = (TextView) findViewById(R.id.RecommendAwards_awardPrice);
		setViewClick(R.id.RecommendAwards_Btn_inviteFriends);
		setViewClick(R.id.RecommendAwards_Btn_inviteWeixinFriends);
		getRecommendReward();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.RecommendAwards_Btn_inviteFriends: // 邀请通讯录好友
			Intent intent = new Intent(mContext, AddressBook_Activity.class);
			intent.putExtra("RecommenderReward", RecommenderReward.longValue());
			startActivity(intent);
			break;
		case R.id.RecommendAwards_Btn_inviteWeixinFriends: // 邀请微信好友
			getWXParameter();
			break;
		}
	}

	/**
	 * 获取推荐信息
	 */
	private void getRecommendReward() {
		showLodingDialog(mContext);
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		// "" is sent when no CourierID is stored.
		params.addBodyParameter("courierId",
				(String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.RECOMMENDREWARD, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissMissDialog();
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dissMissDialog();
								getRecommendReward();
							}
						});
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						int code = GsonUtils.code(json, "errorCode");
						String message = GsonUtils.message(json, "message");
						if (code == 200) {
							RecommendAwardsBean bean = GsonUtils.json2bean(json, RecommendAwardsBean.class);
							RecommendAwardsBean.RecommendAwardsData data = bean.getData();
							// Kept in the field as well as shown, because the address-book invite
							// reads it later.
							RecommenderReward = data.getRecommenderReward();
							// Amounts are shown as received with "元" appended; no number
							// formatting is applied.
							totlePrice.setText(data.getTotalAcount() + "元");
							awardPrice.setText(RecommenderReward + "元");
						} else {
							ToastUtil.toast(mContext, message);
						}
						dissMissDialog();
					}
				});
	}

	/**
	 * 获取微信分享的标题、文案、链接，交给系统分享
	 */
	private void getWXParameter() {
		showLodingDialog(mContext);
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId",
				(String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.RECOMMEND_WXPARAMETER, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissMissDialog();
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dissMissDialog();
								getWXParameter();
							}
						});
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						int code = GsonUtils.code(json, "errorCode");
						String message = GsonUtils.message(json, "message");
						// Dismissed before branching, so the loading dialog is closed before the
						// chooser or the toast appears.
						dissMissDialog();
						if (code == 200) {
							RecommendAwardsWXBean bean = GsonUtils.json2bean(json, RecommendAwardsWXBean.class);
							RecommendAwardsWXBean.RecommendAwardsWXData data = bean.getData();
							// A plain-text ACTION_SEND goes through a chooser, so any app that
							// takes text/plain can receive it. The subject is the server title,
							// and the body is the recommend word, a space, then the URL.
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_SUBJECT, data.getWeChatRecommendTitle());
							intent.putExtra(Intent.EXTRA_TEXT, data.getWeChatRecommendWord() + " "
									+ data.getWeChatRecommendURL());
							startActivity(Intent.createChooser(intent, "邀请微信好友"));
						} else {
							ToastUtil.toast(mContext, message);
						}
					}
				});
	}
}
