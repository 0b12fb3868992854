/*
 * Lets a courier withdraw part of their balance to their station. initView reads a
 * SitePrincipalBindingInFoBean from the intent, shows the balance converted from cents and the
 * withdrawal count limit, and registers the submit and complete buttons. On submit, the typed
 * amount is turned into cents and posted with the station, chief and courier data from the bean. A
 * successful reply swaps the form for the completion view, and the complete button calls
 * quitATActivity on the application.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.os.Bundle;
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
import com.prinotor.kuaidiyuan.bean.SitePrincipalBindingInFoBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现页面（提现到站点）
 * 
 */
public class SiteWithdraw_Activity extends BaseActivity {

	/**
	 * withdraw_meony shows the balance, formatted from cents by IntConvertDouble; withdraw_num
	 * shows the count limit taken from the bean.
	 */
	private TextView withdraw_meony, withdraw_num;
	private EditText meonyEd, remarkEd;// 提现金额,备注
	private LinearLayout WithdrawLL, CompleteLL;// 提现整个View,提交完成后整个View
	private SitePrincipalBindingInFoBean mSitePrincipalBindingInFoBean;
	private Context mContext;

	@Override
	public int getLayout() {
		return R.layout.activity_sitewithdraw;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("提现到站点");
		mContext = this;
		Applications.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		// Callers must put the bean under this key, because its data is read without checks here
		// and again on submit.
		mSitePrincipalBindingInFoBean = (SitePrincipalBindingInFoBean) getIntent()
				.getSerializableExtra("SitePrincipalBindingInFoBean");
		WithdrawLL = (LinearLayout) findViewById(R.id.SiteWithdraw_LL);
		CompleteLL = (LinearLayout) findViewById(R.id.SiteWithdraw_CompleteLL);
		withdraw_meony = (TextView) findViewById(R.id.SiteWithdraw_meony);
		withdraw_num = (TextView) findViewById(R.id.SiteWithdraw_num);
		meonyEd = (EditText) findViewById(R.id.SiteWithdraw_meonyEd);
		remarkEd = (EditText) findViewById(R.id.SiteWithdraw_remarkEd);

		setViewClick(R.id.SiteWithdraw_submit);// 提交
		setViewClick(R.id.SiteWithdraw_CompleteBtn);// 完成

		withdraw_meony.setText(IntConvertDouble(mSitePrincipalBindingInFoBean
				.getData().getCourierBlance()));
		withdraw_num.setText(mSitePrincipalBindingInFoBean.getData()
				.getCount_limit()
				+ "");
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.SiteWithdraw_submit:
			String meony = meonyEd.getText().toString();
			int amount;
			try {
				// amount is in cents, so typing "12.5" sends "1250".
				amount = StringConvertInt(meony);
			} catch (NumberFormatException e) {
				showToast(mContext, "请输入正确的提现金额");
				break;
			}

			// Only the first entry of the account list supplies stationActCode, so that list needs
			// at least one entry.
			Withdrawcash(mSitePrincipalBindingInFoBean.getData().getStationId(),
					mSitePrincipalBindingInFoBean.getData().getAccountList().get(0)
							.getStationActCode(), amount+"",
					mSitePrincipalBindingInFoBean.getData().getChief(),
					mSitePrincipalBindingInFoBean.getData().getChiefPhone(),
					mSitePrincipalBindingInFoBean.getData().getCourierName(),
					mSitePrincipalBindingInFoBean.getData().getCourierPhone(), remarkEd.getText().toString());
			break;
		case R.id.SiteWithdraw_CompleteBtn:
			Applications.getInstance().quitATActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 字符串转整型
	 * 
	 * @param money
	 * @return
	 */
	public int StringConvertInt(String money) {
		// The pattern always gives exactly two decimals and no grouping, so removing the point
		// below leaves the value in cents. For example, "12.5" formats to "12.50" and becomes
		// 1250, and "0.5" formats to ".50" and becomes 50.
		DecimalFormat df = new DecimalFormat("###.00");
		// Double.valueOf throws NumberFormatException on empty or non-numeric input; the submit
		// click catches it and asks for a proper amount.
		String m = df.format(Double.valueOf(money));
		String str = m.substring(0, m.indexOf(".")) + m.substring(m.indexOf(".") + 1);
		// A value too large for an int makes parseInt throw NumberFormatException, which the
		// submit click catches in the same way as bad input.
		return Integer.parseInt(str);
	}

	/**
	 * Int型转为Double
	 * 
	 * @param money
	 * @return
	 */
	public String IntConvertDouble(double money) {
		String moneys;
		// A zero balance skips formatting, because "###.00" would render it as ".00".
		if (money == 0f) {
			moneys = "0.00";
		} else {
			moneys = String.valueOf(money / 100);
			DecimalFormat df = new DecimalFormat("###.00");
			Double money_double = Double.valueOf(moneys);
			// The pattern drops the leading zero of fractions, so a 0 is added in front. For
			// example, 50 cents is 0.5, which formats to ".50" and is shown as "0.50", while 12345
			// cents is shown as "123.45".
			if (money_double < 1 && money_double > 0) {
				moneys = 0 + df.format(money_double);
			} else {
				moneys = df.format(money_double);
			}
		}
		return moneys;
	}

	/**
	 * 提现到站点
	 */
	private void Withdrawcash(final String stationId, final String stationActCode, final String amount,
			final String chief, final String chiefPhone, final String courierName, final String courierPhone,
			final String withdrawRemark) {
		showLodingDialog(mContext, "正在提现...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("stationId", stationId);
		params.addBodyParameter("stationActCode", stationActCode);
		params.addBodyParameter("amount", amount);
		params.addBodyParameter("chief", chief);
		params.addBodyParameter("chiefPhone", chiefPhone);
		params.addBodyParameter("courierName", courierName);
		params.addBodyParameter("courierPhone", courierPhone);
		params.addBodyParameter("withdrawRemark", withdrawRemark);

		// The callback can run again through the retry button, which calls this method with the
		// same captured arguments.
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.SITEWITHDRAWCASH, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissMissDialog();
				showNetWorkErrorDialog(mContext, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dissMissDialog();
						// The retry resends the identical request, including the amount already
						// converted to cents.
						Withdrawcash(stationId, stationActCode, amount, chief, chiefPhone, courierName, courierPhone,
								withdrawRemark);// 重新请求
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				// Errors are checked at two levels: errorCode 200 means the server handled the
				// request, and data.success says whether the withdrawal itself went through.
				if (code == 200) {
					try {
						JSONObject jsonData = new JSONObject(json).optJSONObject("data");
						Boolean success = jsonData.optBoolean("success");
						String dataMessage = jsonData.optString("message");
						if (success) {
							// The form is hidden and the completion view is shown in its place;
							// that view's button leaves through quitATActivity.
							WithdrawLL.setVisibility(View.GONE);
							CompleteLL.setVisibility(View.VISIBLE);
						} else {
							showToast(mContext, dataMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.toast(mContext, message);
				}
				// This runs after every branch, including a JSONException, because the catch only
				// logs. The failure path closes the dialog before it shows the error dialog.
				dissMissDialog();
			}
		});
	}
}
