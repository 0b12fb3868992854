/*
 * Hosts the three main tabs, each backed by its own activity and switched from a bottom
 * RadioGroup, and relays app-wide state by broadcasts. onCreate starts the location service and
 * registers for "com.main.receiver" broadcasts. It then turns the Status extra from login into a
 * broadcast to the order-receiving screen and fetches configuration into the static
 * mConfigurationInfoBean, retrying every 30 seconds on failure. The Distribution button keeps a
 * dial-pad on/off state in two flags, which both local clicks and incoming broadcasts change.
 * onDestroy unregisters the receiver and drops any pending retry.
 */
package com.prinotor.kuaidiyuan;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.activity.Distribution_Activity;
import com.prinotor.kuaidiyuan.activity.My_Activity;
import com.prinotor.kuaidiyuan.activity.ReceiveOrder_Activity;
import com.prinotor.kuaidiyuan.bean.ConfigurationInfoBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	public static String Loction_City;
	private static boolean isExit = false;
	public static Double Longitude = 0.0;
	public static Double Latitude = 0.0;
	public static Boolean isReceiveOrderF = false;
	private TabHost mTabHost;

	private RadioGroup mRadioGroup; // 底部Tab

	private Intent ReceiveOrderIntent;

	private Intent DistributionIntent;

	private Intent MyIntent;

	private RelativeLayout Ring_teaching_Image;

	private RadioButton MyBtn;

	private RadioButton DistributionBtn;

	/**
	 * Whether the distribution dial-pad state is on; flipped by Distribution clicks, cleared by
	 * clicks on the other tabs, and set directly by "拨号键盘" broadcasts.
	 */
	private Boolean isDistributionBtnChecked = false;
	// 重置底部Btn状态
	private Boolean isChangeDistributionBtnChecked = true;

	/**
	 * Written by Welcome_Animation from the login data before this activity starts, so it stays
	 * null if this screen is reached some other way.
	 */
	public static Boolean numbering;

	private RadioButton OrderReceivingBtn;

	/**
	 * Stays null until a configuration request returns errorCode 200, so readers must allow for
	 * null.
	 */
	public static ConfigurationInfoBean mConfigurationInfoBean;
	private Context mContext;
	/**
	 * Created with the activity on the main thread, so retries run on the UI thread; onDestroy
	 * clears it so no retry outlives the activity.
	 */
	private Handler retryHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requestWindowFeature throws once content has
		// been added.
		setFullScreen(false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);
		mContext = this;
		initView();
		// 开启定位服务
		Intent i = new Intent("com.prinotor.kuaidi.uploading_location");
		i.putExtra("Message_type", "定位");
		// Setting the package makes the service intent explicit; Android 5.0 and later reject
		// implicit intents passed to startService.
		i.setPackage(getPackageName());
		startService(i);
		Applications.getInstance().addActivity_JB(this);
		IntentFilter filter = new IntentFilter(
				"com.main.receiver");
		// Only senders holding Applications.BROADCAST_PERMISSION can reach this receiver; it stays
		// registered until onDestroy.
		registerReceiver(broadcastReceiver, filter, Applications.BROADCAST_PERMISSION, null);
		// Asynchronous; mConfigurationInfoBean is filled in later from the network callback.
		getConfigurationInfo();
	}

	private void initView() {
		tabhost();
		Ring_teaching_Image = (RelativeLayout) findViewById(R.id.Ring_teaching_LL);
		Ring_teaching_Image.setOnClickListener(on);
		// Status is the courier state that login passes as a string; a missing value, or any value
		// other than "100", "101" or "102", sends no broadcast.
		String Status = getIntent().getStringExtra("Status");
		if (!StringUtils.isEmpty(Status)) {
			switch (Status) {
			case "100":
				// 可以接单
				Intent intent = new Intent(
						"com.receiveorder_activity_receiver");
				intent.putExtra("ReceiveorderActivity_NTReceiverType", "网络接单状态");
				intent.putExtra("IsReceiveOrder", true);
				// Both "100" and "102" report IsReceiveOrder true, so isOreder ("no" or "yes") is
				// the only thing that tells idle from in-service; "101" omits it.
				intent.putExtra("isOreder", "no");
				mContext.sendBroadcast(intent);
				// 清空存入的本地的拨号键盘传入的配货状态
				SharedPreferencesUtils.setParam(mContext, "IsStartTask", "");
				SharedPreferencesUtils.setParam(mContext, "PayType", "");
				break;
			case "101":
				// 不可接单
				Intent intent1 = new Intent(
						"com.receiveorder_activity_receiver");
				intent1.putExtra("ReceiveorderActivity_NTReceiverType", "网络接单状态");
				intent1.putExtra("IsReceiveOrder", false);
				mContext.sendBroadcast(intent1);
				// 清空存入的本地的拨号键盘传入的配货状态
				SharedPreferencesUtils.setParam(mContext, "IsStartTask", "");
				SharedPreferencesUtils.setParam(mContext, "PayType", "");
				break;
			case "102":
				// 服务中不可接单
				Intent intent2 = new Intent(
						"com.receiveorder_activity_receiver");
				intent2.putExtra("ReceiveorderActivity_NTReceiverType", "网络接单状态");
				intent2.putExtra("IsReceiveOrder", true);
				intent2.putExtra("isOreder", "yes");
				mContext.sendBroadcast(intent2);
				break;
			}
		}

	}

	private void tabhost() {
		mRadioGroup = (RadioGroup) findViewById(R.id.main_RadioGroup);
		mRadioGroup.setOnCheckedChangeListener(this);
		OrderReceivingBtn = (RadioButton) findViewById(R.id.main_ReceiveOrder_RB);
		OrderReceivingBtn.setOnClickListener(onRadioButton);
		DistributionBtn = (RadioButton) findViewById(R.id.main_Distribution_RB);
		DistributionBtn.setOnClickListener(onRadioButton);
		MyBtn = (RadioButton) findViewById(R.id.main_my_RB);
		MyBtn.setOnClickListener(onRadioButton);
		// Each tab's content is an Intent, so the TabHost runs the matching activity embedded
		// inside this one.
		ReceiveOrderIntent = new Intent(this, ReceiveOrder_Activity.class);
		DistributionIntent = new Intent(this, Distribution_Activity.class);
		MyIntent = new Intent(this, My_Activity.class);
		mTabHost = getTabHost();
		// Tabs get indexes in the order they are added, and the first one added becomes the
		// current tab.
		final TabHost localTabHost = mTabHost;
		localTabHost.addTab(buildTabSpec("ReceiveOrder_tab", "接单",
				ReceiveOrderIntent));
		localTabHost.addTab(buildTabSpec("Distribution_tab", "配送",
				DistributionIntent));
		localTabHost.addTab(buildTabSpec("My_tab", "我的", MyIntent));
	}

	private TabHost.TabSpec buildTabSpec(String tag, String resLabel,
			final Intent content) {
		return this.mTabHost.newTabSpec(tag).setIndicator(resLabel)
				.setContent(content);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The tags must match the ones given to buildTabSpec; an unknown id leaves the current tab
		// unchanged.
		switch (checkedId) {
		case R.id.main_ReceiveOrder_RB:
			mTabHost.setCurrentTabByTag("ReceiveOrder_tab");
			break;
		case R.id.main_Distribution_RB:
			mTabHost.setCurrentTabByTag("Distribution_tab");
			break;
		case R.id.main_my_RB:
			mTabHost.setCurrentTabByTag("My_tab");
			break;

		default:
			break;
		}
	}

	View.OnClickListener on = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.Ring_teaching_LL:
				Ring_teaching_Image.setVisibility(android.view.View.GONE);
				break;
			}
		}
	};

	/**
	 * Handles clicks, which also fire when an already checked button is tapped again.
	 * onCheckedChanged does not fire in that case. All three branches act only while
	 * isChangeDistributionBtnChecked is true. A "拨号键盘" broadcast carrying false sets that flag to
	 * false, and clicks then do nothing until a broadcast carrying true arrives.
	 */
	View.OnClickListener onRadioButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_ReceiveOrder_RB:
				// Leaving for another tab only clears the flag; the Distribution icon and the
				// distribution receiver are not updated here.
				if (isChangeDistributionBtnChecked) {
					isDistributionBtnChecked = false;
				}
				break;
			case R.id.main_Distribution_RB:
				if (isChangeDistributionBtnChecked) {
					// Toggles the state. With the flag false, a click sets it true, shows the "up"
					// icon and broadcasts true; the next click reverses all three.
					if (!isDistributionBtnChecked) {
						isDistributionBtnChecked = true;
						DistributionBtn
								.setCompoundDrawablesWithIntrinsicBounds(
										null,
										getResources()
												.getDrawable(
														R.drawable.tab_main_distribution_up),
										null, null);
						Intent i = new Intent(
								"com.distribution_receiver");
						i.putExtra("Message_type", "拨号键盘");
						i.putExtra("isDistributionBtnChecked",
								isDistributionBtnChecked);
						mContext.sendBroadcast(i);
					} else {
						isDistributionBtnChecked = false;
						DistributionBtn
								.setCompoundDrawablesWithIntrinsicBounds(
										null,
										getResources()
												.getDrawable(
														R.drawable.tab_main_distribution),
										null, null);
						Intent i = new Intent(
								"com.distribution_receiver");
						i.putExtra("Message_type", "拨号键盘");
						i.putExtra("isDistributionBtnChecked",
								isDistributionBtnChecked);
						mContext.sendBroadcast(i);
					}
				}
				break;
			case R.id.main_my_RB:
				if (isChangeDistributionBtnChecked) {
					isDistributionBtnChecked = false;
				}
				break;
			}
		}
	};
	/**
	 * Checks ClearingResults before Message_type, so a broadcast carrying both is handled only by
	 * its ClearingResults value.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A forced logout wipes the stored account, password and related cached values before
			// showing the exit dialog, so the next launch cannot log in automatically.
			if ("强制退出".equals(intent.getExtras().getString("ClearingResults"))) {
				// 清空本地缓存数据
				SharedPreferencesUtils.setParam(mContext, "CourierID", "");
				SharedPreferencesUtils.setParam(mContext, "CourierAccount", "");
				SharedPreferencesUtils
						.setParam(mContext, "CourierPassword", "");
				SharedPreferencesUtils
						.setParam(mContext, "ReviewResults", "");
				SharedPreferencesUtils.setParam(mContext, "CameraPhotoURL", "");
				SharedPreferencesUtils.setParam(mContext,
						"DefaultTemplateMessage", "");
				// 退出程序
				CancelAppDialog();
			} else if ("响铃教学".equals(intent.getExtras().getString(
					"ClearingResults"))) {
				Ring_teaching_Image.setVisibility(android.view.View.VISIBLE);
			} else if ("拨号键盘".equals(intent.getExtras().getString(
					"Message_type"))) {
				// A missing extra reads as false and takes the "off" branch.
				Boolean b = intent.getExtras().getBoolean(
						"isDistributionBtnChecked", false);
				if (b == true) {
					// s 拨号键
					isDistributionBtnChecked = true;
					isChangeDistributionBtnChecked = true;
					DistributionBtn.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.tab_main_distribution_up),
							null, null);
				} else {
					// f 拨号键
					isDistributionBtnChecked = false;
					// Unlike a local click, an "off" broadcast also locks the Distribution click
					// handling until an "on" broadcast arrives.
					isChangeDistributionBtnChecked = false;
					DistributionBtn.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.tab_main_distribution),
							null, null);
				}
			}
		}
	};

	// 两次按返回键退出程序
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of a back press counts; key repeats fall through to the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			long currentTime = System.currentTimeMillis();
			// backPressTime starts at 0, so the first press always shows the toast. For example, a
			// press at 10000 ms is stored; a press at 11500 ms is 1500 ms later and finishes the
			// activity; a press at 12500 ms would be 2500 ms later and only reset the timer.
			if ((currentTime - backPressTime) > 2000) {
				backPressTime = currentTime;
				ToastUtil.toast(mContext, "再次按返回键退出程序");
			} else {
				finish();
			}
			// The back event is never passed to super, so the default back handling does not run.
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	long backPressTime;

	/**
	 * Both branches remove the title bar, and true also adds fullscreen; it has to be called
	 * before setContentView.
	 */
	public void setFullScreen(boolean isFullScreen) {
		if (isFullScreen) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

	/**
	 * 强制退出
	 */
	private Dialog cancel_dialog;

	/**
	 * Cancels any dialog already shown, so repeated forced-logout broadcasts leave a single
	 * dialog.
	 */
	private void CancelAppDialog() {
		if (null != cancel_dialog) {
			cancel_dialog.cancel();
			cancel_dialog = null;
		}
		cancel_dialog = new Dialog(mContext, R.style.DIY_Dialog);
		cancel_dialog.setContentView(R.layout.dialog_task);
		TextView mTextView = (TextView) cancel_dialog
				.findViewById(R.id.Dialog_task_message);
		mTextView.setText("您的账户，异地登录");

		TextView closeBtn = (TextView) cancel_dialog
				.findViewById(R.id.Dialog_task_subMit);
		closeBtn.setText("关闭程序");
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancel_dialog.cancel();
				cancel_dialog = null;
				// Kills the whole app process, not just this activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		// Neither the back key nor an outside touch can close the dialog, so its button is the
		// only way out.
		cancel_dialog.setCancelable(false);
		cancel_dialog.setCanceledOnTouchOutside(false);
		cancel_dialog.show();
	}

	/**
	 * Sends a POST with no parameters. A transport failure schedules another attempt in 30000 ms
	 * and keeps repeating until a response arrives or onDestroy clears the handler. A response
	 * with a non-200 errorCode is not retried and leaves the bean unchanged.
	 */
	private void getConfigurationInfo() {
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.CONFIGURATION_INFO, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// 30秒后重试
						retryHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								getConfigurationInfo();
							}
						}, 30000);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						int code = GsonUtils.code(json, "errorCode");
						if (code == 200) {
							mConfigurationInfoBean = GsonUtils.json2bean(json,
									ConfigurationInfoBean.class);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		// Removes every pending retry, so no request starts after the activity is gone.
		retryHandler.removeCallbacksAndMessages(null);
	}
}
