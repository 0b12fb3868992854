/*
 * Lets a courier set the express, packaging and other fees for one order, shows their sum, and
 * posts the quote to the server. Fees are kept as whole hundredths and shown with one decimal by
 * getPrice. Holding a plus or minus button starts a worker thread that messages myHandler every
 * 200 ms, and the handler changes the fee chosen by touchType on the main thread. After a
 * successful post the screen stays locked until a broadcast reports payment, a renegotiation or a
 * cancelled order.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import java.text.DecimalFormat;

/**
 * 计价
 */
public class Clearing_Activity extends BaseActivity {
	/**
	 * Set to the activity itself in OnActCreate before initView uses it to register the receiver.
	 */
	private Context mContext;

	/**
	 * The three fees are in hundredths: the default 1000 shows as 10.0, and each step of 50 moves
	 * a fee by 0.5.
	 */
	private int ExpressFee = 1000; // 快递费
	private int PackagingFee = 0; // 包装费
	private int RestsFee = 0; // 其他费
	private String orderId;
	private int status;
	/**
	 * The channel and the Long fields below are filled from the payment broadcast and passed on to
	 * PayComplete_Activity; payPrice takes the amount of whichever channel was reported.
	 */
	private String channel;
	private Long payPrice;
	private Long AliPay;
	private Long WeChat;
	private Long Cash;
	private Long TopSpeed;
	private Long PaperSheet;
	private Long Coupon;
	private Long Recommend;
	private Long totalPriceL;

	private int InttotalPrice;
	private TextView totalPrice, submit;
	private EditText expressFee, packagingFee, restsFee;
	private LinearLayout expressFee_minusBtn, expressFee_addBtn,
			packagingFee_minusBtn, packagingFee_addBtn, RestsFee_minusBtn,
			RestsFee_addBtn;
	/**
	 * True once a quote is on the server, after a 200 reply or when opened with status 3. It
	 * blocks a second submit and decides whether leaving calls quitATActivity or just finish.
	 */
	private Boolean submitType = false;

	/**
	 * Shared with the worker threads: the UI thread sets it on touch and clears it on release or
	 * in onDestroy, and volatile makes each loop check see the latest value.
	 */
	private volatile boolean isOnLongClick;
	private MiusThread miusThread;
	private PlusThread plusThread;
	/**
	 * Selects the fee the handler changes: 0 express, 1 packaging, 2 other. It is set on every
	 * touch before the thread starts.
	 */
	private int touchType = 0;
	/**
	 * When false, the fee buttons still consume touches but change nothing.
	 */
	private boolean isOnTouch = true;

