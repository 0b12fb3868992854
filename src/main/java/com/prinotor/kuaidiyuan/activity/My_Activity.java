/*
 * Shows the courier's profile page and routes each row tap to its detail screen. Every time the
 * screen resumes, getMyInfo posts the stored courier ID and app uid and, on a 200 reply, fills the
 * text views and keeps the reply in data and money. The click handler reads that shared state, so
 * the profile and settings rows only open once a load has succeeded. The branch row opens a picker
 * for a result, and onActivityResult writes the chosen site straight into the title and address
 * views.
 */
package com.prinotor.kuaidiyuan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.bean.MyInfoBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.CircleImageView;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import java.text.DecimalFormat;

import org.apache.commons.lang3.StringUtils;

public class My_Activity extends BaseActivity {

	private TextView My_name, My_phone, My_company, My_singular, My_ranking,
			My_evaluation, My_money, My_integral, My_redEnvelope, My_title,
			My_addressinfo,My_scope;
	private CircleImageView headImg;
	private Context mContext;
	/**
	 * Wallet balance in the server's integer units, kept from the last load so the balance screen
	 * gets the raw value rather than the formatted text.
	 */
	private int money = 0;
	/**
	 * Stays null until the first successful load; the profile and settings rows check it before
	 * opening.
	 */
	private MyInfoBean.MyInfoData data;

	public int getLayout() {
		return R.layout.activity_my;
	}

	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("我");
		hideLeft();

		mContext = this;
		initView();
		Applications.getInstance().addActivity_JB(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The load runs on every resume rather than once in create, so edits made on screens
		// opened from here show up on return.
		getMyInfo();
	}

	private void initView() {

		setViewClick(R.id.My_userInfoRL);
		setViewClick(R.id.My_moneyRL);
		setViewClick(R.id.My_integralRL);
		setViewClick(R.id.My_redEnvelopeRL);
		setViewClick(R.id.My_branchesLL);
		setViewClick(R.id.My_MessageRL);
		setViewClick(R.id.My_AdviceRL);
		setViewClick(R.id.My_TellFriendRL);
		setViewClick(R.id.My_SettingsRL);

		headImg = (CircleImageView) findViewById(R.id.My_img_head);

		My_name = (TextView) findViewById(R.id.My_name);
		My_phone = (TextView) findViewById(R.id.My_phone);
		My_company = (TextView) findViewById(R.id.My_company_tv);

		My_singular = (TextView) findViewById(R.id.My_singular);
		My_ranking = (TextView) findViewById(R.id.My_ranking);

		My_evaluation = (TextView) findViewById(R.id.My_evaluation);

		My_money = (TextView) findViewById(R.id.My_money_tv);
		My_integral = (TextView) findViewById(R.id.My_integral_tv);
		My_redEnvelope = (TextView) findViewById(R.id.My_redEnvelope_tv);

		My_title = (TextView) findViewById(R.id.My_title);
		My_addressinfo = (TextView) findViewById(R.id.My_addressinfo);
		
		My_scope = (TextView) findViewById(R.id.My_scopeTV);

	}

	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.My_userInfoRL:

			// A non-empty name is taken as proof that a full profile arrived; otherwise the user
			// is asked to retry.
			if (data != null && !StringUtils.isEmpty(data.getName())) {
				Intent i = new Intent(mContext, PersonalInformation_Activity.class);
				i.putExtra("Avatar", data.getAvatar());
				i.putExtra("Phone", data.getPhone());
				i.putExtra("Sex", data.getGender());
				i.putExtra("Signature", data.getSignature());
				// 大于等于1 的时候  是审核通过了  0是 未通过
				if(data.getStatus() >= 1){
					i.putExtra("Status", "已通过");
				}else{
					i.putExtra("Status", "未通过");
				}
				startActivity(i);
			} else {
				showToast(mContext, "网络异常，请稍后重试...");
			}

