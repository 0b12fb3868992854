/*
 * Entry screen with register and login buttons that also tries an automatic login. onCreate
 * registers for push and queues a version check on the handler. If no update is needed and a
 * courier ID is cached, the cached account and password are sent to the login endpoint. The
 * response comes back to the handler as message 2, which stores the account and routes by
 * verification status. Message 1 resets the double-back exit flag.
 */
package com.prinotor.kuaidiyuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.prinotor.kuaidiyuan.activity.Login_Activity;
import com.prinotor.kuaidiyuan.activity.Register_Activity;
import com.prinotor.kuaidiyuan.activity.ReviewResults_Activity;
import com.prinotor.kuaidiyuan.activity.WriteData_Activity;
import com.prinotor.kuaidiyuan.bean.LoginBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;
import com.prinotor.kuaidiyuan.util.Updateialog;
import com.prinotor.kuaidiyuan.util.Util;
import com.prinotor.kuaidiyuan.util.VersionUpdateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 欢迎页面
 */
public class Welcome_Animation extends Activity implements View.OnClickListener {

	private Context mContext;
	/**
	 * Static, so it is shared by every instance; message 1 resets it to false 2000 ms after the
	 * first back press.
	 */
	private static boolean isExit = false;
	HttpUtils http = Applications.getHttpUtis();
	/**
	 * Hold the credentials read from the cache before auto-login; message 2 writes them back to
	 * preferences after a successful login.
	 */
	String phone;
	String password;
	private String CourierID;

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread; the network callbacks
	 * post to it rather than touching views directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 取消退出
				isExit = false;

				break;

			case 2:
				// 处理登录信息返回的数据
				String json = (String) msg.obj;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				// Only errorCode 200 parses the data and navigates; any other code just shows the
				// server's message as a toast.
				if (code == 200) {
					LoginBean Bean = GsonUtils.json2bean(json, LoginBean.class);
					LoginBean.LoginData Data = Bean.getData();
					SharedPreferencesUtils.setParam(mContext, "CourierID",
							Data.getId());
					SharedPreferencesUtils.setParam(mContext,
							"CourierAccount",phone);
					SharedPreferencesUtils.setParam(mContext,
							"CourierPassword",password);

					// status = 0 验证中
					// status = 1 验证成功
					// status = -1 验证失败
					int verfiedStatus = Data.getVerfiedStatus();

					// Set before any navigation so MainActivity can read it once it starts.
					MainActivity.numbering = Data.getNumbering();
					// Status 0, 1 and -1 open the review screen with a matching label, -100 opens
					// the data-entry screen and 2 opens the main screen. Any other value opens
					// nothing.
					if (verfiedStatus == 0) {
						Intent intent = new Intent(mContext,
								ReviewResults_Activity.class);
						intent.putExtra("ReviewResults", "验证中");
						Welcome_Animation.this.startActivity(intent);
					} else if (verfiedStatus == 1) {
						Applications.getInstance().addActivity(
								Welcome_Animation.this);
						// 验证成功
						Intent intent = new Intent(mContext,
								ReviewResults_Activity.class);
						intent.putExtra("ReviewResults", "验证成功");
						Welcome_Animation.this.startActivity(intent);
					} else if (verfiedStatus == -1) {
						Intent intent = new Intent(mContext,
								ReviewResults_Activity.class);
						intent.putExtra("ReviewResults", "验证失败");
						Welcome_Animation.this.startActivity(intent);
					} else if (verfiedStatus == -100) {
						Intent intent = new Intent(mContext,
								WriteData_Activity.class);
						Welcome_Animation.this.startActivity(intent);
					} else if (verfiedStatus == 2) {
						Applications.getInstance().addActivity(
								Welcome_Animation.this);
						Intent intent = new Intent(mContext,
								MainActivity.class);
						// 快递员的状态码：100 可以接单, 101 不可接单, 102 服务中不可接单
						int Status = Data.getStatus();
						// The int becomes a string, for example 100 becomes "100", which
						// MainActivity's switch on Status matches.
						intent.putExtra("Status", "" + Status);
						Welcome_Animation.this.startActivity(intent);
						// Only the verified-and-active case (2) finishes this screen; the other
						// routes leave it on the back stack.
						finish();
					}

					BaseActivity.dissMissDialog();
				} else {
					ToastUtil.toast(mContext, message);
				}
				break;

