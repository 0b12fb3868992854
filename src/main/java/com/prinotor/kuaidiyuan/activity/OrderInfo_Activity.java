/*
 * Shows one courier order fetched by the ID in the launching intent, and lets the courier call the
 * shipper, scan or type a barcode to bind to the order, and acknowledge a cancellation. Each of
 * the three requests (detail, bind, cancel) sends its response JSON to mHandler with what codes 1,
 * 2 and 3, and the handler updates the UI on the main thread. OrderID is read in initView and used
 * by all three requests. isRemoveOrder is set when the server answers 513 or a cancel broadcast
 * arrives, and from then on the back key sends removeOrder instead of closing the page.
 */
package com.prinotor.kuaidiyuan.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.adapter.OrderInfoImg_Adapter;
import com.prinotor.kuaidiyuan.bean.OrderInfoBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.HorizontalListView;
import com.prinotor.kuaidiyuan.util.RegexUtil;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;
import com.prinotor.kuaidiyuan.zxing.MipcaActivityCapture;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页
 */

public class OrderInfo_Activity extends BaseActivity  {
	/**
	 * 取货位置及距离
	 */
	private TextView pickUpAddress, pickUpdistance;
	/**
	 * 发件人姓名,拨打电话 ,所在地,详细地址
	 */
	private TextView senderName, senderPhone, senderCity, senderAddressInfo;
	/**
	 * 收件人姓名,拨打电话 ,所在地,详细地址
	 */
	private TextView recipientsName, recipientsPhone, recipientsCity,
			recipientsAddressInfo;
	/**
	 * 物品数量
	 */
	private TextView goodsNum;
	/**
	 * 物品重量
	 */
	private TextView goodsWeight;
	/**
	 * 条形码输入框
	 */
	private EditText ExpressNumEd;
	/**
	 * 图片列表显示
	 */
	private HorizontalListView mHorizontalListView;
	/**
	 * 提交按钮
	 */
	private TextView subMitExpressNumBtn,hint,completeOrderTime;
	/**
	 * 订单编号
	 */
	private String OrderID ,ShipperPhone;
	/**
	 * ExpandLL and MergeLL are the expand and collapse triggers for ExpandOrderInfoLL, and only
	 * one of the two is visible after a tap.
	 */
	private RelativeLayout completeTimeRL,ExpandLL,MergeLL;
	private LinearLayout ExpandOrderInfoLL;
	private OrderInfoImg_Adapter adapter;
	private Button cancelOkBtn;
	private Context mContext;
	/**
	 * Set true when the order is reported cancelled, and reset to false only after the cancel
	 * request succeeds. onKeyDown reads it to decide what the back key does.
	 */
	private Boolean isRemoveOrder = false;
	@Override
	public int getLayout() {
		return R.layout.activity_orderinfo;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("订单详情");
		mContext = this;
		// initView must run before getOrderInfo, because OrderID is only read from the intent
		// inside initView.
		initView();
		getOrderInfo(OrderID);
		Applications.getInstance().addActivity(this);
	}

