/*
 * Receives TPush callbacks: registration, unregistration and tag results are only turned into log
 * text, clicks and shown notifications are logged, and pass-through messages drive the app.
 * onTextMessage reads message_type from the JSON content and, per code, shows a custom
 * notification, sends broadcasts to named receivers with the JSON attached, updates shared
 * preferences, or stops the location upload service. CustomNotification posts under id 100 after
 * cancelling the old one, so at most one of its notifications is visible, and its sound and
 * vibration depend on flags in the same JSON.
 */
package com.prinotor.kuaidiyuan.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.prinotor.kuaidiyuan.MainActivity;
import com.prinotor.kuaidiyuan.R;
import com.prinotor.kuaidiyuan.util.GsonUtils;
import com.prinotor.kuaidiyuan.util.SharedPreferencesUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TPush通知的广播接收器
 */
@SuppressWarnings("ALL")
public class UnvarnishedTransmission_Receiver extends XGPushBaseReceiver {

    public static final String LogTag = "信鸽";
    /**
     * Android vibration pattern: the first entry is a zero delay, then entries alternate 2000 ms
     * of vibration with 500 ms pauses.
     */
    long[] vibrate = new long[]{0, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500,
            2000, 500, 2000, 500,
            2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500,
            2000, 500,
            2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500,
            2000, 500,
            2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500, 2000, 500,
            2000, 500,
            2000};


