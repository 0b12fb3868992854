/*
 * Runs the change-password screen: the user types a phone number, asks the server to send a
 * verification code, then sends the phone, code and new password to the server. Three TextWatchers
 * keep the phoneB and passwordB flags current after every edit, and each one recomputes whether
 * the submit button is enabled. OnViewClick checks the same condition again before calling
 * updataPassword. The code button also depends on the static Register_Activity.isTouch, which this
 * screen sets to false when a code is requested. Focus listeners show the clear button of the
 * focused field only.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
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
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.MyCountTimer;
import com.prinotor.kuaidiyuan.util.RegexUtil;
import com.prinotor.kuaidiyuan.util.StringUtil;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

public class UpdataPassword_Activity extends BaseActivity {

	private EditText phoneEd, verificationCodeEd, passwordEd;
	private Button submit,RverificationCodeBtn;
	private TextView errorHint,errorpasswordHint;
	/**
	 * phoneB becomes true only when the phone field holds exactly 11 characters that pass
	 * StringUtil.checkMobile. passwordB becomes true only when the password passes
	 * RegexUtil.stringCheck, has at least 6 characters and differs from the phone text. Both start
	 * false, so unboxing them in the && checks never meets null.
	 */
	private Boolean phoneB = false,passwordB = false;
	private Context mContext;
	private RelativeLayout clearPhoneRL,clearVerificationCodeRL,clearPasswordRL;
	@Override
	public int getLayout() {
		return R.layout.activity_updatapassword;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		TitleName("修改密码");
		mContext = this;
		initView();
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.UpdataPassword_Btn_clearPhone:
			phoneEd.setText("");
			break;
		case R.id.UpdataPassword_Btn_verificationCode:
			// phoneB is false for any entry other than a valid 11-character number, so the request
			// is never sent for a partial number.
			if(phoneB){
				// Starting the countdown on the button and clearing Register_Activity.isTouch
				// means later phone edits take the disabled branch in mTextWatcher while isTouch
				// stays false.
				MyCountTimer mMyCountTimer = new MyCountTimer(RverificationCodeBtn);
				mMyCountTimer.start();
				Register_Activity.isTouch = false;
				RverificationCodeBtn.setBackgroundResource(R.drawable.gray_long_btn_bg);
				getVerificationCode(phoneEd.getText().toString());
			}else{
				showToast(mContext, "手机号格式不正确，请重新填写!");
			}
			break;
		case R.id.UpdataPassword_Btn_clearVerificationCode:
			verificationCodeEd.setText("");
			break;
		case R.id.UpdataPassword_Btn_clearPassword:
			passwordEd.setText("");
			break;
		case R.id.UpdataPassword_Btn_submit:
			String phone = phoneEd.getText().toString();
			String verification = verificationCodeEd.getText().toString();
			String password = passwordEd.getText().toString();
			// This repeats the watchers' enabling rule, so a click that arrives while the rule
			// fails does nothing and shows no message.
			if(phoneB&&passwordB&&!StringUtils.isEmpty(verification)){
				updataPassword(phone,verification,password);
			}
			break;
		default:
			break;
		}
	}
	private void initView(){
		phoneEd = (EditText) findViewById(R.id.UpdataPassword_ED_phone);
		verificationCodeEd = (EditText) findViewById(R.id.UpdataPassword_ED_verificationCode);
		passwordEd = (EditText) findViewById(R.id.UpdataPassword_ED_password);
		RverificationCodeBtn = (Button) findViewById(R.id.UpdataPassword_Btn_verificationCode);
		clearPhoneRL = (RelativeLayout) findViewById(R.id.UpdataPassword_Btn_clearPhone);
		clearPhoneRL.setOnClickListener(this);
		clearVerificationCodeRL = (RelativeLayout) findViewById(R.id.UpdataPassword_Btn_clearVerificationCode);
		clearVerificationCodeRL.setOnClickListener(this);
		clearPasswordRL = (RelativeLayout) findViewById(R.id.UpdataPassword_Btn_clearPassword);
		clearPasswordRL.setOnClickListener(this);
		setViewClick(R.id.UpdataPassword_Btn_verificationCode);
		errorHint = (TextView) findViewById(R.id.UpdataPassword_errorHint);
		errorpasswordHint = (TextView) findViewById(R.id.UpdataPassword_errorpasswordHint);
		submit = (Button) findViewById(R.id.UpdataPassword_Btn_submit);
		submit.setOnClickListener(this);
		phoneEd.addTextChangedListener(mTextWatcher);
		verificationCodeEd.addTextChangedListener(mTextWatcherVerificationCode);
		passwordEd.addTextChangedListener(mTextWatcherPassword);
		// Both buttons start disabled and grey; only the watchers enable them, after the user
		// edits a field.
		RverificationCodeBtn.setEnabled(false);
		RverificationCodeBtn.setBackgroundResource(R.color.grey_qian);
		submit.setEnabled(false);
		submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
		EditTextOnFocusChange();
	}
	/**
	 * editText焦点变化事件
	 */
	private void EditTextOnFocusChange(){
		// When a field gains focus, the other two clear buttons are hidden and its own appears
		// only if it has text. Losing focus (b false) changes nothing, so the last focused field's
		// clear button stays shown.
		phoneEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if(b){
					clearVerificationCodeRL.setVisibility(View.GONE);
					clearPasswordRL.setVisibility(View.GONE);
					if(phoneEd.getText().toString().length()>0){
						clearPhoneRL.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		verificationCodeEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if(b){
					clearPhoneRL.setVisibility(View.GONE);
					clearPasswordRL.setVisibility(View.GONE);
					if(verificationCodeEd.getText().toString().length()>0){
						clearVerificationCodeRL.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		passwordEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean b) {
				if(b){
					clearPhoneRL.setVisibility(View.GONE);
					clearVerificationCodeRL.setVisibility(View.GONE);
					if(passwordEd.getText().toString().length()>0){
						clearPasswordRL.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	/**
	 * 获取验证码
	 */
	private void getVerificationCode(String phone) {
		// The loading dialog is dismissed on both paths. After a failure, the retry dialog reads
		// the phone field again at click time, so an edited number is used. The retry does not
		// restart the countdown.
		showLodingDialog(mContext, "正在获取...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.GETVERIFICATIONCODE, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissMissDialog();
						showNetWorkErrorDialog(mContext,new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dissMissDialog();
								if (phoneB) {
									getVerificationCode(phoneEd.getText().toString());
								} else {
									showToast(mContext,
											"手机号格式不正确，请重新填写!");
								}
							}
						});	
					}
					@Override
					public void onSuccess(ResponseInfo<String> datas) {
						// The "success" key of the response JSON decides which toast is shown. The
						// dialog is dismissed in either case.
						Boolean success = GsonUtils.success(datas.result,"success");
						if (success) {
							ToastUtil.toast(mContext,"获取验证码成功");
						} else {
							ToastUtil.toast(mContext, "获取验证码失败");
						}
						dissMissDialog();
					}
				});
	}
	/**
	 * 修改密码
	 */
	private void updataPassword(final String phone,final String verification,final String password) {
		// The parameters are final so that the retry listener can resend exactly the same phone,
		// code and password, not the current field contents.
		showLodingDialog(mContext, "正在修改...");
		HttpUtils http = Applications.getHttpUtis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", password);
		params.addBodyParameter("verification", verification);
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.UPDATAPASSWORD, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissMissDialog();
						showNetWorkErrorDialog(mContext,new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dissMissDialog();
								updataPassword(phone,verification,password);
							}
						});
					}
					@Override
					public void onSuccess(ResponseInfo<String> datas) {
						String json = datas.result;
						// Only an errorCode of 200 counts as success and closes the screen. Any
						// other code shows the server's "message" text instead. dissMissDialog
						// still runs after finish(), because finish() does not return early from
						// this method.
						int code = GsonUtils.code(json, "errorCode");
						String Message = GsonUtils.message(json, "message");
						if (code == 200) {
							ToastUtil.toast(mContext, "修改密码成功");
							finish();
						} else {
							ToastUtil.toast(mContext,Message);
						}
						dissMissDialog();
					}
				});
	}
	/**
	 * 手机号文本变化事件
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			temp = arg0;
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
		}
		@Override
		public void afterTextChanged(Editable arg0) {
			if(temp.length()==11){
				String phone = phoneEd.getText().toString();
				if(!StringUtil.checkMobile(phone)){
					errorHint.setVisibility(View.VISIBLE);
					phoneB = false;
				}else{
					errorHint.setVisibility(View.GONE);
					phoneB = true;
					// This enable is overridden just below: the button ends up enabled only when
					// isTouch is also true.
					RverificationCodeBtn.setEnabled(true);
				}
			}else{
				phoneB = false;
				errorHint.setVisibility(View.GONE);
			}
			if(temp.length()>0){
				clearPhoneRL.setVisibility(View.VISIBLE);
			}else{
				phoneB = false;
				clearPhoneRL.setVisibility(View.GONE);
			}
			// For example, a valid number entered while isTouch is false (after a code request)
			// leaves the button grey and disabled.
			if(phoneB&&Register_Activity.isTouch){
				RverificationCodeBtn.setEnabled(true);
				RverificationCodeBtn.setBackgroundResource(R.color.orange);
			}else{
				RverificationCodeBtn.setEnabled(false);
				RverificationCodeBtn.setBackgroundResource(R.color.grey_qian);
			}
			// The submit state is recomputed here as well, so that changing only the phone can
			// turn the button on or off.
			String verificationCode = verificationCodeEd.getText().toString();
			if (phoneB&&passwordB&&!StringUtils.isEmpty(verificationCode)) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};
	
	/**
	 * 验证码文本变化事件
	 */
	TextWatcher mTextWatcherVerificationCode = new TextWatcher() {
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			temp = arg0;
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
		}
		@Override
		public void afterTextChanged(Editable arg0) {
			if(temp.length()>0){
				clearVerificationCodeRL.setVisibility(View.VISIBLE);
			}else{
				clearVerificationCodeRL.setVisibility(View.GONE);
			}
			// temp.length()>0 here plays the role of the !StringUtils.isEmpty check that the other
			// watchers apply to the code field.
			if (phoneB&&passwordB&&temp.length()>0) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};
	/**
	 * 密码文本变化事件
	 */
	TextWatcher mTextWatcherPassword = new TextWatcher() {
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			temp = arg0;
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
		}
		@Override
		public void afterTextChanged(Editable arg0) {
			if(temp.length()>0){
				clearPasswordRL.setVisibility(View.VISIBLE);
				// For example, "abc123" (6 characters) passes if stringCheck accepts it, while
				// "abc12" fails the length test and shows errorpasswordHint. A password equal to
				// the phone text is always rejected. This check runs only when the password
				// changes, not when the phone changes.
				if(RegexUtil.stringCheck(passwordEd.getText().toString())&&temp.length()>5&&!phoneEd.getText().toString().equals(passwordEd.getText().toString())){
					errorpasswordHint.setVisibility(View.GONE);
					passwordB = true;
				}else{
					errorpasswordHint.setVisibility(View.VISIBLE);
					passwordB = false;
				}
			}else{
				clearPasswordRL.setVisibility(View.GONE);
				errorpasswordHint.setVisibility(View.GONE);
				passwordB = false;
			}
			String verificationCode = verificationCodeEd.getText().toString();
			if (phoneB&&passwordB&&!StringUtils.isEmpty(verificationCode)) {
				submit.setEnabled(true);
				submit.setBackgroundResource(R.drawable.orange_btn_long);
			} else {
				submit.setEnabled(false);
				submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
			}
		}
	};
}
