// Stand-in for xUtils 2 (com.lidroid.xutils): starts requests on a shared background executor; the work is
// done by HttpHandler.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Starts every request at once on a shared cached pool of daemon threads, whereas xUtils queues
 * requests on a small fixed-size pool.
 */
public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, null, callBack);
        handler.start(EXECUTOR);
        return handler;
    }

    public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target,
                                      RequestParams params, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(method, url, params, target, callBack);
        handler.start(EXECUTOR);
        return handler;
    }

    /** The file is always written to target: no resume and no renaming. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return download(HttpRequest.HttpMethod.GET, url, target, null, callBack);
    }
}
