/*
 * Registration screen for a phone number, a verification code and a password. Each field has a
 * TextWatcher that recomputes the shared flags phoneB and passwordB and then decides whether
 * submit is enabled: it needs both flags and a non-empty code field. The code button posts the
 * phone number to request a code. Submit posts phone, password, code, push token and app uid; on
 * errorCode 200 it stores the courier id and credentials in shared preferences and opens
 * WriteData_Activity. Network failures open a retry dialog that re-reads the fields.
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
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.MyCountTimer;
import com.prinotor.kuaidiyuan.util.RegexUtil;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.StringUtil;
import com.prinotor.kuaidiyuan.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述   注册界面
 *
 */
public class Register_Activity extends BaseActivity {
    private Context mContext;
    private TextView errorHint, errorpasswordHint;
    private Button submit;
    private EditText phoneEd, passwordEd, verificationCodeEd;
    private Button RverificationCodeBtn;
    private RelativeLayout clearPhoneRL, clearPasswordRL, clearVerificationCodeRL;
    /**
     * Validity flags, written only by the phone and password watchers; the click handler, the
     * retry dialog and every watcher read them to decide whether a request or the submit button is
     * allowed.
     */
    private Boolean phoneB = false, passwordB = false;//验证结果
    /**
     * Cleared when a code is requested and read only by the phone watcher, which then keeps the
     * code button disabled. Being static, its value outlives this activity instance and is shared
     * by any later one.
     */
    public static Boolean isTouch = true;//是否可重复点击


