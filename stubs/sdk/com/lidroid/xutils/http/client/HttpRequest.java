// Stand-in for xUtils 2 (com.lidroid.xutils): holds the request method enum used by HttpUtils.send/download.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
