// Stand-in for xUtils 2 (com.lidroid.xutils), written from this app's callers: only the
// HttpRequest.HttpMethod enum the app passes to HttpUtils.send is kept.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
