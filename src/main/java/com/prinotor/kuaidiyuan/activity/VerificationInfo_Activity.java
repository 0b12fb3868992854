/*
 * Shows a verification-status screen. Its one button opens WriteData_Activity with IntentType
 * "修改认证" and then finishes this screen, so pressing back from the form does not return here.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;

public class VerificationInfo_Activity extends BaseActivity {
	
	private Context mContext;
	
	@Override
	public int getLayout() {
		return R.layout.activity_verificationinfo;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("验证");
		mContext = this;
		setViewClick(R.id.VerificationInfo_Btn_AgainVerification);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.VerificationInfo_Btn_AgainVerification:
			Intent i = new Intent(mContext,WriteData_Activity.class);
			i.putExtra("IntentType", "修改认证");
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}

}
