// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written from this app's callers:
// the push token of this install, kept in the app's SharedPreferences file "tpush" once
// XGPushManager.registerPush has made it.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {

    static final String KEY_TOKEN = "token";

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("tpush", Context.MODE_PRIVATE);
    }

    /** The token registerPush gave this install, or null before the first registration. */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }
}
