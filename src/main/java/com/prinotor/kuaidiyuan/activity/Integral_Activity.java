/*
 * A points screen whose single handled view opens IntegralShop_Activity; nothing else is loaded or
 * shown by this code.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;

public class Integral_Activity extends BaseActivity {

	private Context mContext;

	@Override
	public int getLayout() {
		return R.layout.activity_integral;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;

		TitleName("积分");
		initView();

	}

	private void initView() {

		// The shop entry is registered here, and OnViewClick starts IntegralShop_Activity when its
		// id arrives.
		setViewClick(R.id.Integral_integralSHOP);

	}

	@Override
	public void OnViewClick(View v) {

		switch (v.getId()) {

		case R.id.Integral_integralSHOP:
			Intent i = new Intent(mContext, IntegralShop_Activity.class);
			startActivity(i);
			break;

		}

	}

}
