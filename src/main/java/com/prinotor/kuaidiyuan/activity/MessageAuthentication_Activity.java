/*
 * Runs the SMS-code login screen. The phone watcher sets phoneB and enables the get-code button
 * only while the phone is valid and the static Register_Activity.isTouch flag is true. Pressing
 * that button starts a MyCountTimer on the button, clears the flag and posts the phone to request
 * a code. The code watcher sets verificationCodeB, and submit is enabled only when both flags
 * hold. Login posts the phone and code with the push token, app uid and version code to the same
 * login URL as the password screen, then stores the account with an empty password and routes by
 * verification status.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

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
import com.prinotor.kuaidiyuan.bean.LoginBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.MyCountTimer;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.StringUtil;
import com.prinotor.kuaidiyuan.util.ToastUtil;
import com.prinotor.kuaidiyuan.util.Util;

/**
 * 短信验证界面
 * 
 */
public class MessageAuthentication_Activity extends BaseActivity {
	private Context mContext;
	private Button submit;
	private EditText phoneEd;
	private EditText verificationCodeEd;
	private Button RverificationCodeBtn;
	private RelativeLayout clearPhoneRL;
	private RelativeLayout clearVerificationCodeRL;

	/**
	 * Written only by the text watchers; both start false.
	 */
	private Boolean phoneB = false;
	private Boolean verificationCodeB = false;

	@Override
	public int getLayout() {
		return R.layout.activity_messageauthentication;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("短信验证登录");
		mContext = this;
		initView();
	}

