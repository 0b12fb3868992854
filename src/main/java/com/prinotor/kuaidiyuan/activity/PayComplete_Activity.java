/*
 * Shows a payment summary built entirely from Intent extras: amounts arrive as longs in hundredths
 * and are formatted by IntConvertDouble into two-decimal strings. The payment-channel row appears
 * only when a channel is given, and the submit button's visibility depends on the "Type" extra.
 * The submit click, and onDestroy in the "结算页面" case, run the same order teardown: set
 * MainActivity.isReceiveOrderF, clear the "IsStartTask" preference, then call quitATActivity.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public class PayComplete_Activity extends BaseActivity {
	private TextView totalPrice_tv, payType_tv, payPrice_tv, coupon_tv, Rewards_tv, writeBonus_tv, subMit;
	private RelativeLayout payTypeRL;
	private Long totalPrice, payPrice, TopSpeed, PaperSheet, Coupon, Recommend;
	private String channel;
	private Context mContext;

	@Override
	public int getLayout() {
		return R.layout.activity_paycomplete;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("完成");
		mContext = this;
		initView();

		Applications.getInstance().addActivity(this);
	}

	private void initView() {
		Intent i = getIntent();
		String IntentType = i.getStringExtra("Type");

		channel = i.getStringExtra("channel");
		// Each missing amount extra falls back to 0, which IntConvertDouble renders as "0.00".
		totalPrice = i.getLongExtra("totalPrice", 0);
		payPrice = i.getLongExtra("payPrice", 0);
		TopSpeed = i.getLongExtra("TopSpeed", 0);
		PaperSheet = i.getLongExtra("PaperSheet", 0);
		Coupon = i.getLongExtra("Coupon", 0);
		Recommend = i.getLongExtra("Recommend", 0);

		totalPrice_tv = (TextView) findViewById(R.id.PayComplete_totalPrice);
		totalPrice_tv.setText(IntConvertDouble(totalPrice));

		payType_tv = (TextView) findViewById(R.id.PayComplete_payType);
		payType_tv.setText(channel);

		payPrice_tv = (TextView) findViewById(R.id.PayComplete_payPrice);
		payPrice_tv.setText("+" + IntConvertDouble(payPrice));

		coupon_tv = (TextView) findViewById(R.id.PayComplete_Coupon);
		coupon_tv.setText("+" + IntConvertDouble(Coupon));

		Rewards_tv = (TextView) findViewById(R.id.PayComplete_Rewards);
		Rewards_tv.setText("+" + IntConvertDouble(TopSpeed));

		writeBonus_tv = (TextView) findViewById(R.id.PayComplete_writeBonus);
		writeBonus_tv.setText("+" + IntConvertDouble(PaperSheet));

		payTypeRL = (RelativeLayout) findViewById(R.id.PayComplete_payTypeRL);

		subMit = (TextView) findViewById(R.id.PayComplete_subMit);
		setViewClick(R.id.PayComplete_subMit);

		// StringUtils.isEmpty treats both null and "" as empty, so a missing channel extra hides
		// the whole payment-type row.
		if (!StringUtils.isEmpty(channel)) {
			payTypeRL.setVisibility(View.VISIBLE);
		} else {
			payTypeRL.setVisibility(View.GONE);
		}

		// Any other or missing Type leaves the submit button at whatever visibility the layout
		// gives it.
		if ("订单详情".equals(IntentType)) {
			subMit.setVisibility(View.GONE);
		} else if ("结算页面".equals(IntentType)) {
			subMit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.PayComplete_subMit:
			MainActivity.isReceiveOrderF = true;
			SharedPreferencesUtils.setParam(mContext, "IsStartTask", "");
			Applications.getInstance().quitATActivity();
			break;
		}
	}

	/**
	 * Divides by 100 and formats with "###.00", which drops the leading zero below 1, so that case
	 * adds it back: 5 gives 0.05, formatted ".05", returned "0.05"; 12345 gives "123.45"; 0
	 * short-circuits to "0.00".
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 订单详情只是查看，结算页面才结束订单
		if (!"结算页面".equals(getIntent().getStringExtra("Type"))) {
			return;
		}

		// Same teardown as the submit button, so leaving the settlement screen by any route still
		// ends the order.
		MainActivity.isReceiveOrderF = true;
		SharedPreferencesUtils.setParam(mContext, "IsStartTask", "");
		Applications.getInstance().quitATActivity();
	}
}