    private void show(Context context, String text) {
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        // Null inputs are logged as an error and nothing else happens.
        if (context == null || notifiShowedRlt == null) {
            Log.e("zm", "Cannot show notification");
            return;
        }
        Log.e("zm", "MSG.TITLE : " + notifiShowedRlt.getTitle());
        Log.e("zm", "MSG.CONTENT : " + notifiShowedRlt.getContent());
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Success is compared with XGPushBaseReceiver.SUCCESS; any other code is appended to the
        // failure text.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // The tag name is quoted in the text, and a failure also carries the error code.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Only click and delete actions set the text; any other action type leaves it empty.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击啦。。。。。。
            text = "通知被打开 :" + message;
            // Ends the app's own process right away, so for a click the custom-content parsing and
            // logging below are not reached.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除啦。。。。
            text = "通知被清除 :" + message;
        }
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Custom content is read as a JSON object and only its "key" entry is logged; malformed
        // JSON prints a stack trace and the method carries on.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为自定义内容中的key
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "注册成功";
            // 在这里拿token
            message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    // 消息透传
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        String json=message.getContent();
        // message_type is read from the raw JSON content; a type not matched below causes nothing
        // besides the final log line.
        String Message_type=GsonUtils.message(json,"message_type");
            // Codes are compared as strings, such as "0001" rather than 1, with the constant first
            // so a null type simply misses every branch.
            if("0001".equals(Message_type)){//新订单推送
                //显示自定义通知栏
                CustomNotification(context,json, R.raw.receive_order);
                //铃铛教学
                if(!(Boolean) SharedPreferencesUtils.getParam(context,"RingTeaching",false)){
                    // The flag is set before the broadcast, so the ring tutorial is requested only
                    // for the first new-order push ever handled.
                    SharedPreferencesUtils.setParam(context,"RingTeaching",true);
                    Intent ringTeachingIntent=new Intent("com.main.receiver");
                    ringTeachingIntent.putExtra("ClearingResults","响铃教学");
                    context.sendBroadcast(ringTeachingIntent);
                }

                //判断Fragment实例是否存在
                String taskOrderId=(String) SharedPreferencesUtils.getParam(context,"IsStartTask","");
                if(StringUtils.isEmpty(taskOrderId)){//如果接单 切换到运行Fragment
                    // The new order reaches the order fragment only while IsStartTask is empty or
                    // missing.
                    Intent intent=new Intent("com.receiveorder_fragment.receiver");
                    intent.putExtra("ReceiveorderFragment_ReceiverType","接单推送");
                    intent.putExtra("Message_type","新订单");
                    intent.putExtra("JsonStr",json);
                    context.sendBroadcast(intent);
                }
            }else if("0002".equals(Message_type)){//已被同城快递员接单
                //显示自定义通知栏
                CustomNotification(context,json,-1);
                // Passing -1 as the sound makes CustomNotification skip both sound and vibration
                // for this push.
                Intent intent=new Intent("com.receiveorder_fragment.receiver");
                intent.putExtra("ReceiveorderFragment_ReceiverType","接单推送");
                intent.putExtra("Message_type","他人已抢");
                intent.putExtra("JsonStr",json);
                context.sendBroadcast(intent);
            }else if("0006".equals(Message_type)){//审核推送
                    Intent intent=new Intent("com.review.receiver");
                    intent.putExtra("ReceiverReviewResults","审核推送");
                    intent.putExtra("JsonStr",json);
                    context.sendBroadcast(intent);

            }else if("0005".equals(Message_type)){//结算推送
                // Settlement goes to both the clearing receiver and the order fragment, each with
                // the JSON attached.
                Intent clearingIntent=new Intent("com.clearing.receiver");
                clearingIntent.putExtra("ClearingResults","结算推送");
                clearingIntent.putExtra("JsonStr",json);
                context.sendBroadcast(clearingIntent);

                Intent intent=new Intent("com.receiveorder_fragment.receiver");
                intent.putExtra("ReceiveorderFragment_ReceiverType","结算推送");
                intent.putExtra("JsonStr",json);
                context.sendBroadcast(intent);
            }else if("0101".equals(Message_type)){//订单取消推送
                //显示自定义通知栏
                CustomNotification(context,json,R.raw.receive_order);
                MainActivity.isReceiveOrderF=true;
                Intent intent=new Intent("com.receiveorder_fragment.receiver");
                intent.putExtra("Message_type","取消订单");
                intent.putExtra("JsonStr",json);
                context.sendBroadcast(intent);
                //刷新OrderInfoActivity
                Intent orderInfoIntent=new Intent("com.orderInfo.receiver");
                orderInfoIntent.putExtra("Message_type","取消订单");
                context.sendBroadcast(orderInfoIntent);
                //刷新ClearingActivity
                Intent clearingIntent=new Intent("com.clearing.receiver");
                clearingIntent.putExtra("ClearingResults","取消订单");
                context.sendBroadcast(clearingIntent);
                //清除未完成订单的位置信息
                SharedPreferencesUtils.setParam(context,"OrderInfoLocation","");
                // After the stored target is emptied, the service with this action is stopped;
                // setPackage keeps the service intent inside this app, as Android requires for
                // service intents.
                Intent i_service=new Intent("com.prinotor.kuaidi.uploading_location");
                i_service.setPackage(context.getPackageName());
                context.stopService(i_service);

            }else if("0103".equals(Message_type)){//重新议价推送
                Intent intent=new Intent("com.clearing.receiver");
                intent.putExtra("ClearingResults","重新议价");
                intent.putExtra("JsonStr",json);
                context.sendBroadcast(intent);
            }else if("0099".equals(Message_type)){//强制退出
                // Forced exit carries no JSON, only the marker text.
                Intent intent=new Intent("com.main.receiver");
                intent.putExtra("ClearingResults","强制退出");
                context.sendBroadcast(intent);
            }else if("0105".equals(Message_type)) {//快递员定时上班推送
                Intent intent = new Intent("com.receiveorder_fragment.receiver");
                intent.putExtra("Message_type", "快递员定时上班");
                context.sendBroadcast(intent);
            }else if("0106".equals(Message_type)){//快递员定时下班推送
                // The off-duty push uses a different action string from the on-duty one, so it
                // reaches a different receiver.
                Intent intent = new Intent("com.receiveorder_activity_receiver");
                intent.putExtra("Message_type", "快递员定时下班");
                context.sendBroadcast(intent);
            }
        Log.d(LogTag, text);
    }

    /**
     * @Descrip 自定义通知栏
     */
    private void CustomNotification(Context context,String json,int sound){
        NotificationManager manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling id 100 first drops the previous push notification before the new one is
        // posted under the same id.
        manager.cancel(100);
        String juspTitle=GsonUtils.message(json,"juspTitle");
        String juspContent=GsonUtils.message(json,"juspContent");

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        Intent notificaIntent = new Intent(context, MainActivity.class);
        // 点击跳转Intent
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificaIntent, 0);

        mBuilder.setSmallIcon(R.drawable.app_icon)//设置状态栏图标
                .setTicker(juspContent)         // 通知的简介
                .setContentTitle(juspTitle)           // 标题
                .setContentText(juspContent)            //内容
                .setContentIntent(contentIntent)        //跳转
                .setWhen(System.currentTimeMillis())    //时间
                .setAutoCancel(true)                    //自动取消
                .setLights(1000, 10000, 500);//呼吸灯
        // A sound of -1 means silent; otherwise the boolean flags "sound" and "vibrate" decide:
        // both true gives the raw sound plus the vibration pattern, only sound gives the sound,
        // only vibrate gives the pattern, and neither gives a silent notification.
        if(sound!=-1){
            if(GsonUtils.success(json,"sound")&&GsonUtils.success(json,"vibrate")){//有响声，有震动
                // The raw resource id is turned into an android.resource URI under this app's
                // package name.
                mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sound))
                        .setVibrate(vibrate);
            }else if(GsonUtils.success(json,"sound")){//有响声，无震动
                mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sound));
            }else if(GsonUtils.success(json,"vibrate")){//无响声，有震动
                mBuilder.setVibrate(vibrate);
            }
        }
        Notification notification=mBuilder.build();
        manager.notify(100,notification);
    }
}