	public int getLayout() {
		return R.layout.activity_clearing;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("结算");
		mContext = this;
		initView();
		Applications.getInstance().addActivity(this);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.Clearing_leftBtn_RL_title:
			if (submitType) {// 结算消息发送后 点击返回键
				Applications.getInstance().quitATActivity();
			} else {
				finish();
			}
			break;

		// Fees are sent as integer hundredths in text, e.g. "1000" for 10.0.
		case R.id.Clearing_submit:
			if (!submitType) {// 尚未提交计价
				getQuote(orderId, ExpressFee + "", PackagingFee + "", RestsFee
						+ "");
			}
			break;
		}
	}

	private void initView() {
		Intent i = getIntent();
		orderId = i.getStringExtra("OrderID");
		status = i.getIntExtra("Status", 0);

		// Only broadcasts with this action from senders holding Applications.BROADCAST_PERMISSION
		// reach the receiver. It stays registered until onDestroy.
		IntentFilter filter = new IntentFilter("com.clearing.receiver");
		mContext.registerReceiver(broadcastReceiver, filter, Applications.BROADCAST_PERMISSION, null);

		totalPrice = (TextView) findViewById(R.id.Clearing_totalPrice);
		expressFee = (EditText) findViewById(R.id.Clearing_expressFee);
		packagingFee = (EditText) findViewById(R.id.Clearing_packagingFee);
		restsFee = (EditText) findViewById(R.id.Clearing_RestsFee);
		submit = (TextView) findViewById(R.id.Clearing_submit);
		setViewClick(R.id.Clearing_submit);
		setViewClick(R.id.Clearing_leftBtn_RL_title);
		setViewClick(R.id.Clearing_expressFee);

		// 设置触摸监听
		expressFee_minusBtn = (LinearLayout) findViewById(R.id.Clearing_expressFee_minusBtn);
		expressFee_addBtn = (LinearLayout) findViewById(R.id.Clearing_expressFee_addBtn);
		packagingFee_minusBtn = (LinearLayout) findViewById(R.id.Clearing_packagingFee_minusBtn);
		packagingFee_addBtn = (LinearLayout) findViewById(R.id.Clearing_packagingFee_addBtn);
		RestsFee_minusBtn = (LinearLayout) findViewById(R.id.Clearing_RestsFee_minusBtn);
		RestsFee_addBtn = (LinearLayout) findViewById(R.id.Clearing_RestsFee_addBtn);

		expressFee_minusBtn.setOnTouchListener(new CompentOnTouch());
		expressFee_addBtn.setOnTouchListener(new CompentOnTouch());
		packagingFee_minusBtn.setOnTouchListener(new CompentOnTouch());
		packagingFee_addBtn.setOnTouchListener(new CompentOnTouch());
		RestsFee_minusBtn.setOnTouchListener(new CompentOnTouch());
		RestsFee_addBtn.setOnTouchListener(new CompentOnTouch());

		isOnTouch = true;
		// status 3 已计价状态
		if (status != 3) {
			submitType = false;
			isOnTouch = true;
			// Only the express field and the total are set here, and the total equals the 1000
			// default. The packaging and other fields keep their layout text.
			totalPrice.setText(getPrice(ExpressFee + ""));
			expressFee.setText(getPrice(ExpressFee + ""));
		} else {
			// Saved fees arrive as longs and are narrowed to int. The fields and total show them,
			// and the submit button and fee buttons stay locked.
			ExpressFee = (int) i.getLongExtra("TransportFee", 0);
			PackagingFee = (int) i.getLongExtra("PackagingFee", 0);
			RestsFee = (int) i.getLongExtra("OtherFee", 0);

			expressFee.setText(getPrice(ExpressFee + ""));
			packagingFee.setText(getPrice(PackagingFee + ""));
			restsFee.setText(getPrice(RestsFee + ""));
			totalPrice.setText(getPrice((ExpressFee + PackagingFee + RestsFee)
					+ ""));
			submitType = true;
			submit.setBackgroundColor(Color.parseColor("#CCCCCC"));
			submit.setText("等待客户支付");
			submit.setEnabled(false);

			isOnTouch = false;
		}
	}

	/**
	 * Created when the activity is built on the main thread, so handleMessage runs there and may
	 * touch views. Message 1 lowers and message 2 raises the fee picked by touchType.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (touchType == 0) {
					// Below 50 the fee is clamped to 0 instead of going negative, e.g. 30 becomes
					// 0.
					if (ExpressFee >= 50) {
						ExpressFee = ExpressFee - 50;
						expressFee.setText(getPrice(ExpressFee + ""));
					} else {
						ExpressFee = 0;
						expressFee.setText("0.0");
					}
					CountTotalPrice();
				} else if (touchType == 1) {
					if (PackagingFee >= 50) {
						PackagingFee = PackagingFee - 50;
						packagingFee.setText(getPrice(PackagingFee + ""));
					} else {
						PackagingFee = 0;
						packagingFee.setText("0.0");
					}
					CountTotalPrice();
				} else if (touchType == 2) {
					if (RestsFee >= 50) {
						RestsFee = RestsFee - 50;
						restsFee.setText(getPrice(RestsFee + ""));
					} else {
						RestsFee = 0;
						restsFee.setText("0.0");
					}
					CountTotalPrice();
				}
				break;
			case 2:
				if (touchType == 0) {
					// Raises only while under 99900, so a fee built from 50-steps stops at 99900
					// (999.0). The total is recomputed even when nothing changed.
					if (ExpressFee < 99900) {
						ExpressFee = ExpressFee + 50;
						expressFee.setText(getPrice(ExpressFee + ""));
					}
					CountTotalPrice();
				} else if (touchType == 1) {
					if (PackagingFee < 99900) {
						PackagingFee = PackagingFee + 50;
						packagingFee.setText(getPrice(PackagingFee + ""));
					}
					CountTotalPrice();
				} else if (touchType == 2) {
					if (RestsFee < 99900) {
						RestsFee = RestsFee + 50;
						restsFee.setText(getPrice(RestsFee + ""));
					}
					CountTotalPrice();
				}
				break;
			}
		}
	};

	/**
	 * One instance serves each button: the view id picks touchType and whether the minus or plus
	 * branch runs.
	 */
	class CompentOnTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (isOnTouch) {
				switch (v.getId()) {
				case R.id.Clearing_expressFee_minusBtn:
					touchType = 0;
					onTouchChange("mius", event.getAction());
					break;
				case R.id.Clearing_expressFee_addBtn:
					touchType = 0;
					onTouchChange("plus", event.getAction());
					break;
				case R.id.Clearing_packagingFee_minusBtn:
					touchType = 1;
					onTouchChange("mius", event.getAction());
					break;
				case R.id.Clearing_packagingFee_addBtn:
					touchType = 1;
					onTouchChange("plus", event.getAction());
					break;
				case R.id.Clearing_RestsFee_minusBtn:
					touchType = 2;
					onTouchChange("mius", event.getAction());
					break;
				case R.id.Clearing_RestsFee_addBtn:
					touchType = 2;
					onTouchChange("plus", event.getAction());
					break;
				}
			}
			// Returning true consumes every event, so ACTION_UP and ACTION_CANCEL keep arriving
			// here and can stop the repeat.
			return true;
		}

	}

	/**
	 * On ACTION_DOWN a new thread starts with isOnLongClick set. On up or cancel the flag is
	 * cleared so the thread's loop ends, and a move sets it again while a thread exists. A quick
	 * tap still gives one step, because the thread posts its message after the sleep even if the
	 * flag was cleared meanwhile.
	 */
	private void onTouchChange(String methodName, int eventAction) {
		if ("mius".equals(methodName)) {
			if (eventAction == MotionEvent.ACTION_DOWN) {
				miusThread = new MiusThread();
				isOnLongClick = true;
				miusThread.start();
			} else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
				if (miusThread != null) {
					isOnLongClick = false;
				}
			} else if (eventAction == MotionEvent.ACTION_MOVE) {
				if (miusThread != null) {
					isOnLongClick = true;
				}
			}
		} else if ("plus".equals(methodName)) {
			if (eventAction == MotionEvent.ACTION_DOWN) {
				plusThread = new PlusThread();
				isOnLongClick = true;
				plusThread.start();
			} else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
				if (plusThread != null) {
					isOnLongClick = false;
				}
			} else if (eventAction == MotionEvent.ACTION_MOVE) {
				if (plusThread != null) {
					isOnLongClick = true;
				}
			}
		}
	}

	class MiusThread extends Thread {
		public void run() {
			// Each pass sleeps 200 ms and then posts message 1, so a hold lowers the fee by 50
			// about five times a second. The flag is checked only before the sleep.
			while (isOnLongClick) {
				try {
					Thread.sleep(200);
					myHandler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}
	}

	/**
	 * Same loop as MiusThread, but it posts message 2 to raise the fee.
	 */
	class PlusThread extends Thread {
		public void run() {
			while (isOnLongClick) {
				try {
					Thread.sleep(200);
					myHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}
	}

	/**
	 * Sums the three fees in hundredths and shows them, e.g. 1000 + 50 + 0 gives "10.5".
	 */
	private void CountTotalPrice() {
		int menoy = ExpressFee + PackagingFee + RestsFee;
		if (menoy != 0) {
			totalPrice.setText(getPrice(menoy + ""));
		} else {
			totalPrice.setText("0.0");
		}
	}

	/**
	 * Turns hundredths into text with one decimal: 1000 gives "10.0". For 50 the pattern yields
	 * ".5", and since 0.5 < 1 a leading "0" makes "0.5". Values between tenths are rounded by
	 * DecimalFormat's default mode.
	 */
	private String getPrice(String price) {
		Float folat = Float.valueOf(price) / 100;
		DecimalFormat decimalFormat = new DecimalFormat(".0");
		String p = decimalFormat.format(folat);
		Float fo_price = Float.valueOf(p);
		if (fo_price < 1) {
			p = "0" + p;
		}
		return p;
	}

	/**
	 * Goes the other way: a typed amount is multiplied by 100 and rounded to one decimal, e.g.
	 * "10.5" gives 1050.0.
	 */
	private Float getEditTextPrice(String price) {
		Float folat = Float.valueOf(price) * 100;
		DecimalFormat decimalFormat = new DecimalFormat(".0");
		String p = decimalFormat.format(folat);
		Float fo_price = Float.valueOf(p);
		return fo_price;
	}

	/**
	 * Formats with two decimals and drops the point to get hundredths: "12.5" becomes "12.50" and
	 * then 1250. For "0.5" the pattern gives ".50", so the digits are "50".
	 */
	public int StringConvertInt(String money) {
		DecimalFormat df = new DecimalFormat("###.00");
		String m = df.format(Double.valueOf(money));
		String str = m.substring(0, m.indexOf(".")) + m.substring(m.indexOf(".") + 1);
		int moneys = Integer.parseInt(str);
		return moneys;
	}

	/**
	 * 计价
	 * 
	 * @param orderId
	 *            订单Id
	 * @param transportFee
	 *            运费
	 * @param packagingFee
	 *            包装费
	 * @param otherFee
	 *            其他费用
	 */
	private void getQuote(final String orderId, final String transportFee,
			final String packagingFee, final String otherFee) {
		// 显示提交提示dialog
		showLodingDialog(mContext, "正在提交..");
		// Sends the fees as POST form fields to URL_Utils.QUOTE, together with the order id, the
		// courier id stored in shared preferences under "CourierID", and the app uid.
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("transportFee", transportFee);
		params.addBodyParameter("packagingFee", packagingFee);
		params.addBodyParameter("otherFee", otherFee);
		params.addBodyParameter("courierId",
				(String) SharedPreferencesUtils.getParam(mContext,
						"CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance()
				.getAppUid());
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.QUOTE, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						dissMissDialog();
						// The error dialog's button retries with the same four values, so the
						// retry can repeat as often as the request fails.
						showNetWorkErrorDialog(mContext,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dissMissDialog();
										getQuote(orderId, transportFee,
												packagingFee, otherFee);
									}
								});
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						// errorCode 200 means accepted, and the screen is then locked as in the
						// status 3 case. Any other code shows the server message and leaves the
						// fees editable.
						int code = GsonUtils.code(json, "errorCode");
						String message = GsonUtils.message(json, "message");
						if (code == 200) {
							submitType = true;
							submit.setBackgroundColor(Color.parseColor("#CCCCCC"));
							submit.setText("等待客户支付");
							submit.setEnabled(false);

							isOnTouch = false;
						} else {
							ToastUtil.toast(mContext, message);
						}
						dissMissDialog();
					}
				});
	}

	/**
	 * Acts on the "ClearingResults" extra. A payment result opens PayComplete_Activity with the
	 * amounts, and a renegotiation unlocks the button and fee controls. A cancellation unlocks
	 * them and then closes the screen.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("结算推送".equals(intent.getExtras().getString("ClearingResults"))) {
				String json = intent.getExtras().getString("JsonStr");
				channel = GsonUtils.message(json, "channel");
				// The channel key names which amount to read, and the label is replaced by
				// readable text. For any other channel, payPrice keeps its earlier value, which is
				// null if none has arrived yet.
				if ("AliPay".equals(channel)) {
					AliPay = GsonUtils.getLong(json, "AliPay");
					channel = "支付宝支付";
					payPrice = AliPay;
				} else if ("WeChat".equals(channel)) {
					WeChat = GsonUtils.getLong(json, "WeChat");
					channel = "微信支付";
					payPrice = WeChat;
				} else if ("Cash".equals(channel)) {
					Cash = GsonUtils.getLong(json, "Cash");
					channel = "现金支付";
					payPrice = Cash;
				}
				TopSpeed = GsonUtils.getLong(json, "TopSpeed");
				PaperSheet = GsonUtils.getLong(json, "PaperSheet");
				Coupon = GsonUtils.getLong(json, "Coupon");
				Recommend = GsonUtils.getLong(json,"Recommend");
				totalPriceL = GsonUtils.getLong(json, "totalPrice");

				Intent i = new Intent(mContext, PayComplete_Activity.class);
				i.putExtra("Type", "结算页面");
				i.putExtra("channel", channel);
				i.putExtra("totalPrice", totalPriceL);
				i.putExtra("payPrice", payPrice);
				i.putExtra("TopSpeed", TopSpeed);
				i.putExtra("PaperSheet", PaperSheet);
				i.putExtra("Coupon", Coupon);
				i.putExtra("Recommend",Recommend);

				// Unlocking here means that if this screen is destroyed later, onDestroy takes the
				// finish path rather than quitATActivity.
				submitType = false;
				isOnTouch = true;
				startActivity(i);
			} else if ("重新议价".equals(intent.getExtras().getString(
					"ClearingResults"))) {
				submitType = false;
				isOnTouch = true;

				submit.setBackgroundColor(Color.parseColor("#F39800"));
				submit.setText("确认");
				submit.setEnabled(true);
			} else if ("取消订单".equals(intent.getExtras().getString(
					"ClearingResults"))) {
				submitType = false;
				isOnTouch = true;

				submit.setBackgroundColor(Color.parseColor("#F39800"));
				submit.setText("确认");
				submit.setEnabled(true);
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		// Stops any repeat thread still running, since their loops read only this flag.
		isOnLongClick = false;
		// After a submitted quote, leaving goes through quitATActivity, as the back button does.
		if (submitType) {// 结算消息已发送
			Applications.getInstance().quitATActivity();
		} else {
			finish();
		}
	}
}