			case 3:
				// 检查更新
				BaseActivity.showLodingDialog(mContext, "正在检查版本");
				VersionUpdateUtils VersionUpdate = new VersionUpdateUtils();
				VersionUpdate.getHttpUpdate(Welcome_Animation.this, true,
						new Updateialog.UpdateHDialogListener() {

							@Override
							public void onResultIsUpdate(boolean isOk) {
								// False means no update is needed; auto-login then runs only when
								// a non-empty CourierID is cached. Otherwise the screen waits for
								// a button tap.
								if (!isOk) {
									// 获取本地缓存的courierId
									CourierID = (String) SharedPreferencesUtils
											.getParam(Welcome_Animation.this,
													"CourierID", "");
									if (!StringUtils.isEmpty(CourierID)) {
										phone = (String) SharedPreferencesUtils
												.getParam(mContext,
														"CourierAccount", "");
										password = (String) SharedPreferencesUtils
												.getParam(mContext,
														"CourierPassword", "");
										Login(phone, password);
									}
								}
							}

							@Override
							public void onException(boolean isEx) {

							}

							@Override
							public void onCancelClick() {
								// Cancelling the update dialog closes this screen.
								finish();
							}
						});

				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 取消掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_animation);
		mContext = this;

		// 初始化信鸽推送
		openXg();

		// 初始化视图组件
		initView();

		// 检查版本
		Message msg = mHandler.obtainMessage(3, "");
		// Going through the handler runs the check after onCreate returns, once the views are set
		// up.
		mHandler.sendMessage(msg);
	}

	private void initView() {
		// 注册
		Button registerBtn = (Button) findViewById(R.id.welcome_animation_register);
		registerBtn.setOnClickListener(this);
		// 登陆
		Button loginBtn = (Button) findViewById(R.id.welcome_animation_login);
		loginBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.welcome_animation_register:
			intent = new Intent(this, Register_Activity.class);
			startActivity(intent);
			break;

		case R.id.welcome_animation_login:
			Applications.getInstance().addActivity(this);
			intent = new Intent(this, Login_Activity.class);
			startActivity(intent);
			break;

		}
	}

	// 退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press sets isExit and schedules message 1 after 2000 ms. A second press
		// before then finishes the activity and ends the process with System.exit(0).
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		if (!isExit) {
			isExit = true;
			ToastUtil.toast(getApplicationContext(), "再按一次退出程序");
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(1, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	/* 初始化信鸽推送 */
	private void openXg() {
		Context context = getApplicationContext();
		// 启动信鸽
		XGPushManager.registerPush(context);
	}

	// 登陆网络请求
	private void Login(final String phone, final String password) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", password);
		params.addBodyParameter("token", XGPushConfig.getToken(mContext));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		// The app's version code is sent as a decimal string.
		params.addBodyParameter("versionCode",Util.getVersionCode(mContext)+"");
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.LOGIN, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						// The raw JSON is handed to the handler as msg.obj with what 2, so it is
						// parsed on the UI thread.
						Message msg = mHandler.obtainMessage(2, json);
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Replaces the loading dialog with a network-error dialog; tapping it
						// dismisses the dialog and sends the same login again, with no limit on
						// retries.
						BaseActivity.dissMissDialog();
						BaseActivity.showNetWorkErrorDialog(mContext,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										BaseActivity.dissMissDialog();
										Login(phone, password);
									}
								});
					}
				});
	}
}
