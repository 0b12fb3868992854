/*
 * Runs the phone-and-password login screen. Two text watchers keep the phoneB and passwordB flags
 * current, and after each edit they enable the submit button only when both flags are true. Focus
 * listeners show the clear button of whichever field has focus and text. Submitting calls Login,
 * which posts the credentials with the push token, app uid and version code. On errorCode 200 it
 * stores the account in shared preferences and opens a screen chosen by the verification status.
 * The forgot-password link opens a dialog that leads to the SMS-login or password-change screens.
 */
package com.prinotor.kuaidiyuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.StringUtil;
import com.prinotor.kuaidiyuan.util.Util;

public class Login_Activity extends BaseActivity {
	private Context mContext;
	private Button submit;
	private EditText phoneEd;
	private EditText passwordEd;
	private RelativeLayout clearPhoneRL;
	private RelativeLayout clearpasswordRL;
	private TextView errorphoneHint;
	private TextView forgetPasswordBtn;

	private Dialog cancel_dialog;

	/**
	 * Validity flags written by the two text watchers and read by the submit, retry and watcher
	 * checks; both start false, so nothing can be submitted until each field has been edited into
	 * a valid state.
	 */
	private Boolean phoneB = false;
	private Boolean passwordB = false;

	@Override
	public int getLayout() {
		return R.layout.activity_login;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("登录");
		mContext = this;
		initView();
		// Registers this activity with the application-wide instance returned by
		// Applications.getInstance().
		Applications.getInstance().addActivity(this);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.Login_Btn_clearPhone:
			phoneEd.setText("");
			break;
		case R.id.Login_Btn_clearPassword:
			passwordEd.setText("");
			break;
		case R.id.Login_Btn_submit:
			// The button is disabled unless both flags hold, so this recheck only matters if a
			// click arrives anyway; it then shows a format warning instead of sending.
			if (phoneB && passwordB) {
				Login(phoneEd.getText().toString(), passwordEd.getText().toString());
			} else {
				showToast(mContext, "请检查账号密码格式是否正确!!");
			}
			break;
		case R.id.Login_Btn_forgetPassword:
			// Cancels any dialog left from an earlier tap so only one is shown; each option below
			// also cancels it and nulls the field, so the next tap builds a fresh one.
			if (cancel_dialog != null) {
				cancel_dialog.cancel();
				cancel_dialog = null;
			}
			cancel_dialog = new Dialog(mContext, R.style.DIY_Dialog);
			cancel_dialog.setContentView(R.layout.dialog_updata_password);

			TextView VerificationCodeLogin = (TextView) cancel_dialog
					.findViewById(R.id.dialog_updataPhone_VerificationCodeLogin);
			VerificationCodeLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opens the SMS verification-code login screen, then closes the dialog so it
					// is not still showing when the user comes back.
					Intent i = new Intent(mContext , MessageAuthentication_Activity.class) ;
					startActivity(i);
					cancel_dialog.cancel();
					cancel_dialog = null;
				}
			});
			TextView UpdataPassword = (TextView) cancel_dialog.findViewById(R.id.dialog_updataPhone_UpdataPassword);
			UpdataPassword.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(mContext , UpdataPassword_Activity.class) ;
					startActivity(i);
					cancel_dialog.cancel();
					cancel_dialog = null;
				}
			});
			TextView cacel = (TextView) cancel_dialog.findViewById(R.id.dialog_updataPhone_cacel);
			cacel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					cancel_dialog.cancel();
					cancel_dialog = null;
				}
			});

			// The back key can close the dialog but a touch outside it cannot, so it closes only
			// through back or one of its three options.
			cancel_dialog.setCancelable(true);
			cancel_dialog.setCanceledOnTouchOutside(false);
			cancel_dialog.show();
			break;
		default:
			break;
		}
	}

	// 初始化控件
	private void initView() {
		phoneEd = (EditText) findViewById(R.id.Login_ED_phone);
		passwordEd = (EditText) findViewById(R.id.Login_ED_password);
		errorphoneHint = (TextView) findViewById(R.id.Login_errorHint);

		clearPhoneRL = (RelativeLayout) findViewById(R.id.Login_Btn_clearPhone);
		clearPhoneRL.setOnClickListener(this);
		clearpasswordRL = (RelativeLayout) findViewById(R.id.Login_Btn_clearPassword);
		clearpasswordRL.setOnClickListener(this);
		phoneEd.addTextChangedListener(mTextWatcher);
		passwordEd.addTextChangedListener(mTextWatcherPassword);
		forgetPasswordBtn = (TextView) findViewById(R.id.Login_Btn_forgetPassword);
		forgetPasswordBtn.setOnClickListener(this);
		submit = (Button) findViewById(R.id.Login_Btn_submit);
		submit.setOnClickListener(this);
		// Submit starts disabled and grey; only the text watchers switch it to enabled and orange.
		submit.setEnabled(false);
		submit.setBackgroundResource(R.drawable.gray_long_btn_bg);

		EditTextOnFocusChange();
	}

	// 获取焦点的输入框加上清除按钮
	private void EditTextOnFocusChange() {
		// Showing one field's clear button hides the other's, so at most one is visible after a
		// focus change; losing focus changes nothing here.
		phoneEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					clearpasswordRL.setVisibility(View.GONE);
					if (phoneEd.getText().toString().length() > 0) {
						clearPhoneRL.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		passwordEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					clearPhoneRL.setVisibility(View.GONE);
					if (passwordEd.getText().toString().length() > 0) {
						clearpasswordRL.setVisibility(View.VISIBLE);
					}
				}

			}
		});
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		// Holds the text from onTextChanged, which runs before afterTextChanged for the same edit,
		// so afterTextChanged reads the latest content.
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
			// Only an 11-character entry is checked with StringUtil.checkMobile, and a failing one
			// shows the error hint; any other length clears the flag and hides the hint, so a
			// 10-character number stays invalid without an error showing.
			if (temp.length() == 11) {
				String phone = phoneEd.getText().toString();
				if (!StringUtil.checkMobile(phone)) {
					phoneB = false;
					errorphoneHint.setVisibility(View.VISIBLE);
				} else {
					phoneB = true;
					errorphoneHint.setVisibility(View.GONE);
				}
			} else {
				phoneB = false;
				errorphoneHint.setVisibility(View.GONE);
			}
			// An empty field hides the clear button and forces the phone flag false.
			if (temp.length() > 0) {
				clearPhoneRL.setVisibility(View.VISIBLE);
			} else {
				phoneB = false;
				clearPhoneRL.setVisibility(View.GONE);
			}

			// Recomputed on every phone edit using the stored password flag, so changing either
			// field updates the button.
			if (phoneB && passwordB) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};

	TextWatcher mTextWatcherPassword = new TextWatcher() {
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
			if (temp.length() > 0) {
				clearpasswordRL.setVisibility(View.VISIBLE);
			} else {
				clearpasswordRL.setVisibility(View.GONE);
			}

			// A password counts as valid at 6 or more characters, e.g. length 5 gives false and
			// length 6 gives true; no other rule is applied.
			if (temp.length() > 5) {
				passwordB = true;
			} else {
				passwordB = false;
			}

			if (phoneB && passwordB) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};

	// 登录
	private void Login(final String phone, final String password) {
		// The loading dialog opened here is dismissed in both callbacks below.
		showLodingDialog(mContext, "正在登录...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", password);
		// Besides the credentials, the request carries the XG push token, the app uid and the
		// version code sent as a string, e.g. 12 becomes "12".
		params.addBodyParameter("token", XGPushConfig.getToken(mContext));
		params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
		params.addBodyParameter("versionCode", Util.getVersionCode(mContext) + "");

		http.send(HttpRequest.HttpMethod.POST, URL_Utils.LOGIN, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissMissDialog();
				// A network failure offers a retry that re-reads the current field text rather
				// than the original arguments and rechecks both flags first.
				showNetWorkErrorDialog(mContext, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dissMissDialog();
						if (phoneB && passwordB) {
							Login(phoneEd.getText().toString(), passwordEd.getText().toString());
						} else {
							showToast(mContext, "请检查账号密码格式是否正确!!");
						}
					}
				});
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				// Only errorCode 200 is treated as success; any other code shows the server's
				// message field as a toast.
				int code = GsonUtils.code(json, "errorCode");
				String message = GsonUtils.message(json, "message");

				if (code == 200) {
					LoginBean bean = GsonUtils.json2bean(json, LoginBean.class);
					LoginBean.LoginData data = bean.getData();
					// The id, phone and password are stored in shared preferences before routing,
					// so they are saved whichever screen opens next.
					SharedPreferencesUtils.setParam(mContext, "CourierID", data.getId());
					SharedPreferencesUtils.setParam(mContext, "CourierAccount", phone);
					SharedPreferencesUtils.setParam(mContext, "CourierPassword", password);

					int verfiedStatus = data.getVerfiedStatus(); // 审核状态

					// Stored in a static field of MainActivity before any navigation happens.
					MainActivity.numbering = data.getNumbering();
					
					// Statuses 0, 1 and -1 open the review-results screen with a label extra, -100
					// opens the data-entry screen, and 2 opens MainActivity; any other value opens
					// nothing and leaves the user here, and only status 2 closes this screen.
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
						Intent i = new Intent(mContext, WriteData_Activity.class);
						startActivity(i);
					} else if (verfiedStatus == 2) {
						Intent i = new Intent(mContext, MainActivity.class);
						// The account status is passed as a string extra, e.g. 3 becomes "3".
						int Status=data.getStatus();
						i.putExtra("Status", Status+"");
						startActivity(i);
						// Asks the application instance to quitATActivity, then finishes this
						// screen so back from MainActivity does not return to it.
						Applications.getInstance().quitATActivity();
						finish();
					}
				} else {
					showToast(mContext, message);
				}
				// Reached on every success-callback path, after navigation or the error toast.
				dissMissDialog();
			}
		});
	}

}
