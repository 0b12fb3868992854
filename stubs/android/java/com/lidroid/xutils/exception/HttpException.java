// Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's callers: the error passed
// to RequestCallBack.onFailure (an I/O failure, or an HTTP status of 300 or more).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String detailMessage) {
        super(detailMessage);
    }
}