	// 初始化控件
	private void initView() {
		phoneEd = (EditText) findViewById(R.id.MessageAuthentication_ED_phone);
		verificationCodeEd = (EditText) findViewById(R.id.MessageAuthentication_verificationCode);
		RverificationCodeBtn = (Button) findViewById(R.id.MessageAuthentication_Btn_verificationCode);
		RverificationCodeBtn.setOnClickListener(this);
		clearPhoneRL = (RelativeLayout) findViewById(R.id.MessageAuthentication_Btn_clearPhone);
		clearPhoneRL.setOnClickListener(this);
		clearVerificationCodeRL = (RelativeLayout) findViewById(R.id.MessageAuthentication_Btn_clearVerificationCode);
		clearVerificationCodeRL.setOnClickListener(this);
		submit = (Button) findViewById(R.id.MessageAuthentication_Btn_submit);
		submit.setOnClickListener(this);

		phoneEd.addTextChangedListener(mTextWatcher);
		verificationCodeEd.addTextChangedListener(mTextWatcherVerificationCode);

		// The get-code button starts disabled and grey until the phone watcher finds a valid
		// number.
		RverificationCodeBtn.setEnabled(false);
		RverificationCodeBtn.setBackgroundResource(R.color.grey_qian);

		submit.setEnabled(false);
		submit.setBackgroundResource(R.drawable.gray_long_btn_bg);

		EditTextOnFocusChange();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.MessageAuthentication_Btn_clearPhone:
			phoneEd.setText("");
			break;
		case R.id.MessageAuthentication_Btn_verificationCode:
			// Rechecked on click; an invalid phone shows a format toast and starts no timer and
			// sends no request.
			if (phoneB) {
				MyCountTimer mMyCountTimer = new MyCountTimer(RverificationCodeBtn);
				mMyCountTimer.start();
				// Clearing the shared flag makes the phone watcher keep the get-code button
				// disabled on later edits; this screen never sets it back to true.
				Register_Activity.isTouch = false;
				RverificationCodeBtn.setBackgroundResource(R.drawable.gray_long_btn_bg);
				getVerificationCode(phoneEd.getText().toString());
			} else {
				showToast(mContext, "手机号格式不正确，请重新填写!");
			}
			break;
		case R.id.MessageAuthentication_Btn_clearVerificationCode:
			verificationCodeEd.setText("");
			break;
		case R.id.MessageAuthentication_Btn_submit:
			// No flag check here, because the button is clickable only after the watchers have
			// enabled it with both flags true.
			Login(phoneEd.getText().toString(), verificationCodeEd.getText().toString());
			break;
		default:
			break;
		}
	}

	// 获取焦点的输入框加上清除按钮
	private void EditTextOnFocusChange() {
		phoneEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focusing one field hides the other's clear button and shows its own only if
					// the field has text.
					clearVerificationCodeRL.setVisibility(View.GONE);
					if (phoneEd.getText().toString().length() > 0) {
						clearPhoneRL.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		verificationCodeEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					clearPhoneRL.setVisibility(View.GONE);
					if (verificationCodeEd.getText().toString().length() > 0) {
						clearVerificationCodeRL.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		// Filled by onTextChanged before afterTextChanged reads it for the same edit.
		private CharSequence temp; // 变化后的文本

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only an 11-character entry is passed to StringUtil.checkMobile; any other length
			// leaves phoneB false, and this screen shows no error hint.
			if (temp.length() == 11) {
				String phone = phoneEd.getText().toString();
				if (!StringUtil.checkMobile(phone)) {
					phoneB = false;
				} else {
					phoneB = true;
					// This enable can be undone just below, where the get-code button's final
					// state also depends on isTouch; with isTouch false it ends up disabled again.
					RverificationCodeBtn.setEnabled(true);
				}
			} else {
				phoneB = false;
			}
			if (temp.length() > 0) {
				clearPhoneRL.setVisibility(View.VISIBLE);
			} else {
				phoneB = false;
				clearPhoneRL.setVisibility(View.GONE);
			}

			// Example: a valid 11-digit number typed after a code was requested gives phoneB true
			// but isTouch false, so the button stays grey and disabled.
			if (phoneB && Register_Activity.isTouch) {
				RverificationCodeBtn.setEnabled(true);
				RverificationCodeBtn.setBackgroundResource(R.color.orange);
			} else {
				RverificationCodeBtn.setEnabled(false);
				RverificationCodeBtn.setBackgroundResource(R.color.grey_qian);
			}

			// Submit is recomputed from both flags on every phone edit as well as on every code
			// edit.
			if (phoneB && verificationCodeB) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};

	TextWatcher mTextWatcherVerificationCode = new TextWatcher() {
		private CharSequence temp; // 变化后的文本

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A code counts as complete at 4 or more characters, e.g. "123" is rejected and "1234"
			// accepted; its content is not checked.
			if (temp.length() > 3) {
				verificationCodeB = true;
			} else {
				verificationCodeB = false;
			}
			if (temp.length() > 0) {
				clearVerificationCodeRL.setVisibility(View.VISIBLE);
			} else {
				clearVerificationCodeRL.setVisibility(View.GONE);
			}

			if (phoneB && verificationCodeB) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};

	// 获取验证码
	private void getVerificationCode(String phone) {
		// The loading dialog is dismissed in both callbacks.
		showLodingDialog(mContext, "正在获取...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.GETVERIFICATIONCODE, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissMissDialog();
				showNetWorkErrorDialog(mContext, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dissMissDialog();
						// The retry re-reads the phone field and sends only if it is still valid.
						if (phoneB) {
							getVerificationCode(phoneEd.getText().toString());
						} else {
							showToast(mContext, "手机号格式不正确，请重新填写!");
						}
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				// Success is read from a boolean "success" field, unlike login, which reads
				// errorCode; either outcome only shows a toast.
				Boolean success = GsonUtils.success(json, "success");
				if (success) {
					ToastUtil.toast(mContext, "获取验证码成功!!");
				} else {
					ToastUtil.toast(mContext, "获取验证码失败!!");
				}
				dissMissDialog();
			}
		});

	}

	// 短信验证码登录
	private void Login(final String phone, final String verification) {
		showLodingDialog(mContext, "正在登录...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		// Sends the code under "verification" in place of a password, to the same URL_Utils.LOGIN
		// endpoint as the password screen.
		params.addBodyParameter("verification", verification);
		params.addBodyParameter("token", XGPushConfig.getToken(mContext));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("versionCode", Util.getVersionCode(mContext) + "");

		http.send(HttpRequest.HttpMethod.POST, URL_Utils.LOGIN, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissMissDialog();
				showNetWorkErrorDialog(mContext, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dissMissDialog();
						// The retry re-reads both fields' current text and sends without
						// rechecking the flags.
						Login(phoneEd.getText().toString(), verificationCodeEd.getText().toString());
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");

				// Only errorCode 200 counts as success; other codes show the server message as a
				// toast.
				if (code == 200) {
					LoginBean.LoginData data = GsonUtils.json2bean(json, LoginBean.class).getData();
					SharedPreferencesUtils.setParam(mContext, "CourierID", data.getId());
					SharedPreferencesUtils.setParam(mContext, "CourierAccount", phone);
					// The stored password is replaced with an empty string, because no password
					// was entered on this screen.
					SharedPreferencesUtils.setParam(mContext, "CourierPassword", "");

					int verfiedStatus = data.getVerfiedStatus(); // 审核状态

					MainActivity.numbering = data.getNumbering();

					// Same routing as the password login: 0, 1 and -1 open review results with a
					// label, and -100 opens data entry. Status 2 opens MainActivity with the
					// status as a string extra and closes this screen, and any other status
					// navigates nowhere.
					if (verfiedStatus == 0) {
						Intent i = new Intent(mContext, ReviewResults_Activity.class);
						i.putExtra("ReviewResults", "验证中");
						startActivity(i);
					} else if (verfiedStatus == 1) {
						Intent i = new Intent(mContext, ReviewResults_Activity.class);
						i.putExtra("ReviewResults", "验证成功");
						startActivity(i);
					} else if (verfiedStatus == -1) {
						Intent i = new Intent(mContext, ReviewResults_Activity.class);
						i.putExtra("ReviewResults", "验证失败");
						startActivity(i);
					} else if (verfiedStatus == -100) {
						startActivity(new Intent(mContext, WriteData_Activity.class));
					} else if (verfiedStatus == 2) {
						Intent i = new Intent(mContext, MainActivity.class);
						i.putExtra("Status", data.getStatus() + "");
						startActivity(i);
						Applications.getInstance().quitATActivity();
						finish();
					}
				} else {
					showToast(mContext, message);
				}
				// Runs on every success path, after routing or the error toast.
				dissMissDialog();
			}
		});
	}

}
