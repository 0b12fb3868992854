/*
 * Fetches the courier's site binding details as soon as the screen is built and fills the page
 * from the response. When the server reports a binding, the page shows the balance, site title,
 * chief, phone and the first bank account. The button then opens the site withdrawal screen with
 * the parsed response object attached. Without a binding, NoSite writes setup instructions into
 * the same text views, and the button only closes the screen. Network failures offer a retry of
 * the same query, and non-200 codes show the server message.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class WithdrawSite_Activity extends BaseActivity {
    private Context mContext;
    private ImageView icon;
    private TextView totalPrice, hint_1, site, principal, principalPhone, cardNum, bank, hint_2;
    private Button subMit;

    /**
     * Holds the whole parsed response so it can be passed on to SiteWithdraw_Activity as a
     * Serializable extra.
     */
    private SitePrincipalBindingInFoBean mSitePrincipalBindingInFoBean;
    /**
     * Stays null until a 200 response is parsed; the submit handler treats null and false alike.
     */
    private Boolean isBind;

    @Override
    public int getLayout() {
        return R.layout.activity_withdraw_site;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        TitleName("提现给站点");
        mContext = this;
        Applications.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        icon = (ImageView) findViewById(R.id.WithdrawSite_icon);

        totalPrice = (TextView) findViewById(R.id.WithdrawSite_totalPrice);
        hint_1 = (TextView) findViewById(R.id.WithdrawSite_hint);

        site = (TextView) findViewById(R.id.WithdrawSite_site);
        principal = (TextView) findViewById(R.id.WithdrawSite_principal);
        principalPhone = (TextView) findViewById(R.id.WithdrawSite_principalPhone);
        cardNum = (TextView) findViewById(R.id.WithdrawSite_cardNum);
        bank = (TextView) findViewById(R.id.WithdrawSite_bank);
        hint_2 = (TextView) findViewById(R.id.WithdrawSite_hint2);

        subMit = (Button) findViewById(R.id.WithdrawSite_submit);
        setViewClick(R.id.WithdrawSite_submit);

        // Called last so every view the response handler writes to has already been found.
        getSitePrincipalBindingInFo();
    }

    /**
     * 没有绑定站点
     */
    private void NoSite() {
        // Overwrites the labels that would hold site details, so principal, principalPhone,
        // cardNum and bank each carry one line of the instructions, while site keeps its layout
        // text.
        icon.setBackgroundResource(R.drawable.exclamation);
        totalPrice.setVisibility(View.GONE);//隐藏总金额
        hint_1.setText("没有站点银行信息");

        principal.setText("为方便您与站点结算");
        principalPhone.setText("请与站点负责人联系开通“飞鸟物流站点管理系统“");
        cardNum.setText("登陆portal.feiniao.example");
        bank.setText("站点管理-站点财务");
        hint_2.setVisibility(View.GONE);

        // Clicking this button then finishes the screen, because isBind is false.
        subMit.setText("知道了");
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.WithdrawSite_submit://提现给站点
                // Boolean.TRUE.equals avoids unboxing the nullable field: before the query
                // answers, after a failure or after a non-200 code, isBind is null and the tap
                // just finishes the activity.
                if (Boolean.TRUE.equals(isBind)) {
                    Intent i = new Intent(mContext, SiteWithdraw_Activity.class);
                    Bundle bundle = new Bundle();
                    // The bean is sent under the key SitePrincipalBindingInFoBean, which the
                    // receiving screen must read by that same key.
                    bundle.putSerializable("SitePrincipalBindingInFoBean", mSitePrincipalBindingInFoBean);
                    i.putExtras(bundle);
                    startActivity(i);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 整型转金钱型 9 -> 0.09
     *
     * @param money
     */
    public String IntConvertDouble(double money) {
        String moneys;
        if (money == 0) {
            moneys = "0.00";
        } else {
            // Converts cents to units: 150 becomes 1.5 and formats as 1.50; 50 becomes 0.5,
            // formats as ".50" under ###.00, and gains a leading zero to give 0.50.
            moneys = String.valueOf(money / 100);
            DecimalFormat df = new DecimalFormat("###.00");
            Double money_double = Double.valueOf(moneys);
            if (money_double < 1.0 && money_double > 0) {
                moneys = "0" + df.format(money_double);
            } else {
                moneys = df.format(money_double);
            }
        }
        return moneys;
    }

    /**
     * 查询绑定站点信息
     */
    private void getSitePrincipalBindingInFo() {
        BaseActivity.showLodingDialog(mContext, "正在查询...");
        HttpUtils http = Applications.getHttpUtis();
        RequestParams params = new RequestParams();
        // The courier id from shared preferences, or an empty string if none is stored, together
        // with the app uid identifies whose binding to look up.
        params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(
                mContext, "CourierID", ""));
        params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
        http.send(HttpRequest.HttpMethod.POST, URL_Utils.SITEPRINCIPALBINDINGINFO, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        BaseActivity.dissMissDialog();
                        // Retry dismisses the error dialog and repeats the whole query.
                        BaseActivity.showNetWorkErrorDialog(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                BaseActivity.dissMissDialog();
                                getSitePrincipalBindingInFo();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String json = arg0.result;
                        int code = GsonUtils.code(json, "errorCode");
                        String message = GsonUtils.message(json, "message");

                        if (code == 200) {
                            mSitePrincipalBindingInFoBean = GsonUtils.json2bean(json, SitePrincipalBindingInFoBean.class);
                            // The if below unboxes this value, so a 200 response must carry a
                            // non-null isBind.
                            isBind = mSitePrincipalBindingInFoBean.getData().getIsBind();
                            if (isBind) {
                                // The courier balance is in cents and goes through
                                // IntConvertDouble for display.
                                totalPrice.setText(IntConvertDouble(mSitePrincipalBindingInFoBean.getData().getCourierBlance()));
                                site.setText(mSitePrincipalBindingInFoBean.getData().getTitle());
                                principal.setText("负责人：" + mSitePrincipalBindingInFoBean.getData().getChief());
                                principalPhone.setText("负责人电话：" + mSitePrincipalBindingInFoBean.getData().getChiefPhone());
                                // Only account entry 0 is displayed, so a bound response must
                                // carry at least one account or get(0) throws.
                                cardNum.setText("卡号：" + mSitePrincipalBindingInFoBean.getData().getAccountList().get(0).getStationActCode());
                                bank.setText("银行：" + mSitePrincipalBindingInFoBean.getData().getAccountList().get(0).getStationActCompany());
                            } else {
                                NoSite(); //没有站点信息
                            }
                        } else {
                            // On a non-200 code the page keeps its layout text and isBind is left
                            // untouched, so the button finishes the screen.
                            ToastUtil.toast(mContext, message);
                        }
                        // The loading dialog is dismissed after either branch of a received
                        // response.
                        BaseActivity.dissMissDialog();
                    }
                });
    }
}
