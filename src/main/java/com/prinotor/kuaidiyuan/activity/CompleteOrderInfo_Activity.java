/*
 * Loads one completed order by the id passed in the "OrderID" intent extra and fills the detail
 * screen with its price, addresses, photos and order numbers. initView binds the views and calls
 * getOrderInfo, which sends a GET request and writes the result into the views in its success
 * callback. That callback also keeps the shipper phone and the payment amounts in fields.
 * OnViewClick later reads those fields to dial the shipper or to open PayComplete_Activity. Until
 * the request succeeds, those fields are still null.
 */
package com.prinotor.kuaidiyuan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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
import com.prinotor.kuaidiyuan.adapter.OrderInfoImg_Adapter;
import com.prinotor.kuaidiyuan.bean.OrderInfoBean;
import com.prinotor.kuaidiyuan.url.URL_Utils;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.HorizontalListView;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 已完成订单详情界面
 */
public class CompleteOrderInfo_Activity extends BaseActivity {
    private Context mContext;
    private OrderInfoImg_Adapter adapter;
    private TextView toll;
    private TextView pickUpAddress;
    private String ShipperPhone;
    private TextView OrderNum;
    private TextView senderName;
    private TextView senderPhone;
    private TextView senderCity;
    private TextView senderAddressInfo;
    private TextView recipientsName;
    private TextView recipientsPhone;
    private TextView recipientsCity;
    private TextView recipientsAddressInfo;
    private HorizontalListView mHorizontalListView;
    private TextView zmOrderNum;
    private String OrderID;

    /**
     * Payment amounts taken from the loaded order. They are only read by the toll row click, which
     * forwards them as extras.
     */
    private Long AliPay;
    private Long WeChat;
    private Long TopSpeed;
    private Long PaperSheet;
    private Long Cash;
    private Long Coupon;
    private Long Recommend;
    /**
     * Holds the raw channel code from the server until the toll row is first clicked; that click
     * overwrites it with a display label.
     */
    private String channel;
    private Long payPrice;
    private Long totalPrice;

    @Override
    public int getLayout() {
        return R.layout.activity_complete_orderinfo;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        TitleName("订单详情");
        // Must be set before initView, because getOrderInfo uses mContext for its dialogs and
        // toasts.
        mContext = this;
        initView();
    }