	private void initView() {
		OrderID = getIntent().getStringExtra("OrderID");
		// The receiver is registered with Applications.BROADCAST_PERMISSION, so only senders
		// holding that permission reach it. It is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("com.orderInfo.receiver");
		mContext.registerReceiver(broadcastReceiver, filter, Applications.BROADCAST_PERMISSION, null);
		pickUpAddress = (TextView) findViewById(R.id.OrderInfo_pickUpAddress);
		pickUpdistance = (TextView) findViewById(R.id.OrderInfo_pickUpdistance);
		senderName = (TextView) findViewById(R.id.OrderInfo_senderName);
		senderPhone = (TextView) findViewById(R.id.OrderInfo_senderPhone);
		senderCity = (TextView) findViewById(R.id.OrderInfo_senderCity);
		senderAddressInfo = (TextView) findViewById(R.id.OrderInfo_senderAddressInfo);

		recipientsName = (TextView) findViewById(R.id.OrderInfo_recipientsName);
		recipientsPhone = (TextView) findViewById(R.id.OrderInfo_recipientsPhone);
		recipientsCity = (TextView) findViewById(R.id.OrderInfo_recipientsCity);
		recipientsAddressInfo = (TextView) findViewById(R.id.OrderInfo_recipientsAddressInfo);
		goodsNum = (TextView) findViewById(R.id.OrderInfo_goodsNum);
		goodsWeight = (TextView) findViewById(R.id.OrderInfo_orderWeight);
		ExpressNumEd = (EditText) findViewById(R.id.OrderInfo_ExpressNumEd2);
		// The watcher shows the submit button only while the barcode text is long enough (see
		// afterTextChanged).
		ExpressNumEd.addTextChangedListener(mTextWatcherExpressNumEd);
		mHorizontalListView = (HorizontalListView) findViewById(R.id.OrderInfo_HorizontalListView);
		subMitExpressNumBtn = (TextView) findViewById(R.id.OrderInfo_Btn_subMitExpressNum);
		subMitExpressNumBtn.setOnClickListener(this);
		setViewClick(R.id.OrderInfo_pickCallPhone);
		setViewClick(R.id.OrderInfo_ScanBtn);
		
		hint = (TextView) findViewById(R.id.OrderInfo_hint);
		completeOrderTime = (TextView) findViewById(R.id.OrderInfo_CompleteTime);
		hint.setText("先和客户联系一下再过去哟～\n帮用户填写纸单有奖励哟～");
		completeTimeRL = (RelativeLayout) findViewById(R.id.OrderInfo_CompleteTimeRL);
		setViewClick(R.id.OrderInfo_CompleteTimeRL);
		
		ExpandLL =  (RelativeLayout) findViewById(R.id.OrderInfo_ExpandLL);
		ExpandLL.setOnClickListener(this);
		
		ExpandOrderInfoLL =  (LinearLayout) findViewById(R.id.OrderInfo_ExpandOrderInfoLL);
		MergeLL =  (RelativeLayout) findViewById(R.id.OrderInfo_MergeLL);
		MergeLL.setOnClickListener(this);
		
		cancelOkBtn=  (Button) findViewById(R.id.OrderInfo_cancelOkBtn);
		// The cancel-acknowledge button stays hidden until a 513 response or a cancel broadcast
		// reveals it.
		cancelOkBtn.setVisibility(View.GONE);
		cancelOkBtn.setOnClickListener(this);
	}

