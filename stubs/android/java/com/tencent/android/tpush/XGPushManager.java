// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written from this app's callers:
// registerPush gives the install a token (a random UUID, made once and kept by XGPushConfig)
// and reports it to the app's push receiver, as the push service would, by the broadcast
// XGPushBaseReceiver.ACTION_FEEDBACK with type FEEDBACK_REGISTER, errorCode SUCCESS and the token.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class XGPushManager {

    public static void registerPush(Context context) {
        String token = XGPushConfig.getToken(context);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            XGPushConfig.prefs(context).edit().putString(XGPushConfig.KEY_TOKEN, token).commit();
        }
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.FEEDBACK_REGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
    }
}
