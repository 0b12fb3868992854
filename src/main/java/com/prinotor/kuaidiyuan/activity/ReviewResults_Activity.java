/*
 * Shows one of three panels (in review, failed, succeeded) chosen by the "ReviewResults" intent
 * extra, and switches between them when a "com.review.receiver" broadcast reports the review
 * result. The receiver is registered in initView and unregistered in onDestroy. Re-upload opens
 * WriteData_Activity and finishes this screen. OK posts status "2" for the stored courier id; on
 * errorCode 200 it stops order taking, opens MainActivity and closes the activities tracked by
 * Applications.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prinotor.kuaidiyuan.Applications;
import com.prinotor.kuaidiyuan.BaseActivity;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;
import com.prinotor.kuaidiyuan.util.ToastUtil;

/**
 * 类功能描述： 验证结果展示
 *
 */
public class ReviewResults_Activity extends BaseActivity {
    private Context mContext;
    private LinearLayout failure_LL;//验证失败
    private LinearLayout reviewingLL;//验证中
    private LinearLayout reviewOkLL;//验证成功
    @Override
    public int getLayout() {
        return R.layout.activity_reviewresults;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;
        TitleName("验证");
        initView();

    }

    private void initView() {
        // The extra must be present, because switching on a null String throws
        // NullPointerException. A value other than the three labels leaves every panel as the
        // layout defines it.
        String ReviewResults = getIntent().getStringExtra("ReviewResults");
        IntentFilter intentFilter = new IntentFilter("com.review.receiver");
        // Registering with Applications.BROADCAST_PERMISSION limits delivery to senders holding
        // that permission. This registration is paired with the unregister call in onDestroy.
        registerReceiver(broadcastReceiver, intentFilter, Applications.BROADCAST_PERMISSION, null);
        failure_LL = (LinearLayout) findViewById(R.id.ReviewResults_failureLL);
        reviewingLL = (LinearLayout) findViewById(R.id.ReviewResults_reviewingLL);
        reviewOkLL = (LinearLayout) findViewById(R.id.ReviewResults_reviewOkLL);
        setViewClick(R.id.ReviewResults_Btn_UploadAgain);
        setViewClick(R.id.ReviewResults_Btn_ok);

        switch (ReviewResults) {
            case "验证中":
                reviewingLL.setVisibility(View.VISIBLE);
                failure_LL.setVisibility(View.GONE);
                reviewOkLL.setVisibility(View.GONE);
                break;
            case "验证失败":
                failure_LL.setVisibility(View.VISIBLE);
                reviewingLL.setVisibility(View.GONE);
                reviewOkLL.setVisibility(View.GONE);
                break;
            case "验证成功":
                reviewOkLL.setVisibility(View.VISIBLE);
                reviewingLL.setVisibility(View.GONE);
                failure_LL.setVisibility(View.GONE);
                break;
        }

    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose "ReceiverReviewResults" extra equals the review-push label are
            // handled. The "success" code in "JsonStr" picks the panel: 1 shows success, -1 shows
            // failure, and any other value leaves the current panel unchanged.
            if ("审核推送".equals(intent.getExtras().getString("ReceiverReviewResults"))) {
                String jsonData = intent.getExtras().getString("JsonStr");
                int success = GsonUtils.code(jsonData, "success");
                if (success == 1) {
                    reviewOkLL.setVisibility(View.VISIBLE);
                    reviewingLL.setVisibility(View.GONE);
                    failure_LL.setVisibility(View.GONE);
                } else if (success == -1) {
                    failure_LL.setVisibility(View.VISIBLE);
                    reviewingLL.setVisibility(View.GONE);
                    reviewOkLL.setVisibility(View.GONE);
                }

            }
        }
    };

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.ReviewResults_Btn_UploadAgain:
                Intent i = new Intent(mContext, WriteData_Activity.class);
                startActivity(i);
                finish();
                break;
            case R.id.ReviewResults_Btn_ok:
                // Uses the courier id saved by Register_Activity, or "" if none is stored, and
                // always reports status "2".
                postReviewState((String) SharedPreferencesUtils.getParam(mContext, "CourierID", ""), "2");
                break;
        }
    }

    /**
     * 流程结束，反馈给后台
     */
    private void postReviewState(final String courierId, final String status) {
        showLodingDialog(mContext, "正在加载...");
        HttpUtils http = Applications.getHttpUtis();
        RequestParams params = new RequestParams();
        params.addBodyParameter("courierId", courierId);
        params.addBodyParameter("status", status);
        params.addBodyParameter("zmuaID", Applications.getInstance().getAppUid());
        http.send(HttpRequest.HttpMethod.POST,
                URL_Utils.UPDATASTATUS,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dissMissDialog();
                        showNetWorkErrorDialog(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dissMissDialog();
                                // The retry resends the same courier id and status, and shows its
                                // own loading dialog again.
                                postReviewState(courierId, status);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String JsonData = responseInfo.result;
                        int CodeNum = GsonUtils.code(JsonData,"errorCode");
                        String Message = GsonUtils.message(JsonData,"message");
                        if (CodeNum == 200) {//成功接口返回

                            /**
                             * 修改为暂停状态
                             */
                            SharedPreferencesUtils.setParam(mContext, "IsReceiveOrder", false);//停止接单
                            Intent i = new Intent(mContext,MainActivity.class);
                            i.putExtra("Status","101");
                            startActivity(i);

                            // MainActivity is started before quitATActivity runs and this screen
                            // finishes, so the new screen is already launched while the old ones
                            // close.
                            Applications.getInstance().quitATActivity();
                            finish();

                        } else {
                            ToastUtil.toast(mContext, Message);
                        }
                        dissMissDialog();
                    }

                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initView, so the receiver does not outlive this
        // activity.
        unregisterReceiver(broadcastReceiver);
    }
}
