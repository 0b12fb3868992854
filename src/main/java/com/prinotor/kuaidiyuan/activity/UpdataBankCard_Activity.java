/*
 * Lets a courier replace the bank card tied to their verified name. Two text watchers check the ID
 * number and the card number on every edit, write to two shared flags, and enable the submit
 * button only when both flags are true. Submit first posts the card number to a verification
 * endpoint. A confirmation dialog appears only if the server returns code 200 and data.checked is
 * "true"; confirming then posts the ID, the card, the stored courier ID and the app user ID to the
 * update endpoint. If either request fails on the network, a dialog offers to resend it with the
 * same arguments.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.prinotor.kuaidiyuan.util.IdCheckUtil;
import com.prinotor.kuaidiyuan.util.RegexUtil;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改银行卡
 */
public class UpdataBankCard_Activity extends BaseActivity {

	private Context mContext;
	private EditText newBankCardNumEd;// 新银行卡
	private EditText IDCardEd;// 身份证
	private String name;
	private TextView name_tv;
	private Button submit;
	/**
	 * Both flags start false, so submit stays disabled until both watchers have seen valid text.
	 * Each watcher writes only its own flag and reads the other one.
	 */
	private Boolean IDCardB = false;
	private Boolean bankNumB = false;

	@Override
	public int getLayout() {
		return R.layout.activity_updatabankcard;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("修改银行卡");
		initView();
	}

	private void initView() {

		// The name from the launching intent is only shown as a label. Neither request sends it.
		name = getIntent().getStringExtra("name");
		name_tv = (TextView) findViewById(R.id.UpdataBankCard_name);
		name_tv.setText(name + "（实名认证姓名）");
		submit = (Button) findViewById(R.id.UpdataBankCard_submit);
		submit.setOnClickListener(this);
		newBankCardNumEd = (EditText) findViewById(R.id.UpdataBankCard_newBankCardNum);
		newBankCardNumEd.addTextChangedListener(mTextWatcherBankNum);
		IDCardEd = (EditText) findViewById(R.id.UpdataBankCard_IDCard);
		IDCardEd.addTextChangedListener(mTextWatcherIdCard);
		// The disabled, gray start state matches the two false flags. Only the watchers switch the
		// button to enabled with the orange background.
		submit.setEnabled(false);
		submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
			case R.id.UpdataBankCard_submit:
				// The card number is read from the field at click time and sent for verification
				// only. Nothing is updated until the user confirms in the dialog.
				VerificationBankCard(newBankCardNumEd.getText().toString());
				break;
		}
	}

	private void showConfirmBindBankCard(String BankCard) {
		showSystemDialog(mContext, "确认银行卡号", BankCard, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both fields are read again when the user confirms, so the request carries
				// whatever the fields hold at that moment.
				updataBankCard(IDCardEd.getText().toString(), newBankCardNumEd.getText().toString());
				dissMissDialog();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dissMissDialog();
			}
		});
	}

	/**
	 * bankno is final so the retry listener can resend the same number after a network failure.
	 */
	private void VerificationBankCard(final String bankno) {
		showLodingDialog(mContext, "正在验证卡号");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("bankno", bankno);
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.VERIFICATION_BANKCARD, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissMissDialog();
				showNetWorkErrorDialog(mContext, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dissMissDialog();
						VerificationBankCard(bankno);
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dissMissDialog();
				String json = arg0.result;
				// The loading dialog is closed before the code is checked. A code other than 200,
				// or a checked value other than "true", shows the server message as a toast.
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				if (code == 200) {
					try {
						JSONObject jo = new JSONObject(json);
						// optString turns a JSON boolean true into the text "true", so either a
						// boolean or a string value passes the comparison.
						String checked = jo.optJSONObject("data").optString("checked");
						if ("true".equals(checked)) {
							showConfirmBindBankCard(newBankCardNumEd.getText().toString());
						} else {
							ToastUtil.toast(mContext, message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.toast(mContext, message);
				}
			}
		});
	}

	/**
	 * 修改银行卡信息
	 *
	 * @param nationalId
	 *            身份证
	 * @param bankAccount
	 *            新银行卡号
	 */
	private void updataBankCard(final String nationalId, final String bankAccount) {
		showLodingDialog(mContext, "正在修改...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("nationalId", nationalId);
		params.addBodyParameter("bankAccount", bankAccount);
		// The courier ID comes from the shared preferences key "CourierID". If that key was never
		// stored, the default "" is used.
		params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.UPDATA_BANKCARD, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissMissDialog();
				showNetWorkErrorDialog(mContext, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dissMissDialog();
						updataBankCard(nationalId, bankAccount);
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");
				if (code == 200) {
					showToast(mContext, "修改成功");
					// On code 200 the screen closes after the toast. On any other code it stays
					// open with the inputs kept, so the user can edit them and submit again.
					finish();
				} else {
					ToastUtil.toast(mContext, message);
				}
				dissMissDialog();
			}
		});
	}

	// 检验身份证
	TextWatcher mTextWatcherIdCard = new TextWatcher() {

		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The whole field text is checked on every edit, not just the changed part.
			if (IdCheckUtil.IDCardValidate(IDCardEd.getText().toString())) {
				IDCardB = true;
			} else {
				IDCardB = false;
			}
			// Both watchers repeat this check, so editing either field re-evaluates the pair. For
			// example, a valid ID followed by a card that fails isBankCard leaves the button gray
			// and disabled.
			if (bankNumB && IDCardB) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};

	// 检验银行卡号
	TextWatcher mTextWatcherBankNum = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// RegexUtil.isBankCard alone decides whether the card number counts as valid for
			// enabling submit. The server check happens later, on click.
			if (RegexUtil.isBankCard(newBankCardNumEd.getText().toString())) {
				bankNumB = true;
			} else {
				bankNumB = false;
			}

			if (bankNumB && IDCardB) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};
}
