// Stand-in for xUtils 2 (com.lidroid.xutils): the result of a finished request (body text or downloaded File).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
