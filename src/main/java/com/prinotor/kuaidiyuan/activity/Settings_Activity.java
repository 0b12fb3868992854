/*
 * Settings screen that opens web pages, the version screen and the guide screens, shows a hidden
 * debug dialog, and logs the courier out. The service agreement and contact addresses come from
 * intent extras and are handed to WebViewBase_Activity with a title. Logout first asks for
 * confirmation, then posts the courier id and app uid to the logout URL; on errorCode 200 it
 * clears the stored login data, opens Welcome_Animation and calls quitATActivity_JB. A network
 * failure offers a retry that repeats the whole request.
 */
package com.prinotor.kuaidiyuan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.android.tpush.XGPushConfig;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.Welcome_Animation;
import com.prinotor.kuaidiyuan.Welcome_Guide;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 设置界面
 */
public class Settings_Activity extends BaseActivity {
	private Context mContext;
	/**
	 * Only ServiceAgreement and contactUs are filled, from the intent in initView; their values
	 * are used as the web page addresses.
	 */
	private String ServiceAgreement,contactUs,VersionIntroduction,Welcome;
	
	/**
	 * 初始化布局
	 */
	@Override
	public int getLayout() {
		return R.layout.activity_settings;
	}

	/**
	 * 初始化View
	 */
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("设置");
		mContext = this;
		
		initView();
		// Registers this screen with the application object, which the successful logout later
		// calls quitATActivity_JB on.
		Applications.getInstance().addActivity_JB(this);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		Intent i=getIntent();
		ServiceAgreement=i.getStringExtra("ServiceAgreement");
		contactUs=i.getStringExtra("contactUs");
		
		
		setViewClick(R.id.Settings_hint);
		setViewClick(R.id.Settings_VersionIntroduction);
		setViewClick(R.id.Settings_ServiceAgreement);
		setViewClick(R.id.Settings_contactUs);
		setViewClick(R.id.Settings_Welcome);
		setViewClick(R.id.Settings_UserGuide);
		setViewClick(R.id.Settings_logOutBtn);
	}

	//连续点击提示区域的次数，满5次显示调试信息
	private int debugCount=0;

	/**
	 * View点击事件
	 */
	@Override
	public void OnViewClick(View v) {
		switch(v.getId()){
			case R.id.Settings_hint:
				// The counter is reset only when it reaches 5, so every fifth click on the hint
				// opens the dialog, however far apart the clicks are.
				debugCount++;
				if (debugCount == 5) {
					debugCount = 0;
					// The dialog shows the push token for this device and the base server URL.
					String msg =
							"token：" + XGPushConfig.getToken(mContext) +
									"\r\n\r\nURL：" + URL_Utils.URL;
					new AlertDialog.Builder(this).setMessage(msg).show();
				}
			break;
			
			case R.id.Settings_VersionIntroduction:
				Intent i=new Intent(mContext,VersionIntroduction_Activity.class);
				startActivity(i);
			break;
			
			case R.id.Settings_ServiceAgreement:
				Intent agreementIntent=new Intent(mContext,WebViewBase_Activity.class);
				agreementIntent.putExtra("TitleName", "服务协议");
				agreementIntent.putExtra("WebURL", ServiceAgreement);
				startActivity(agreementIntent);
			break;
			
			case R.id.Settings_contactUs:
				Intent contactUsIntent=new Intent(mContext,WebViewBase_Activity.class);
				contactUsIntent.putExtra("TitleName", "联系我们");
				contactUsIntent.putExtra("WebURL", contactUs);
				startActivity(contactUsIntent);
			break;
			
			case R.id.Settings_Welcome:
				startActivity(new Intent(mContext, Welcome_Guide.class));
			break;
			case R.id.Settings_UserGuide:
				// The guide address comes from the static configuration on MainActivity; when that
				// is not loaded or the address is empty, a network-delay toast is shown instead of
				// opening the page.
				if(!(MainActivity.mConfigurationInfoBean==null)&&!StringUtils.isEmpty(MainActivity.mConfigurationInfoBean.getData().getCourierGuideURL())){
					Intent guideIntent=new Intent(mContext,WebViewBase_Activity.class);
					guideIntent.putExtra("TitleName", "使用指南");
					guideIntent.putExtra("WebURL", MainActivity.mConfigurationInfoBean.getData().getCourierGuideURL());
					startActivity(guideIntent);
				}else{
					showToast(mContext, "小主，您的网络有延迟");
				}
				
			break;
			
			case R.id.Settings_logOutBtn:
				showSystemDialog(mContext, "退出登录", "确认要退出登录吗？", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dissMissDialog();
						// The confirmation dialog is dismissed before the request starts, since
						// postLogOut opens its own loading dialog.
						postLogOut();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dissMissDialog();
					}
				});
			break;
		}
	}
	
	/**
	 * 退出登录
	 */
	private void postLogOut(){
		showLodingDialog(mContext, "正在退出...");
		HttpUtils http=Applications.getHttpUtis();
		RequestParams params=new RequestParams();
		// The courier id is read from shared preferences, where an empty string is the default if
		// none is stored.
		params.addBodyParameter("courierId", (String)SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.LOGOUT, params,new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dissMissDialog();
				showNetWorkErrorDialog(mContext, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dissMissDialog();
						// Retry reruns postLogOut from the start, showing the loading dialog and
						// sending the same parameters again.
						postLogOut();
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json=responseInfo.result;
				// Success is decided by the errorCode field in the response body, not by the HTTP
				// status; any code other than 200 only shows the server message.
				int code=GsonUtils.code(json,"errorCode");
				String message=GsonUtils.message(json, "message");
				
				if(code==200){
					//清空快递员数据
					SharedPreferencesUtils.setParam(mContext, "CourierID", "");
					SharedPreferencesUtils.setParam(mContext, "CourierAccount", "");
					SharedPreferencesUtils.setParam(mContext, "CourierPassword", "");
					SharedPreferencesUtils.setParam(mContext, "ReviewResults", "");	//审核结果
					SharedPreferencesUtils.setParam(mContext, "CameraPhotoURL", "");//头像地址
					SharedPreferencesUtils.setParam(mContext, "DefaultTemplateMessage", "");
					
					Intent i=new Intent(mContext, Welcome_Animation.class);
					startActivity(i);
					// The welcome screen is started before quitATActivity_JB runs, so the new
					// screen is already launched when the registered screens are closed.
					Applications.getInstance().quitATActivity_JB();
				}else{
					ToastUtil.toast(mContext, message);
				}
				// Runs for both branches, so the loading dialog closes after success or a
				// server-reported error.
				dissMissDialog();
			}
		});
		
	}
}
