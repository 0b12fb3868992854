/*
 * Shows the courier's balance and withdrawable order count, both passed in by the launching
 * screen, and posts a withdrawal of the amount typed into the edit box. The submit button starts
 * disabled, and the text watcher toggles it as the box's contents change. A click sends the
 * request only when the passed balance is above zero. A 200 response swaps the input panel for the
 * completion panel, whose button calls the application object's quitATActivity. Other codes show
 * the server message, and network failures offer a retry of the same request.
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

public class WithdrawCash_Activity extends BaseActivity {
    private Context mContext;
    private TextView meony, number, updataBankCard;
    private EditText meonyEd;
    private Button submit;
    /**
     * price is the balance in cents, since IntConvertDouble divides it by 100, and num is the
     * withdrawable order count; both default to 0 when the launching intent omits them.
     */
    private int price, num;
    /**
     * name is only forwarded unchanged to the bank card screen.
     */
    private String name;
    /**
     * WithdrawCash_LL holds the input form and WithdrawCash_CompleteLL the success view; only a
     * 200 response switches between them.
     */
    private LinearLayout WithdrawCash_LL, WithdrawCash_CompleteLL;

    @Override
    public int getLayout() {
        return R.layout.activity_withdrawcash;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;
        TitleName("提现");
        initView();
        Applications.getInstance().addActivity(this);
    }

    private void initView() {
        Intent i = getIntent();
        name = i.getStringExtra("name");
        price = i.getIntExtra("price", 0);
        num = i.getIntExtra("num", 0);

        meonyEd = (EditText) findViewById(R.id.WithdrawCash_meonyEd);
        meonyEd.addTextChangedListener(mTextWatcherMeony);

        meony = (TextView) findViewById(R.id.WithdrawCash_meony); //账号余额
        // A price of 12345 shows as 123.45, and 0 shows as 0.00.
        meony.setText(IntConvertDouble(price)); //当前账号余额
        number = (TextView) findViewById(R.id.WithdrawCash_num); //可提现订单数
        number.setText(num + ""); //可提现订单数
        submit = (Button) findViewById(R.id.WithdrawCash_submit); //提现按钮
        submit.setOnClickListener(this);

        setViewClick(R.id.WithdrawCash_UpdataBankCard); //修改银行卡按钮

        // The button stays disabled until the amount box has text; mTextWatcherMeony re-enables
        // it, and the gray background keeps the look in step with the state.
        submit.setEnabled(false);
        submit.setBackgroundResource(R.drawable.gray_long_btn_bg);

        WithdrawCash_LL = (LinearLayout) findViewById(R.id.WithdrawCash_LL);
        WithdrawCash_CompleteLL = (LinearLayout) findViewById(R.id.WithdrawCash_CompleteLL);
        setViewClick(R.id.WithdrawCash_CompleteBtn);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.WithdrawCash_submit://提现按钮
                // The check uses the balance passed at launch, not the typed amount, and the text
                // is sent as typed with no cents conversion, so typing 12.5 posts "12.5".
                if (price > 0) {
                    postWithdrawCash(meonyEd.getText().toString());
                } else {
                    showToast(mContext, "您账户没有零钱...");
                }
                break;
            case R.id.WithdrawCash_UpdataBankCard://修改银行卡信息
                Intent i = new Intent(mContext, UpdataBankCard_Activity.class);
                i.putExtra("name", name);
                startActivity(i);
                break;
            case R.id.WithdrawCash_CompleteBtn://完成按钮
                Applications.getInstance().quitATActivity();
                break;
            default:
                break;
        }
    }

    TextWatcher mTextWatcherMeony = new TextWatcher() {
        // temp caches the text from onTextChanged, which Android calls before afterTextChanged, so
        // it is set by the time afterTextChanged reads it.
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
            // Any non-empty text, whatever it holds, enables the button, and clearing the box
            // disables it again.
            if (temp.length() > 0) {
                submit.setEnabled(true);
                submit.setBackgroundResource(R.drawable.orange_btn_long);
            } else {
                submit.setEnabled(false);
                submit.setBackgroundResource(R.drawable.gray_long_btn_bg);
            }
        }
    };

    /**
     * 整型转金钱型 9 -> 0.09
     *
     * @param money
     */
    public String IntConvertDouble(double money) {
        String moneys;
        // Zero short-circuits to the fixed string; otherwise the value is scaled from cents to
        // units.
        if (money == 0) {
            moneys = "0.00";
        } else {
            moneys = String.valueOf(money / 100);
            DecimalFormat df = new DecimalFormat("###.00");
            Double money_double = Double.valueOf(moneys);
            // The pattern ###.00 prints no integer digit for values under one, so 9 becomes 0.09,
            // formats as ".09", and gets a leading zero to read "0.09"; 12345 becomes 123.45 and
            // formats unchanged.
            if (money_double < 1.0 && money_double > 0) {
                moneys = "0" + df.format(money_double);
            } else {
                moneys = df.format(money_double);
            }
        }
        return moneys;
    }

    /**
     * 金钱型转整型 0.09 -> 9
     */
    public int StringConvertInt(String money) {
        // Formatting to two decimals first makes the cut below work: "0.09" formats as ".09", the
        // dot at index 0 is removed to leave "09", and parseInt gives 9; "12.5" becomes "12.50"
        // and then 1250. Text that is not a number makes Double.valueOf throw
        // NumberFormatException.
        DecimalFormat df = new DecimalFormat("###.00");
        String m = df.format(Double.valueOf(money));
        String str = m.substring(0, m.indexOf(".")) + m.substring(m.indexOf(".") + 1);
        return Integer.parseInt(str);
    }

    /**
     * 发送提现
     */
    private void postWithdrawCash(final String amount) {
        // The loading dialog shown here is dismissed in both callbacks.
        BaseActivity.showLodingDialog(mContext, "正在提现...");
        HttpUtils http = Applications.getHttpUtis();
        RequestParams params = new RequestParams();
        params.addBodyParameter("amount", amount);
        // The courier id comes from shared preferences, falling back to an empty string when none
        // is stored.
        params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(
                mContext, "CourierID", ""));
        params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
        http.send(HttpRequest.HttpMethod.POST, URL_Utils.POSTWITHDRAWCASH, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BaseActivity.dissMissDialog();
                        // The retry handler dismisses the error dialog and resends the same
                        // captured amount, so each retry is a fresh POST with identical
                        // parameters.
                        BaseActivity.showNetWorkErrorDialog(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                BaseActivity.dissMissDialog();
                                postWithdrawCash(amount);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String json = arg0.result;
                        // errorCode 200 means success; any other code leaves the form in place and
                        // shows the server's message.
                        int code = GsonUtils.code(json, "errorCode");
                        String message = GsonUtils.message(json, "message");

                        if (code == 200) {
                            WithdrawCash_LL.setVisibility(View.GONE);
                            WithdrawCash_CompleteLL.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.toast(mContext, message);
                        }
                        // Dismissing after either branch means the loading dialog never outlives a
                        // handled response.
                        BaseActivity.dissMissDialog();
                    }
                });
    }

}
