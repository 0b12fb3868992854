// Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's callers: the response
// handed to RequestCallBack.onSuccess; the app reads only the public field result.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
