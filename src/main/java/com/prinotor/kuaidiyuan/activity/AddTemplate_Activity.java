/*
 * Lets a courier type template text and submit it to the server as a template request. OnViewClick
 * checks that the text is not empty, then applyForTemplate shows a loading dialog and POSTs the
 * courier id, the app uid and the text. A network failure offers a retry that resends the same
 * text, while a reply with errorCode 200 closes the screen and any other code shows the server's
 * message.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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

import org.apache.commons.lang3.StringUtils;

public class AddTemplate_Activity extends BaseActivity {

    private Context mContext;
    private EditText templateContext;

    @Override
    public int getLayout() {
        return R.layout.activity_addtemplate;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

        TitleName("申请一个模板");
        mContext =this;
        templateContext = (EditText) findViewById(R.id.AddTemplate_TemplateEd);
        // The switch in OnViewClick handles this id.
        setViewClick(R.id.AddTemplate_Btn_submit);
    }

    @Override
    public void OnViewClick(View v) {

        switch (v.getId()){
            case R.id.AddTemplate_Btn_submit:
                // isEmpty is true only for a zero-length string, so text made only of spaces still
                // passes and is submitted.
                if(StringUtils.isEmpty(templateContext.getText().toString())){
                    showToast(mContext,"您好像少了点什么");
                }else {
                    applyForTemplate(templateContext.getText().toString());
                }
                break;
        }
    }

    /**
     * The parameter is final so the retry listener can resend the exact same text.
     */
    private void applyForTemplate(final String context){
        showLodingDialog(mContext,"正在提交...");
        HttpUtils http = Applications.getHttpUtis();
        RequestParams params =new RequestParams();
        // If no CourierID was stored, an empty string is sent instead.
        params.addBodyParameter("courierId", (String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""));
        params.addBodyParameter("zmuaID",Applications.getInstance().getAppUid());
        params.addBodyParameter("context",context);
        http.send(HttpRequest.HttpMethod.POST, URL_Utils.APPLYFORTEMPLATE, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dissMissDialog();
                // Retrying calls this method again, which reopens the loading dialog and builds a
                // fresh request.
                showNetWorkErrorDialog(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissMissDialog();
                        applyForTemplate(context);
                    }
                });
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String json = response.result;
                // errorCode and message are read from the JSON body; only 200 counts as success,
                // and any other code, such as 500, shows the server message and keeps the screen
                // open.
                int code = GsonUtils.code(json, "errorCode");
                String message = GsonUtils.message(json, "message");

                if (code==200){
                    ToastUtil.toast(mContext, "提交成功");
                    // Closing the screen returns the user to the previous activity after a
                    // successful request.
                    finish();
                }else {
                    ToastUtil.toast(mContext,message);
                }
                // The dialog is dismissed in both branches, after the toast and even when finish
                // was called.
                dissMissDialog();

            }
        });
    }
}