			break;
		case R.id.My_moneyRL:
			Intent intent0 = new Intent(mContext, Sum_Activity.class);
			intent0.putExtra("Money", money);
			startActivity(intent0);
			break;
		case R.id.My_integralRL:
			Intent intent1 = new Intent(mContext, Integral_Activity.class);
			startActivity(intent1);
			break;
		case R.id.My_redEnvelopeRL:
			Intent intent2 = new Intent(mContext, RedEnvelope_Activity.class);
			startActivity(intent2);
			break;
		case R.id.My_branchesLL:
			Intent intent3 = new Intent(mContext, DistributingNode_Activity.class);
			// Request code 1 is the one onActivityResult matches to take the picked site.
			startActivityForResult(intent3, 1);
			break;
		case R.id.My_AdviceRL:
			Intent intent5 = new Intent(mContext, Feedback_Activity.class);
			startActivity(intent5);
			break;
		case R.id.My_TellFriendRL:
			Intent intent6 = new Intent(mContext, RecommendAwards_Activity.class);
			startActivity(intent6);
			break;
		case R.id.My_SettingsRL:
			// The settings screen needs the agreement link from the server, so it stays closed
			// until a load has supplied one.
			if(!(data == null) && !StringUtils.isEmpty(data.getZmprotocolURL())){
				Intent intent7 = new Intent(mContext, Settings_Activity.class);
				intent7.putExtra("ServiceAgreement", data.getZmprotocolURL());
				intent7.putExtra("contactUs", data.getContactUsURL());
				startActivity(intent7);
			}else{
				showToast(mContext, "当前网络延迟，请稍后重试");
			}

			break;
		}
	}

	// 转金额(int→double)
	public String IntConvertDouble(double money) {
		String moneys;
		if (money == 0) {
			moneys = "0.00";
		} else {
			// Divides by 100, so the int is read as hundredths: 12345 gives 123.45 and 100 gives
			// "1.00".
			moneys = String.valueOf(money / 100);
			DecimalFormat df = new DecimalFormat("###.00");

			Double money_double = Double.valueOf(moneys);

			// 如果小于1 那么就补全0
			if (money_double < 1 && money_double > 0) {
				// The "###.00" pattern drops the leading zero, so 5 formats as ".05" and the
				// prefix makes it "0.05". This only applies to values strictly between 0 and 1.
				moneys = "0" + df.format(money_double);

			} else {
				moneys = df.format(money_double);
			}
		}
		return moneys;
	}

	// MyInfo
	private void getMyInfo() {
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("courierId",
				(String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID",Applications.getInstance().getAppUid());


		http.send(HttpRequest.HttpMethod.POST, URL_Utils.MY_INFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a network failure the dialog's retry button closes the dialog and
						// calls getMyInfo again, with no limit on retries.
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dissMissDialog();

								getMyInfo();
							}
						});
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						int code = GsonUtils.code(json, "errorCode");
						String message = GsonUtils.message(json, "message");
						if (code == 200) {
							MyInfoBean bean = GsonUtils.json2bean(json,
									MyInfoBean.class);

							// This assignment is what enables the profile and settings rows; a
							// non-200 reply leaves the previous data in place and only shows the
							// message.
							data = bean.getData();

							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.me_touxiang) // 设置图片在下载期间显示的图片
									.showImageOnFail(R.drawable.me_touxiang) // 设置图片加载/解码过程中错误时候显示的图片
									// 设置下载的图片是否缓存在内存中
									.cacheInMemory(true)
									// 设置下载的图片是否缓存在SD卡中
									.cacheOnDisc(true)
									.build();

							// An empty avatar keeps the layout's default head image instead of
							// handing the loader an empty URL.
							if (!StringUtils.isEmpty(data.getAvatar())) {
								ImageLoader.getInstance().displayImage(
										data.getAvatar(), headImg, options);
							}

							My_name.setText(data.getName());
							My_phone.setText(data.getPhone());
							My_company.setText(data.getCompany());
							My_singular.setText(data.getSeizedCount() + "");
							My_ranking.setText(data.getRank() + "");
							My_evaluation.setText(data.getRate() + "");
							// The raw value is stored before it is formatted, so a tap on the
							// balance row passes the same number that is shown.
							money = data.getWallet();
							My_money.setText(IntConvertDouble(money));
							My_integral.setText(data.getPoints() + "");
							My_redEnvelope.setText(data.getLuckyDraw() + "");
							My_title.setText(data.getTitle());
							My_addressinfo.setText(data.getCityName() + " " + data.getAdName()
									+ " " + data.getSnippet());
						} else {
							ToastUtil.toast(mContext, message);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a confirmed pick from the branch screen updates the views; a cancelled pick leaves
		// the loaded values. onResume runs after this callback, so getMyInfo then reloads the page
		// from the server.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				My_title.setText(data.getStringExtra("siteName").toString());
				My_addressinfo.setText(data.getStringExtra("cityName")
						.toString()
						+ " "
						+ data.getStringExtra("adName").toString()
						+ " "
						+ data.getStringExtra("snippet").toString());
			}
		}
	}
}