    @Override
    public int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        TitleName("注册");
        mContext = this;
        initView();
        // The activity is registered with the Applications instance so that activity can track it
        // alongside the others it holds.
        Applications.getInstance().addActivity(this);
    }

    @Override
    public void OnViewClick(View v) {

        switch (v.getId()) {
            case R.id.Register_Btn_clearPhone:
                phoneEd.setText("");
                break;
            // The code button is only enabled while phoneB holds, but the flag is checked again
            // here before anything starts. The timer, the isTouch flag and the grey background are
            // set before the request, so the button is already locked while the call is in flight.
            case R.id.Register_Btn_verificationCode:
                if (phoneB) {
                    MyCountTimer mMyCountTimer = new MyCountTimer(RverificationCodeBtn);
                    mMyCountTimer.start();//开始计时
                    isTouch = false;
                    RverificationCodeBtn.setBackgroundResource(R.drawable.gray_long_btn_bg);
                    showLodingDialog(mContext);
                    // The loading dialog opened just above is dismissed by the request's success
                    // or failure callback.
                    getVerificationCode(phoneEd.getText().toString());//接口请求验证码
                } else {
                    showToast(mContext, "手机号格式不正确，请重新填写!");
                }
                break;
            case R.id.Register_Btn_clearVerificationCode:
                verificationCodeEd.setText("");
                break;
            case R.id.Register_Btn_clearPassword:
                passwordEd.setText("");
                break;
            // Repeats the watchers' rule for enabling submit (both flags true and a non-empty
            // code), so a tap is rejected with a toast unless every field currently passes.
            case R.id.Register_Btn_submit:
                String phone = phoneEd.getText().toString();
                String captcha = verificationCodeEd.getText().toString();
                String password = passwordEd.getText().toString();
                if (phoneB && passwordB && !StringUtils.isEmpty(captcha)) {
                    showLodingDialog(mContext, "正在注册...");
                    Register(phone, password, captcha);
                } else {
                    showToast(mContext, "注册信息有误!!请检查仔细后重新注册");
                }
                break;


        }

    }


    /**
     * Binds the views and routes clicks and text changes back to this activity. Both buttons start
     * disabled and grey; only the watchers below enable them once the input passes their checks.
     */
    private void initView() {
        phoneEd = (EditText) findViewById(R.id.Register_ED_phone);
        verificationCodeEd = (EditText) findViewById(R.id.Register_ED_verificationCode);
        passwordEd = (EditText) findViewById(R.id.Register_ED_password);
        RverificationCodeBtn = (Button) findViewById(R.id.Register_Btn_verificationCode);
        clearPhoneRL = (RelativeLayout) findViewById(R.id.Register_Btn_clearPhone);
        clearPhoneRL.setOnClickListener(this);
        clearVerificationCodeRL = (RelativeLayout) findViewById(R.id.Register_Btn_clearVerificationCode);
        clearVerificationCodeRL.setOnClickListener(this);
        clearPasswordRL = (RelativeLayout) findViewById(R.id.Register_Btn_clearPassword);
        clearPasswordRL.setOnClickListener(this);
        setViewClick(R.id.Register_Btn_verificationCode);
        errorHint = (TextView) findViewById(R.id.Register_errorHint);
        errorpasswordHint = (TextView) findViewById(R.id.Register_errorpasswordHint);
        submit = (Button) findViewById(R.id.Register_Btn_submit);
        submit.setOnClickListener(this);
        phoneEd.addTextChangedListener(mTextWatcher);
        verificationCodeEd.addTextChangedListener(mTextWatcherVerificationCode);
        passwordEd.addTextChangedListener(mTextWatcherPassword);


        RverificationCodeBtn.setEnabled(false);
        RverificationCodeBtn.setBackgroundResource(R.color.grey_qian);
        submit.setEnabled(false);
        submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
        // Focus listeners are attached last, after all views they touch have been looked up.
        EditTextOnFocusChange();
    }

    /**
     * 各Ed 控件得到焦点的监听方法
     */
    private void EditTextOnFocusChange() {
        //            EditText得到焦点
        phoneEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus a field hides the other two clear buttons and shows its own
                // only if it already holds text, so at most one clear button is visible at a time.
                if (hasFocus) {
                    clearVerificationCodeRL.setVisibility(View.GONE);
                    clearPasswordRL.setVisibility(View.GONE);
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
                    clearPasswordRL.setVisibility(View.GONE);
                    if (verificationCodeEd.getText().toString().length() > 0) {
                        clearVerificationCodeRL.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        passwordEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearPhoneRL.setVisibility(View.GONE);
                    clearVerificationCodeRL.setVisibility(View.GONE);
                    if (passwordEd.getText().toString().length() > 0) {
                        clearPasswordRL.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 手机 Ed 实时监听
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        // Holds the text reported by onTextChanged so afterTextChanged can check its length; the
        // length checks below read this rather than the Editable argument.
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
            // Only an 11-character entry is checked: 10 characters give phoneB false with no hint,
            // 11 characters failing StringUtil.checkMobile show the hint and leave phoneB false,
            // and 11 passing characters hide the hint and set phoneB true.
            if (temp.length() == 11) {//是否11位
                String phone = phoneEd.getText().toString();
                if (!StringUtil.checkMobile(phone)) {//手机格式是否正确
                    errorHint.setVisibility(View.VISIBLE);
                    phoneB = false;
                } else {
                    errorHint.setVisibility(View.GONE);
                    phoneB = true;
                    // This enable is provisional; the phoneB and isTouch check below decides the
                    // button's final state on every change.
                    RverificationCodeBtn.setEnabled(true);//获取验证码按钮
                }
            } else {
                phoneB = false;
                errorHint.setVisibility(View.GONE);
            }

            if (temp.length() > 0) {
                clearPhoneRL.setVisibility(View.VISIBLE);
            } else {
                // An empty field forces phoneB false and hides the clear button.
                phoneB = false;
                clearPhoneRL.setVisibility(View.GONE);
            }
            // The code button is active only for a valid phone while isTouch is still true, so
            // once a code has been requested, editing the number keeps it disabled.
            if (phoneB && isTouch) {//获取验证码按钮
                RverificationCodeBtn.setEnabled(true);
                RverificationCodeBtn.setBackgroundResource(R.color.orange);
            } else {
                RverificationCodeBtn.setEnabled(false);
                RverificationCodeBtn.setBackgroundResource(R.color.grey_qian);
            }

            // Submit is recomputed here because a phone edit can flip phoneB even when the other
            // two fields did not change.
            String captcha = verificationCodeEd.getText().toString();
            if (phoneB && passwordB && !StringUtils.isEmpty(captcha)) {
                submit.setEnabled(true);
                submit.setBackgroundResource(R.drawable.orange_btn_long);
            } else {
                submit.setEnabled(false);
                submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
            }

        }
    };

    /**
     * 验证码 Ed 实时监听
     */
    TextWatcher mTextWatcherVerificationCode = new TextWatcher() {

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
            // The clear button follows whether the code field has text; any non-empty code counts,
            // since no format check is done on it.
            if (temp.length() > 0) {
                clearVerificationCodeRL.setVisibility(View.VISIBLE);
            } else {
                clearVerificationCodeRL.setVisibility(View.GONE);
            }
            // Same submit rule as the other watchers, using this field's own length in place of
            // reading the code text again.
            if (phoneB && passwordB && temp.length() > 0) {
                submit.setEnabled(true);
                submit.setBackgroundResource(R.drawable.orange_btn_long);
            } else {
                submit.setEnabled(false);
                submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
            }

        }
    };

    /**
     * 密码 Ed 实时监听
     */
    TextWatcher mTextWatcherPassword = new TextWatcher() {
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
            if (temp.length() > 0) {
                clearPasswordRL.setVisibility(View.VISIBLE);
                // A password passes when RegexUtil.stringCheck accepts it, it has at least 6
                // characters (temp.length() > 5) and it differs from the phone text at the time of
                // this edit. Example: "abc12" fails on length; "abc123" passes if the regex
                // accepts it and the phone field holds something else.
                if (RegexUtil.stringCheck(passwordEd.getText().toString()) && temp.length() > 5 && !phoneEd.getText().toString().equals(passwordEd.getText().toString())) {
                    errorpasswordHint.setVisibility(View.GONE);
                    passwordB = true;
                } else {
                    errorpasswordHint.setVisibility(View.VISIBLE);
                    passwordB = false;
                }
            } else {
                // Clearing the field hides both the clear button and the error hint, so an empty
                // password shows no error but still blocks submit.
                clearPasswordRL.setVisibility(View.GONE);
                errorpasswordHint.setVisibility(View.GONE);
                passwordB = false;
            }

            String captcha = verificationCodeEd.getText().toString();
            if (phoneB && passwordB && !StringUtils.isEmpty(captcha)) {
                submit.setEnabled(true);
                submit.setBackgroundResource(R.drawable.orange_btn_long);
            } else {
                submit.setEnabled(false);
                submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
            }

        }
    };


    /**
     * 获取验证码
     */
    private void getVerificationCode(final String phone) {
        // Posts the phone number to the code endpoint. The caller has already opened the loading
        // dialog, and each callback dismisses it.
        HttpUtils http = Applications.getHttpUtis();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        http.send(HttpRequest.HttpMethod.POST,
                URL_Utils.GETVERIFICATIONCODE,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        dissMissDialog();
                        showNetWorkErrorDialog(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dissMissDialog();
                                // The retry reads the phone field again and checks phoneB, so it
                                // uses the current number rather than the argument of the failed
                                // call.
                                if (phoneB) {
                                    getVerificationCode(phoneEd.getText().toString());//接口请求验证码
                                } else {
                                    showToast(mContext, "手机号格式不正确，请重新填写!");
                                }
                            }
                        });
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String JsonData = responseInfo.result;
                        // Only the boolean "success" field of the response is read; either way the
                        // user gets a toast and the dialog closes.
                        Boolean success = GsonUtils.success(JsonData,"success");
                        if (success) {
                            ToastUtil.toast(mContext, "获取验证码成功");
                        } else {
                            ToastUtil.toast(mContext, "获取验证码失败");
                        }
                        dissMissDialog();
                    }
                });

    }

    /**
     * 注册
     */
    private void Register(final String phone, final String password, String captcha) {
        // Sends the registration form together with the push token from XGPushConfig and the app
        // uid under "zmuaID".
        HttpUtils http = Applications.getHttpUtis();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", password);
        params.addBodyParameter("token", XGPushConfig.getToken(mContext));
        params.addBodyParameter("captcha", captcha);
        params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
        http.send(HttpRequest.HttpMethod.POST,
                URL_Utils.RIFICATIONACCOUNT,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dissMissDialog();
                        showNetWorkErrorDialog(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dissMissDialog();
                                // The retry rebuilds the request from the current field contents
                                // and applies the same validity rule as the submit button before
                                // sending it again.
                                String phone = phoneEd.getText().toString();
                                String captcha = verificationCodeEd.getText().toString();
                                String password = passwordEd.getText().toString();
                                if (phoneB && passwordB && !StringUtils.isEmpty(captcha)) {
                                    Register(phone, password, captcha);
                                } else {
                                    showToast(mContext, "信息有误!!请检查仔细后重新提交");
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String JsonData = responseInfo.result;
                        // errorCode 200 means success; any other code shows the server's "message"
                        // text as a toast.
                        int CodeNum = GsonUtils.code(JsonData,"errorCode");
                        String Message = GsonUtils.message(JsonData,"message");
                        if (CodeNum == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(JsonData);
                                // The new courier id is taken from the "data" object of the
                                // response. It is saved under "CourierID", which
                                // ReviewResults_Activity later reads, together with the phone and
                                // password used for this request.
                                String CourierID = jsonObject.optJSONObject("data").optString("courierId");
                                SharedPreferencesUtils.setParam(mContext, "CourierID", CourierID);
                                SharedPreferencesUtils.setParam(mContext, "CourierAccount", phone);
                                SharedPreferencesUtils.setParam(mContext, "CourierPassword", password);
                                Intent i = new Intent(mContext, WriteData_Activity.class);
                                startActivity(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            ToastUtil.toast(mContext, Message);
                        }
                        // Runs after both branches, so the loading dialog closes whether
                        // registration succeeded or not.
                        dissMissDialog();
                    }
                });

    }
}
