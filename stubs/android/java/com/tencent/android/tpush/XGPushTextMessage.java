// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written from this app's callers:
// a pass-through message handed to XGPushBaseReceiver.onTextMessage.
package com.tencent.android.tpush;

public class XGPushTextMessage {

    private final String content;

    XGPushTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
