// Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's callers: the callback that
// HttpUtils.send calls on the main looper (onStart, then onSuccess or onFailure). onLoading is
// here because the app overrides it (with an empty body); nothing reports progress.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
