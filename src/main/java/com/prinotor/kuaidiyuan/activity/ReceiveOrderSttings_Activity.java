/*
 * Shows and saves a courier's order-receiving settings: the sound, vibration and form-filling
 * switches, a working time window, a scope address and a scope distance. On creation it looks up
 * the views, builds the 1 to 20 km list and fetches the current values from the server to fill the
 * checkboxes, the bonus label and the two times. Taps open a time picker or a distance picker in
 * one shared popup window, or start the scope screen, whose result fills the address label. Saving
 * posts the checkbox states and both time labels, and closes the page when the server answers with
 * errorCode 200. Both requests offer a retry on network failure.
 */
package com.prinotor.kuaidiyuan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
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
import com.prinotor.kuaidiyuan.picker.TimerPicker;
import com.prinotor.kuaidiyuan.picker.TodayIncomePicker;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 接单设置页面
 *
 */
public class ReceiveOrderSttings_Activity extends BaseActivity{

	private CheckBox checkSound;//接单提示音
	private CheckBox checkVibration;//接单震动
	private CheckBox checkfillForm;//填写表单

	private TextView rewards;//奖励
	private TextView startTime_tv;//工作开始时间
	private TextView endTime_tv;//工作结束时间
	private TextView scopeAddress_tv;//接单范围地址
	private TextView scopeDistance_tv;//接单范围距离
	private Context mContext;
	private View PopupWindow_View;
	/**
	 * One popup shared by the time and distance pickers. It is created on first use and gets new
	 * content each time it opens.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Updated together with its label when a time is confirmed in the picker.
	 */
	private String startTime;
	private String endTime;
	private List<String> list_Distance;
	/**
	 * Upper bound of the distance choices; initView turns it into the strings "1" to "20".
	 */
	private int Distance=20;
	@Override
	public int getLayout() {
		return R.layout.activity_receiveordersttings;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("接单设置");
		mContext=this;
		initView();
	}
	private void initView(){
		checkSound=(CheckBox)findViewById(R.id.ReceiveOrderSttings_checkSound);
		checkVibration=(CheckBox)findViewById(R.id.ReceiveOrderSttings_checkVibration);
		checkfillForm=(CheckBox)findViewById(R.id.ReceiveOrderSttings_checkfillForm);
		setViewClick(R.id.ReceiveOrderSttings_SaveBtn);
		rewards=(TextView) findViewById(R.id.ReceiveOrderSttings_Rewards);

		startTime_tv=(TextView)findViewById(R.id.ReceiveOrderSttings_startTime);
		setViewClick(R.id.ReceiveOrderSttings_startTime);

		setViewClick(R.id.ReceiveOrderSttings_scopeAddress);
		setViewClick(R.id.ReceiveOrderSttings_scopeDistance);

		scopeAddress_tv=(TextView)findViewById(R.id.ReceiveOrderSttings_scopeAddress);
		scopeDistance_tv=(TextView)findViewById(R.id.ReceiveOrderSttings_scopeDistance);

		endTime_tv=(TextView)findViewById(R.id.ReceiveOrderSttings_endTime);
		setViewClick(R.id.ReceiveOrderSttings_endTime);
		
		// Index a holds the value a+1, so a "5km" label maps to position 4.
		list_Distance=new ArrayList<>();
		for (int i = 1; i <=Distance; i++) {
			list_Distance.add(i+"");
		}
		
		getMyInfo();
	}
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
			case R.id.ReceiveOrderSttings_startTime://开始时间
				// The label is expected as hour:minute, so "07:00" splits into "07" and "00",
				// which seed the picker.
				String String_startTime=startTime_tv.getText().toString();
				String[] splits = String_startTime.split(":");
				setTimerPopupWindow(splits[0],splits[1],true);
				break;
			case R.id.ReceiveOrderSttings_endTime://结束时间
				String String_endTime=endTime_tv.getText().toString();
				String[] split_s = String_endTime.split(":");
				setTimerPopupWindow(split_s[0],split_s[1],false);
				break;
			case R.id.ReceiveOrderSttings_scopeAddress:// 接单范围地址
				// Request code 1 is the code onActivityResult checks before reading the chosen
				// address.
				Intent i=new Intent(mContext,ReceiveOrderScope_Activity.class);
				startActivityForResult(i, 1);
				break;
			case R.id.ReceiveOrderSttings_scopeDistance:// 范围距离设置
				// Finds the entry whose value plus "km" equals the label, so "5km" matches index
				// 4. If the label matches no entry, no popup opens.
				for (int a = 0; a < list_Distance.size(); a++) {
					String scopeDistance=list_Distance.get(a).toString()+"km";
					if(scopeDistance_tv.getText().toString().equals(scopeDistance)){
						setDistancePopupWindow(a);
					}
				}
				break;
			case R.id.ReceiveOrderSttings_SaveBtn://保存
				// The checkbox states are sent as the strings "true" and "false". The two time
				// labels hold the times loaded from the server or chosen through the picker.
				setOrderReceiving(checkSound.isChecked()+"",checkVibration.isChecked()+"",checkfillForm.isChecked()+"",startTime_tv.getText().toString(),endTime_tv.getText().toString());
				break;
			default:
				break;
		}
	}
	/**
	 * 返回金额方法，接口返回金额为分
	 * @param money
	 * @return
	 */
	public String IntConvertDouble(double money){
		// Turns cents into a two-decimal yuan string: 12345 becomes 123.45 and prints as "123.45",
		// and 100 prints as "1.00". Zero returns "0.00" without going through the format.
		String moneys = null;
		if(money==0){
			moneys="0.00";
		}else{
			moneys= String.valueOf(money/100);
			DecimalFormat df=new DecimalFormat("###.00");
			Double money_double=Double.valueOf(moneys);
			// The "###.00" pattern prints no integer digit for values below one, so 50 cents
			// formats as ".50" and the added "0" makes it "0.50".
			if(money_double<1&&money_double>0){
				moneys="0"+df.format(money_double);
			}else{
				moneys=df.format(money_double);
			}
		}
		return moneys;
	}
	private void setTimerPopupWindow(String defaultHourTime, String defaultMinuteTime,Boolean isStartTime) {
		// Only one popup shows at a time. The window is created once and reused; each opening
		// inflates the content of its own kind.
		if (mPopupWindow == null || !mPopupWindow.isShowing()) {
			// Inflated again on each opening, so the picker starts from the given defaults and
			// gets new listeners.
			PopupWindow_View = LayoutInflater.from(mContext).inflate(
					R.layout.popupwindow_timerpicker, null);
			if (mPopupWindow == null) {
				mPopupWindow = new PopupWindow(mContext);
			}
			// 隐藏软件盘
			if (getCurrentFocus() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								ReceiveOrderSttings_Activity.this.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			showPopupWindow(mPopupWindow, PopupWindow_View,  defaultHourTime,  defaultMinuteTime,isStartTime);

		}
	}

	@SuppressWarnings("deprecation")
	public void showPopupWindow(final PopupWindow popupWindow, View v,String defaultHourTime, String defaultMinuteTime,Boolean isStartTime) {
		if (!popupWindow.isShowing()) {
			popupWindow.setContentView(v);
			// The window spans the full screen width, wraps its content height and is anchored at
			// the bottom of the screen.
			popupWindow.setWidth(((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getWidth());
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			TextView tv_dimiss = (TextView) v
					.findViewById(R.id.popupwindow_timerpicker_tv_dimiss);
			TextView tv_confirm = (TextView) v
					.findViewById(R.id.popupwindow_timerpicker_tv_confirm);
			final TimerPicker picker = (TimerPicker) v
					.findViewById(R.id.popupwindow_timerpicker_picker);
			
			picker.setHourInitialValue(defaultHourTime);
			picker.setMinuteInitialValue(defaultMinuteTime);
			// With setOutsideTouchable below, this background lets a touch outside the window
			// dismiss it.
			ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.white));
			popupWindow.setBackgroundDrawable(dw);
			tv_dimiss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}

			});

			tv_confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Joins the picker's hour and minute with a colon, the same form OnViewClick
					// splits when the picker is opened again.
					String str_timer=picker.getHuorValue()+":"+picker.getMinuteValue();
					// isStartTime decides which field and label receive the chosen time.
					if(isStartTime){
						startTime=str_timer;
						startTime_tv.setText(str_timer);
					}else{
						endTime=str_timer;
						endTime_tv.setText(str_timer);
					}

					popupWindow.dismiss();
				}

			});
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		}
	}

	/**范围距离设置
	 * @param position
	 */
	private void setDistancePopupWindow(int position) {
		if (list_Distance == null && list_Distance.size() == 0) {
			ToastUtil.toast(mContext, "没有数据值");
		} else {
			if (mPopupWindow == null || !mPopupWindow.isShowing()) {
				PopupWindow_View = LayoutInflater.from(mContext).inflate(
						R.layout.popupwindow_todayincomepicker, null);
				if (mPopupWindow == null) {
					mPopupWindow = new PopupWindow(mContext);
				}
				if (getCurrentFocus() != null) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									ReceiveOrderSttings_Activity.this.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
				showDistancePopupWindow(mPopupWindow, PopupWindow_View, position);

			}
		}
	}

	@SuppressWarnings("deprecation")
	public void showDistancePopupWindow(final PopupWindow popupWindow, View v, int position) {
		if (!popupWindow.isShowing()) {
			popupWindow.setContentView(v);
			popupWindow.setWidth(((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getWidth());
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			TextView tv_dimiss = (TextView) v
					.findViewById(R.id.popupwindow_todayIncomepicker_tv_dimiss);
			TextView tv_confirm = (TextView) v
					.findViewById(R.id.popupwindow_todayIncomepicker_tv_confirm);
			final TodayIncomePicker picker = (TodayIncomePicker) v
					.findViewById(R.id.popupwindow_todayIncomepicker_picker);
			// Seeds the picker with the distance list and the index matched in OnViewClick.
			picker.setReceiveOrderScopeValue(list_Distance,position);
			
			ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.white));
			popupWindow.setBackgroundDrawable(dw);
			tv_dimiss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}

			});

			tv_confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				
					// Writes the chosen entry back with "km" appended, the form OnViewClick
					// matches against next time.
					scopeDistance_tv.setText(list_Distance.get(picker.getPosition())+"km");
					popupWindow.dismiss();
				}

			});
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		}
	}
	private void getMyInfo(){
		showLodingDialog(mContext);
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		// The courier is identified by the id stored in shared preferences, with an empty string
		// when none is stored, plus the app uid.
		params.addBodyParameter("courierId", (String)SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.MY_INFO, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String reason) {
				// The retry button closes the dialog and sends the same request again.
				showNetWorkErrorDialog(mContext, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dissMissDialog();
						getMyInfo();
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String json = response.result;
				// Only errorCode 200 counts as success; any other code shows the server's message
				// as a toast.
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				if (code == 200) {
				    MyInfoBean bean=GsonUtils.json2bean(json,MyInfoBean.class);
					MyInfoBean.MyInfoData data=bean.getData();
					if(data.getFillIn())
						checkfillForm.setChecked(true);
					else checkfillForm.setChecked(false);
					if(data.getRing())
						checkSound.setChecked(true);
					else checkSound.setChecked(false);
					if(data.getVibrate())
						checkVibration.setChecked(true);
					else checkVibration.setChecked(false);
					// The bonus arrives in cents and is shown in yuan through IntConvertDouble.
					rewards.setText("奖励"+IntConvertDouble(data.getFilledBonus())+"元");
					// Empty work times fall back to 07:00 and 19:00, so the time labels hold a
					// value the picker can split.
					if(!StringUtils.isEmpty(data.getWorkStartTime()))
						startTime_tv.setText(data.getWorkStartTime());else startTime_tv.setText("07:00");
					if(!StringUtils.isEmpty(data.getWorkEndTime()))
						endTime_tv.setText(data.getWorkEndTime());else endTime_tv.setText("19:00");
				} else {
					ToastUtil.toast(mContext, message);
				}
				// The loading dialog closes after both the success and the error-code branches.
				dissMissDialog();
			}
		});
	}
	
	
	/**
	 * The parameters are final so the retry listener can resend exactly the same values.
	 */
	private void setOrderReceiving(final String ring,final String vibrate,final String fillIn,final String workStartTime,final String workEndTime){
		showLodingDialog(mContext,"正在设置..");
		HttpUtils http=Applications.getHttpUtis();
		RequestParams params=new RequestParams();
		params.addBodyParameter("courierId", (String)SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("ring", ring);
		params.addBodyParameter("vibrate", vibrate);
		params.addBodyParameter("fillIn", fillIn);
		params.addBodyParameter("workStartTime", workStartTime);
		params.addBodyParameter("workEndTime", workEndTime);
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.ORDERRECEIVING_SETTING, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dissMissDialog();
				showNetWorkErrorDialog(mContext, new OnClickListener() {

					@Override
					public void onClick(View v) {
						dissMissDialog();
						// Retries with the values captured at the first tap, not the current state
						// of the screen.
						setOrderReceiving(ring, vibrate, fillIn, workStartTime, workEndTime);
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String json = response.result;
				int code = GsonUtils.code(json, "errorCode");
				String message=GsonUtils.message(json, "message");
				if (code == 200) {
					// A successful save closes the page and returns to the previous screen.
					finish();
				} else {
					ToastUtil.toast(mContext, message);
				}
				dissMissDialog();
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the scope screen, request code 1, that come back with RESULT_OK and
		// data are handled.
		if(requestCode==1&&resultCode==RESULT_OK&&data!=null){
			String address=data.getStringExtra("Address");
			String area=data.getStringExtra("Area");
			String city=data.getStringExtra("City");
			Double latitude=Double.valueOf(data.getDoubleExtra("Latitude", 0));
			Double longitude=Double.valueOf(data.getDoubleExtra("Longitude", 0));
			// The label shows city, area and address joined without separators, and only when an
			// address came back.
			if(!StringUtils.isEmpty(address))
				scopeAddress_tv.setText(city+area+address);
		}
	}
}