    private void initView() {
        // Becomes the last path segment of the order-info URL in getOrderInfo.
        OrderID = getIntent().getStringExtra("OrderID");
        toll = (TextView) findViewById(R.id.CompleteOrderInfo_toll);
        pickUpAddress = (TextView) findViewById(R.id.CompleteOrderInfo_pickUpAddress);
        OrderNum = (TextView) findViewById(R.id.CompleteOrderInfo_OrderNum);
        senderName = (TextView) findViewById(R.id.CompleteOrderInfo_senderName);
        senderPhone = (TextView) findViewById(R.id.CompleteOrderInfo_senderPhone);
        senderCity = (TextView) findViewById(R.id.CompleteOrderInfo_senderCity);
        senderAddressInfo = (TextView) findViewById(R.id.CompleteOrderInfo_senderAddressInfo);
        recipientsName = (TextView) findViewById(R.id.CompleteOrderInfo_recipientsName);
        recipientsPhone = (TextView) findViewById(R.id.CompleteOrderInfo_recipientsPhone);
        recipientsCity = (TextView) findViewById(R.id.CompleteOrderInfo_recipientsCity);
        recipientsAddressInfo = (TextView) findViewById(R.id.CompleteOrderInfo_recipientsAddressInfo);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.CompleteOrderInfo_HorizontalListView);
        zmOrderNum = (TextView) findViewById(R.id.CompleteOrderInfo_ZmOrderNum);
        // The ids registered here are the two cases that OnViewClick switches on.
        setViewClick(R.id.CompleteOrderInfo_pickCallPhone);
        setViewClick(R.id.CompleteOrderInfo_tollRL);
        getOrderInfo(OrderID);
    }

    /**
     * 将以分为单位的金额转换为保留两位小数的元字符串
     */
    public String IntConvertDouble(double money) {
        String moneys;
        // Zero is handled apart because the "###.00" pattern would format 0.0 as ".00" with no
        // leading digit.
        if (money == 0) {
            moneys = "0.00";
        } else {
            // Converts cents to yuan: for example, 12345 becomes 123.45, which the pattern formats
            // as "123.45".
            moneys = String.valueOf(money / 100);
            DecimalFormat df = new DecimalFormat("###.00");
            Double money_double = Double.valueOf(moneys);
            // "###.00" drops the integer zero for values below 1, so 50 cents gives 0.5, then
            // ".50", then "0.50" once the "0" is prefixed.
            if (money_double < 1 && money_double > 0) {
                moneys = "0" + df.format(money_double);
            } else {
                moneys = df.format(money_double);
            }
        }
        return moneys;
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.CompleteOrderInfo_pickCallPhone:
                // ShipperPhone is only filled once getOrderInfo succeeds, so a tap before that
                // shows the toast.
                if (!StringUtils.isEmpty(ShipperPhone)) {
                    Intent intent = new Intent();
                    // ACTION_CALL dials at once rather than opening the dialer, and it needs the
                    // CALL_PHONE permission.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + ShipperPhone));
                    mContext.startActivity(intent);
                } else {
                    showToast(mContext, "用户没提供联系方式");
                }
                break;
            case R.id.CompleteOrderInfo_tollRL:
                // Picks the amount that matches the payment channel and swaps the code for a
                // label. For any other channel, payPrice keeps its previous value and the raw code
                // is sent.
                if ("AliPay".equals(channel)) {
                    payPrice = AliPay;
                    channel = "支付宝支付";
                } else if ("WeChat".equals(channel)) {
                    payPrice = WeChat;
                    channel = "微信支付";
                } else if ("Cash".equals(channel)) {
                    payPrice = Cash;
                    channel = "现金支付";
                }
                // The Long fields go in through the Serializable overload of putExtra, so a null
                // amount is passed as null rather than being unboxed.
                Intent i = new Intent(mContext, PayComplete_Activity.class);
                i.putExtra("Type", "订单详情");
                i.putExtra("channel", channel);
                i.putExtra("payPrice", payPrice);
                i.putExtra("totalPrice", totalPrice);
                i.putExtra("TopSpeed", TopSpeed);
                i.putExtra("PaperSheet", PaperSheet);
                i.putExtra("Coupon", Coupon);
                i.putExtra("Recommend", Recommend);
                startActivity(i);
                break;
        }
    }

    private void getOrderInfo(final String order_Id) {
        // The loading dialog stays up until one of the callbacks calls dissMissDialog.
        showLodingDialog(mContext, "正在查询...");
        HttpUtils http = Applications.getHttpUtis();
        RequestParams params = new RequestParams();
        // The order id is appended to the URL path; the request has no parameters.
        http.send(HttpRequest.HttpMethod.GET, URL_Utils.ORDERINFO + "/" + order_Id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dissMissDialog();
                // The retry button closes the error dialog and re-sends the request for the same
                // id.
                showNetWorkErrorDialog(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dissMissDialog();
                        getOrderInfo(order_Id);
                    }
                });
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                int code = GsonUtils.code(json, "errorCode");
                String message = GsonUtils.message(json, "message");
                // Both 200 and 513 count as a response carrying order data; any other code shows
                // the server message instead.
                if (code == 200 || code == 513) {
                    OrderInfoBean bean = GsonUtils.json2bean(json, OrderInfoBean.class);
                    OrderInfoBean.OrderInfoData data = bean.getData();
                    // Amounts are in cents. For example, price 1000 + speed bonus 200 + write
                    // bonus 0 − commission 150 = 1050, shown as "¥10.50".
                    toll.setText("¥" + IntConvertDouble(data.getPrice() + data.getSpeedBonus() + data.getWriteBonus() - data.getCommission()));
                    // The server may send the text "null" rather than omitting the field, so the
                    // literal string is checked along with null and empty.
                    if (data.getExpressNumber() != null && !StringUtils.isEmpty(data.getExpressNumber()) && !"null".equals(data.getExpressNumber())) {
                        OrderNum.setText("订单号：" + data.getExpressNumber());
                    } else {
                        OrderNum.setText("订单号：无");
                    }
                    pickUpAddress.setText(data.getPickupAddress());
                    // Kept for the call button in OnViewClick.
                    ShipperPhone = data.getShipperPhone();
                    senderName.setText(data.getShipperName());
                    senderPhone.setText(data.getShipperPhone());
                    senderCity.setText(data.getShipperProvince() + " " + data.getShipperCity() + " " + data.getShipperDistrict());
                    String ShipperHouseNum = data.getShipperHouseNum();
                    // A missing house number becomes empty, so the line shows the address plus a
                    // trailing space rather than the word "null".
                    if (ShipperHouseNum == null || StringUtils.isEmpty(ShipperHouseNum) || "null".equals(ShipperHouseNum)) {
                        ShipperHouseNum = "";
                    }
                    senderAddressInfo.setText(data.getShipperAddress() + " " + ShipperHouseNum);
                    recipientsName.setText(data.getRecipientName());
                    recipientsPhone.setText(data.getRecipientPhone());
                    recipientsCity.setText(data.getRecipientProvince() + " " + data.getRecipientCity() + " " + data.getRecipientDistrict());
                    String RecipientHouseNum = data.getRecipientHouseNum();
                    if (RecipientHouseNum == null || StringUtils.isEmpty(RecipientHouseNum) || "null".equals(RecipientHouseNum)) {
                        RecipientHouseNum = "";
                    }
                    recipientsAddressInfo.setText(data.getRecipientAddress() + " " + RecipientHouseNum);
                    // The order's picture entries feed the horizontal image strip.
                    List<OrderInfoBean.OrderInfoData.PictureUrl> list = data.getPicture();
                    adapter = new OrderInfoImg_Adapter(mContext, list);
                    mHorizontalListView.setAdapter(adapter);
                    zmOrderNum.setText("在么订单号：" + data.getOrder_id());
                    // Stored for the toll row click; none of these fields are shown on this
                    // screen.
                    AliPay = data.getAliPay();
                    WeChat = data.getWeChat();
                    TopSpeed = data.getTopSpeed();
                    PaperSheet = data.getPaperSheet();
                    Cash = data.getCash();
                    Coupon = data.getCoupon();
                    Recommend = data.getRecommend();
                    channel = data.getChannel();
                    totalPrice = data.getTotalPrice();
                } else {
                    showToast(mContext, message);
                }
                // Runs for both the data and the error-code branch, so the loading dialog always
                // closes after a response.
                dissMissDialog();
            }
        });
    }
}
