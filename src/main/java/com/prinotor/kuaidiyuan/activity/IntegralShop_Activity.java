/*
 * Sets the points shop layout and its title only; OnViewClick handles no views.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;

public class IntegralShop_Activity extends BaseActivity {

	private Context mContext;

	@Override
	public int getLayout() {
		return R.layout.activity_integralshop;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("积分商城");

	}

	@Override
	public void OnViewClick(View v) {

	}

}
