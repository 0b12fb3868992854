/*
 * Shows a courier's income breakdown for one day, starting with today and letting the user switch
 * to any of the last seven days through a bottom picker popup. initView fills list_date with the
 * selectable days and requests today's figures. getTodayIncome posts the day to
 * URL_Utils.TODAY_MAKEMONEY; on errorCode 200 the parsed data is stored and setData writes it into
 * the title and text views. The date row opens the popup. Confirming a day records its index in
 * SelectDatePosition and requests that day, so the picker reopens on the last confirmed day.
 */
package com.prinotor.kuaidiyuan.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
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
import com.prinotor.kuaidiyuan.bean.TodayIncomeInfoBean;
import com.prinotor.kuaidiyuan.picker.TodayIncomePicker;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.DateUtil;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodayIncomeInfo_Activity extends BaseActivity {

	private Context mContext;
	private TodayIncomeInfoBean.TodayIncomeInfoData mTodayIncomeInfoData;
	private TextView totalPrice;
	private TextView date;
	private TextView orderNum;
	private TextView expressFee;// 运费奖励
	private TextView platformReward;// 平台奖励
	private TextView cashPayment;// 现金打款
	private TextView alPay;// 支付宝
	private TextView wxPay;// 微信支付
	private TextView voucher;// 代金券
	private TextView quicknessRewards;// 速度奖励
	private TextView fillInRewards;// 填单奖励
	private TextView recommendRewards;// 推荐奖励
	private PopupWindow mPopupWindow;
	private View PopupWindow_View;
	private int SelectDate = 7; // 选择的日期数量,前端默认7天
	/**
	 * Built once in initView. Index 0 is today and index i is i days back. The picker shows it,
	 * and the confirm handler maps the chosen index back to a date.
	 */
	private List<Date> list_date;
	/**
	 * Index into list_date, handed to the picker as its starting position. It changes only when a
	 * choice is confirmed, not when the popup is cancelled.
	 */
	private int SelectDatePosition = 0;// 选择的日期值，用于记录

	@Override
	public int getLayout() {
		return R.layout.activity_todayincome;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName(DateUtil.format(DateUtil.getToday(), "MM月dd日"));// 设置标题
		mContext = TodayIncomeInfo_Activity.this;
		initView();
	}

	private void initView() {
		// An empty data object rather than null, so the date row can open the picker before the
		// first response arrives.
		mTodayIncomeInfoData = new TodayIncomeInfoBean.TodayIncomeInfoData();
		list_date = new ArrayList<Date>();
		totalPrice = (TextView) findViewById(R.id.TodayIncome_totalPrice);
		date = (TextView) findViewById(R.id.TodayIncome_date);
		setViewClick(R.id.TodayIncome_dateLL);
		orderNum = (TextView) findViewById(R.id.TodayIncome_orderNum);
		expressFee = (TextView) findViewById(R.id.TodayIncome_expressFee);
		platformReward = (TextView) findViewById(R.id.TodayIncome_PlatformReward);
		cashPayment = (TextView) findViewById(R.id.TodayIncome_cashPayment);
		alPay = (TextView) findViewById(R.id.TodayIncome_alPay);
		wxPay = (TextView) findViewById(R.id.TodayIncome_wxPay);
		voucher = (TextView) findViewById(R.id.TodayIncome_voucher);
		quicknessRewards = (TextView) findViewById(R.id.TodayIncome_quicknessRewards);
		fillInRewards = (TextView) findViewById(R.id.TodayIncome_fillInRewards);
		recommendRewards = (TextView) findViewById(R.id.TodayIncome_recommendRewards);
		// With SelectDate at 7 the offsets run 0 to -6. If today is the 10th, the list holds the
		// 10th, 9th, … 4th, in that order.
		for (int i = 0; i < SelectDate; i++) {
			Date mDate = DateUtil.getBeforeAndAfterDate(DateUtil.getToday(), -i);
			list_date.add(mDate);
		}
		// The first load is today, which matches the initial SelectDatePosition of 0.
		getTodayIncome(DateUtil.format(DateUtil.getToday(), DateUtil.FORMAT_SHORT));
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.TodayIncome_dateLL:
			if (mTodayIncomeInfoData != null) {
				setTimerPopupWindow(SelectDatePosition);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Treats the argument as fen and returns yuan with two decimals, e.g. 12345 becomes 123.45 and
	 * is formatted as "123.45".
	 */
	public String IntConvertDouble(double money) {
		String moneys;
		// Zero is returned directly because the "###.00" pattern has no required integer digit and
		// would give ".00".
		if (money == 0) {
			moneys = "0.00";
		} else {
			// 分转换为元保留两位小数
			moneys = String.valueOf(money / 100);
			DecimalFormat df = new DecimalFormat("###.00");
			Double money_double = Double.valueOf(moneys);
			/** 如果在0-1之间(不包括0和1)，则要在前面添加0 **/

			if (money_double < 1 && money_double > 0) {
				// The pattern drops a lone leading zero, e.g. 50 fen gives 0.5, formatted as
				// ".50", then prefixed to "0.50".
				moneys = "0" + df.format(money_double);
			} else {
				moneys = df.format(money_double);
			}
		}
		return moneys;
	}

	/**
	 * 获取指定日期当天相关信息
	 * 
	 * @param day
	 */
	private void getTodayIncome(String day) {
		// The loading dialog opened here is closed on both the failure and the success path,
		// including when the server reports an error.
		showLodingDialog(mContext, "正在加载...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		// The courier id comes from shared preferences and falls back to an empty string when none
		// is stored.
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("day", day);
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.TODAY_MAKEMONEY, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissMissDialog();
				showToast(mContext, "小主，您的网络连接可能断开了...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				// Only errorCode 200 updates the stored data and the screen. Any other code just
				// toasts the server's message and keeps the previous figures.
				if (code == 200) {
					TodayIncomeInfoBean bean = GsonUtils.json2bean(json, TodayIncomeInfoBean.class);
					mTodayIncomeInfoData = bean.getData();
					setData(mTodayIncomeInfoData);
				} else {
					ToastUtil.toast(mContext, message);
				}
				dissMissDialog();
			}
		});
	}

	/**
	 * 设置请求刷新的数据内容
	 * 
	 * @param data
	 */
	private void setData(TodayIncomeInfoBean.TodayIncomeInfoData data) {
		// The title and date row follow the returned date, not the requested one. The amounts
		// below are shown exactly as the server sends them, each with a ￥ prefix, without going
		// through IntConvertDouble.
		TitleName(DateUtil.format(new Date(mTodayIncomeInfoData.getDate()), "MM月dd日"));// 设置标题
		totalPrice.setText(data.getTotal());
		String whatDay = DateUtil.getWeek(DateUtil.format(new Date(data.getDate()), "yyyy-MM-dd"));// 此处24小时格式时间，若是选择12小时，则可能异常
		date.setText(DateUtil.format(new Date(data.getDate()), "MM月dd日") + " " + whatDay);
		orderNum.setText(data.getNum() + "单");
		expressFee.setText("￥" + data.getExpress());
		platformReward.setText("￥" + data.getPlatform());
		cashPayment.setText("￥" + data.getCash());
		alPay.setText("￥" + data.getAlipay());
		wxPay.setText("￥" + data.getWechat());
		voucher.setText("￥" + data.getCoupon());
		quicknessRewards.setText("￥" + data.getTopSpeed());
		fillInRewards.setText("￥" + data.getPaperSheet());
		recommendRewards.setText("￥" + data.getRecommend());
	}

	/**
	 * 设置弹框主体内容
	 */
	private void setTimerPopupWindow(int position) {
		// list_date is filled in initView, so this branch is reached only if SelectDate is zero or
		// negative.
		if (list_date.isEmpty()) {
			ToastUtil.toast(mContext, "没有数据值");
		} else {
			// A second tap while the popup is showing does nothing.
			if (mPopupWindow == null || !mPopupWindow.isShowing()) {
				// The popup and its inflated view are created once and reused on every later
				// opening.
				if (mPopupWindow == null) {
					PopupWindow_View = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_todayincomepicker,
							null);
					mPopupWindow = new PopupWindow(mContext);
				}
				// Any open soft keyboard is closed before the picker appears.
				if (getCurrentFocus() != null) {
					// 隐藏键盘
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
				showPopupWindow(mPopupWindow, PopupWindow_View, position);
			}
		}
	}

	public void showPopupWindow(final PopupWindow popupWindow, View v, int position) {
		// Because the view is reused, each opening re-applies the size, background and picker
		// values and replaces both click listeners.
		if (!popupWindow.isShowing()) {
			popupWindow.setContentView(v);
			// The popup spans the full display width and wraps its content height.
			popupWindow.setWidth(((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth());
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			TextView tv_dimiss = (TextView) v.findViewById(R.id.popupwindow_todayIncomepicker_tv_dimiss);
			TextView tv_confirm = (TextView) v.findViewById(R.id.popupwindow_todayIncomepicker_tv_confirm);
			final TodayIncomePicker picker = (TodayIncomePicker) v.findViewById(R.id.popupwindow_todayIncomepicker_picker);
			picker.setValue(list_date, position);
			ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.white));
			popupWindow.setBackgroundDrawable(dw);
			// 取消按钮点击事件，关闭弹框
			tv_dimiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			// 选择完毕后的点击事件，选择结果更新
			tv_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirmed index is stored before the request, so the next opening starts
					// there whether or not the request succeeds.
					SelectDatePosition = picker.getPosition();
					getTodayIncome(DateUtil.format(list_date.get(SelectDatePosition), DateUtil.FORMAT_SHORT));
					popupWindow.dismiss();
				}
			});
			// Together with the background drawable set above, this lets a touch outside the popup
			// dismiss it.
			popupWindow.setOutsideTouchable(true);
			// The anchor view only supplies the window. The popup is pinned to the bottom-right
			// corner with no offset.
			popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		}
	}
}