	/**
	 * Handles the three request results on the thread that created the activity: 1 is order
	 * detail, 2 is barcode binding, 3 is order cancellation.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				// errorCode 200 means success and 513 means the order was cancelled. Any other
				// code only shows the server message.
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				if (code == 200) {
					OrderInfoBean bean = GsonUtils.json2bean(json, OrderInfoBean.class);
					OrderInfoBean.OrderInfoData data = bean.getData();
					// The distance runs from MainActivity's stored courier position to the pickup
					// point. calculateLineDistance returns meters, so 2345.6 becomes 2.3456 km and
					// shows as "2.3km", while 850 shows as "850.0m". Exactly 1000 stays in meters
					// because the test is strict.
					LatLng mStartLatLng=new LatLng(MainActivity.Latitude, MainActivity.Longitude);
					LatLng mendLatLng=new LatLng(data.getLatitude(), data.getLongitude());
					Float m=AMapUtils.calculateLineDistance(mStartLatLng,mendLatLng);
					String distance="";
					if (m>1000) {
						Float km=m/1000;
						distance=getDistance(km+"")+"km";
					}else {
						distance=getDistance(m+"")+"m";
					}
					try {
						String endTime=data.getEndBookTime();
						if (!StringUtils.isEmpty(endTime)) {
							// endBookTime arrives as yyyyMMddHHmmss and is shown as month-day
							// hour:minute. A parse failure is caught, so the deadline line keeps
							// its layout text.
							SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
							SimpleDateFormat sdf2=new SimpleDateFormat("MM-dd HH:mm");
							completeOrderTime.setText("请在"+sdf2.format(sdf.parse(endTime))+"之前完成订单");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					pickUpdistance.setText("距离:"+distance);
					pickUpAddress.setText(data.getPickupAddress());
					// Kept in a field so the call button can dial it later.
					ShipperPhone = data.getShipperPhone();
					senderName.setText(data.getShipperName());
										
					senderPhone.setText(data.getShipperPhone());
					senderCity.setText(data.getShipperProvince() + " "
							+ data.getShipperCity() + " "
							+ data.getShipperDistrict());
					// A house number that is null, empty or the literal text "null" is blanked, so
					// the address never ends in "null".
					String ShipperHouseNum = data.getShipperHouseNum();
					if (ShipperHouseNum == null || StringUtils.isEmpty(ShipperHouseNum)
							|| ("null").equals(ShipperHouseNum)) {
						ShipperHouseNum = "";
					}
					senderAddressInfo.setText(data.getShipperAddress() + " "
							+ ShipperHouseNum);
					
					recipientsName.setText(data.getRecipientName());
					recipientsPhone.setText(data.getRecipientPhone());
					recipientsCity.setText(data.getRecipientProvince() + " "
							+ data.getRecipientCity() + " "
							+ data.getRecipientDistrict());
					String RecipientHouseNum = data.getRecipientHouseNum();
					if (RecipientHouseNum == null || StringUtils.isEmpty(RecipientHouseNum)
							|| ("null").equals(RecipientHouseNum)) {
						RecipientHouseNum = "";
						
					}
					recipientsAddressInfo.setText(data.getRecipientAddress() + " "
							+ RecipientHouseNum);
								
					goodsNum.setText("物品数量x" + data.getCountOfObjects());
					// totalWeight is in grams, shown in kg with its fraction (1500 -> 1.5kg).
					goodsWeight.setText("共"
							+ (data.getTotalWeight() / 1000.0) + "kg");
					List<OrderInfoBean.OrderInfoData.PictureUrl> list = new ArrayList<OrderInfoBean.OrderInfoData.PictureUrl>();
					list = data.getPicture();
					adapter = new OrderInfoImg_Adapter(mContext, list);
					mHorizontalListView.setAdapter(adapter);
				}else if (code==513) {
					hideLeft();
					isRemoveOrder = true;
					ExpandOrderInfoLL.setVisibility(View.GONE);
					completeTimeRL.setVisibility(View.GONE);
					ExpandLL.setVisibility(View.VISIBLE);
					cancelOkBtn.setVisibility(View.VISIBLE);
				}else {
					showToast(mContext, message);
				}
				// The loading dialog is dismissed whichever branch ran.
				dissMissDialog();
				break;
			case 2:
				//绑定条形码去用过后，就停止运动上报
				SharedPreferencesUtils.setParam(mContext, "OrderInfoLocation", "");
				// The upload service is stopped through an action intent limited to this app's own
				// package.
				Intent i_service = new Intent("com.prinotor.kuaidi.uploading_location");    
				i_service.setPackage(getPackageName());
				stopService(i_service);    
				dissMissDialog();
				String bindJson = (String) msg.obj;
				int bindCode = GsonUtils.code(bindJson, "errorCode");
				String bindMessage = GsonUtils.message(bindJson, "message");
				try {
					// On success the server's data.status is passed, together with OrderID, to
					// Clearing_Activity. This page stays open beneath it.
					if (bindCode == 200) {
							JSONObject jsonvalue = new JSONObject(bindJson);
							JSONObject jsonData = jsonvalue.optJSONObject("data");
							int status = jsonData.optInt("status");
							Intent i = new Intent(mContext, Clearing_Activity.class);
							i.putExtra("OrderID", OrderID);
							i.putExtra("Status", status);
							startActivity(i);
					}else {
						ToastUtil.toast(mContext, bindMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				String cancelJson = (String) msg.obj;
				int cancelCode = GsonUtils.code(cancelJson, "errorCode");
				// Only a 200 answer clears the task state and closes the page. Any other code just
				// dismisses the dialog, so the courier stays on the cancelled view.
				if (cancelCode == 200) {
					isRemoveOrder = false;
					MainActivity.isReceiveOrderF = true;
					SharedPreferencesUtils.setParam(mContext, "IsStartTask", "");	
					finish();
				}
				dissMissDialog();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.OrderInfo_CompleteTimeRL:
			//跳转奖励规则
			Intent rulesIntent = new Intent(mContext, WebViewBase_Activity.class);
			rulesIntent.putExtra("TitleName", "奖励规则");	
			// The rules URL comes from configuration loaded by MainActivity. Until that exists, a
			// toast is shown instead of opening the page.
			if (MainActivity.mConfigurationInfoBean != null) {
				String Reward_rules_url = MainActivity.mConfigurationInfoBean.getData().getReward_rules_url();
				rulesIntent.putExtra("WebURL", Reward_rules_url);
				startActivity(rulesIntent);
			}else {
				showToast(mContext, "暂时没有次功能");
			}
			break;
		case R.id.OrderInfo_pickCallPhone:
			// ACTION_CALL places the call directly rather than opening the dialer.
			if (!StringUtils.isEmpty(ShipperPhone)) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + ShipperPhone));
				mContext.startActivity(intent);
			}else {
				showToast(mContext, "用户没提供联系方式");
			}
			break;
		// Expanding hides its own trigger and shows the collapse trigger. The MergeLL case below
		// does the reverse.
		case R.id.OrderInfo_ExpandLL:
			ExpandLL.setVisibility(View.GONE);
			ExpandOrderInfoLL.setVisibility(View.VISIBLE);
			MergeLL.setVisibility(View.VISIBLE);
			break;
		case R.id.OrderInfo_MergeLL:
			MergeLL.setVisibility(View.GONE);
			ExpandOrderInfoLL.setVisibility(View.GONE);
			ExpandLL.setVisibility(View.VISIBLE);
			break;
		case R.id.OrderInfo_Btn_subMitExpressNum:
			// Sends whatever is in the box. The button is only visible once the text passes the
			// watcher's length check.
			postBindBarcode(OrderID, ExpressNumEd.getText().toString());
			break;
		case R.id.OrderInfo_ScanBtn:
			Intent intent = new Intent();
			intent.setClass(mContext, MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 1 is the one matched in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.OrderInfo_cancelOkBtn:
			NotificationManager mNotificationManager = (NotificationManager)
					mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// Notification 100 is removed before the cancel request is sent.
			mNotificationManager.cancel(100);
			removeOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * Rounds the value to one decimal place. The ".0" pattern has no minimum integer digit, so
	 * values below 1 lose their leading zero, and that zero is added back here: "0.46" formats to
	 * ".5" and is returned as "0.5", while "2.3456" becomes "2.3".
	 */
	private String getDistance(String distance){
		Float folat = Float.valueOf(distance);
		DecimalFormat decimalFormat=new DecimalFormat(".0");
		String p=decimalFormat.format(folat);
		Float fo_distance = Float.valueOf(p);
		if (fo_distance<1) {
			p = "0"+p;
		}
		return p;
	}
	

