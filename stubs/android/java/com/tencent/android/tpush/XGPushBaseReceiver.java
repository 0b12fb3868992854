// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written from this app's callers:
// the app's push receiver extends this BroadcastReceiver, which turns the push service's
// broadcasts into the callbacks. A pass-through message is the broadcast ACTION_PUSH_MESSAGE
// with the message JSON as the String extra EXTRA_CONTENT ("content") -> onTextMessage. Results
// are the broadcast ACTION_FEEDBACK with the String extra EXTRA_TYPE naming the callback, the int
// extra EXTRA_ERROR_CODE (default SUCCESS) and the extras that callback reads (see onReceive).
// The app never unregisters or sets tags, so no broadcast leads to onUnregisterResult,
// onSetTagResult or onDeleteTagResult; they are here because the app's receiver overrides them.
// The app's manifest declares its receiver with both actions.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final int SUCCESS = 0;

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ACTION_TYPE = "actionType";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    public static final String FEEDBACK_REGISTER = "register";
    public static final String FEEDBACK_NOTIFICATION_SHOWED = "notificationShowed";
    public static final String FEEDBACK_NOTIFICATION_CLICKED = "notificationClicked";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_CONTENT)));
            return;
        }
        // else ACTION_FEEDBACK, the receiver's other action
        String type = intent.getStringExtra(EXTRA_TYPE);
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, SUCCESS);
        if (FEEDBACK_REGISTER.equals(type)) {
            onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
        } else if (FEEDBACK_NOTIFICATION_SHOWED.equals(type)) {
            onNotifactionShowedResult(context, new XGPushShowedResult(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT)));
        } else if (FEEDBACK_NOTIFICATION_CLICKED.equals(type)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(
                    intent.getLongExtra(EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