	private void getOrderInfo(final String order_Id) {
		showLodingDialog(mContext,"正在查询...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		// The timestamp query makes each URL unique, so a cached earlier response is not returned.
		http.send(HttpRequest.HttpMethod.GET, URL_Utils.ORDERINFO + "/" + order_Id+"?time="+System.currentTimeMillis(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						// The network error dialog's retry button dismisses it and reissues the
						// same request with the same order ID. The other two requests retry the
						// same way.
						dissMissDialog();
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dissMissDialog();
								getOrderInfo(order_Id);
							}
						});
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						Message msg = mHandler.obtainMessage(1, json);
						mHandler.sendMessage(msg);
					}
				});
	}

	private void postBindBarcode(final String orderId, final String barcode) {
		showLodingDialog(mContext,"正在提交..");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		//订单 Id
		params.addBodyParameter("orderId", orderId);
		//条形码
		params.addBodyParameter("barcode", barcode);
		//快递员 ID
		params.addBodyParameter("courierId", (String)SharedPreferencesUtils.getParam(
				mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());	
		
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.BIND_BARCODE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						dissMissDialog();
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dissMissDialog();
								postBindBarcode(orderId, barcode);
							}
						});
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						Message msg = mHandler.obtainMessage(2, json);
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * 取消任务
	 */

	private void removeOrder() {
		showLodingDialog(mContext,"正在提交..");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		//快递员 ID
		params.addBodyParameter("courierId", (String)SharedPreferencesUtils.getParam(
				mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());	
		//订单 ID
		params.addBodyParameter("orderId", OrderID);
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.CANCLE_ORDER, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						dissMissDialog();
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dissMissDialog();
								removeOrder();
							}
						});
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						Message msg = mHandler.obtainMessage(3, json);
						mHandler.sendMessage(msg);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Results other than RESULT_OK are ignored. A scan that reads as a URL is rejected as
			// not a barcode.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (RegexUtil.isUrl(bundle.getString("result"))) {
					showToast(mContext, "请扫描正确的条形码");
				}else {								
					// Setting the text fires the watcher, which shows the submit button for long
					// enough codes.
					ExpressNumEd.setText(bundle.getString("result"));
				}
			}
			break;
		default:
			break;
		}
	}


	/**
	 * 扫描条形码文本框监听
	 */
	TextWatcher mTextWatcherExpressNumEd = new TextWatcher() {
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The submit button appears at 8 or more characters and is hidden at 7 or fewer.
			if (temp.length() > 7) {
				subMitExpressNumBtn.setVisibility(View.VISIBLE);
			} else {
				subMitExpressNumBtn.setVisibility(View.GONE);
			}
		}
	};
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {		
			String getType = intent.getStringExtra("Message_type");
			// Only the cancel-order message type is acted on. It produces the same cancelled view
			// as a 513 response and also hides the hint text.
			if ("取消订单".equals(getType)) {
				ExpandOrderInfoLL.setVisibility(View.GONE);
				completeTimeRL.setVisibility(View.GONE);
				ExpandLL.setVisibility(View.VISIBLE);
				cancelOkBtn.setVisibility(View.VISIBLE);
				hint.setVisibility(View.INVISIBLE);
				hideLeft();
				isRemoveOrder = true;
			}
		}
	};
	
	@Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // This matches the registration in initView, so the receiver does not outlive the
        // activity.
        unregisterReceiver(broadcastReceiver);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the order is cancelled, back sends the cancel request. The page then closes
			// only when handler case 3 gets a 200.
			if (isRemoveOrder) {
				removeOrder();
			}else {
				finish();
			}
			// Returning false after handling back stops the default back behaviour from also
			// running.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
