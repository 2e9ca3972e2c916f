// Stand-in for xUtils 2 (com.lidroid.xutils): one running request. It does the HTTP exchange over
// HttpURLConnection on a background thread and posts the callbacks to the main thread; after cancel()
// no callback fires.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Runs a request over HttpURLConnection instead of the Apache client that xUtils uses. execute
 * builds the query string, form body or multipart body, then reads the response into a String or
 * streams it into the target file. Every callback is posted through the main-thread handler and
 * dropped once cancelled is set. No onStart is delivered here, while xUtils calls it before
 * sending.
 */
public class HttpHandler<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final String target;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;
    private Future<?> future;

    /** target is the file to download into, or null to deliver the body as a String. */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String target,
                       RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.callBack = callBack;
    }

    public synchronized void start(ExecutorService executor) {
        future = executor.submit(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    public void cancel() {
        cancel(true);
    }

    public synchronized void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (future != null) {
            future.cancel(mayInterruptIfRunning);
        }
    }

    private void execute() {
        HttpURLConnection conn = null;
        try {
            String address = url;
            if (method == HttpRequest.HttpMethod.GET && params != null && !params.names.isEmpty()) {
                address += (address.indexOf('?') < 0 ? "?" : "&") + formBody();
            }
            conn = (HttpURLConnection) new URL(address).openConnection();
            // Only the connect timeout is set, so a stalled read waits under HttpURLConnection's
            // default of no timeout, whereas xUtils applies its 15 second default to the socket
            // too.
            conn.setConnectTimeout(15000);
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                conn.setDoOutput(true);
                if (hasFile()) {
                    writeMultipart(conn);
                } else {
                    byte[] body = (params == null ? "" : formBody()).getBytes("UTF-8");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                String reason = conn.getResponseMessage();
                fail(new HttpException(reason == null ? String.valueOf(code) : code + " " + reason, null));
                return;
            }
            InputStream in = conn.getInputStream();
            Object result;
            if (target == null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(in, bytes, -1);
                result = new String(bytes.toByteArray(), "UTF-8");
            } else {
                File file = new File(target);
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out, conn.getContentLengthLong());
                } finally {
                    out.close();
                }
                result = file;
            }
            in.close();
            if (cancelled) {
                return;
            }
            @SuppressWarnings("unchecked")
            final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callBack.onSuccess(info);
                    }
                }
            });
        } catch (Exception e) {
            fail(new HttpException(e.getMessage() == null ? e.toString() : e.getMessage(), e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(final HttpException error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onFailure(error, error.getMessage());
                }
            }
        });
    }

    /** Copies in to out; with a target file it reports the progress on the main thread. */
    private void copy(InputStream in, OutputStream out, final long total) throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        long lastReport = 0;
        long reported = -1;
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (cancelled) {
                throw new IOException("cancelled");
            }
            out.write(buffer, 0, n);
            current += n;
            long now = SystemClock.uptimeMillis();
            // Progress goes out at most every 100 ms, only while writing a target file, and always
            // with isUploading false. xUtils also reports multipart upload progress, with
            // isUploading true.
            if (target != null && now - lastReport >= 100) {
                lastReport = now;
                reported = current;
                postLoading(total, current);
            }
        }
        if (target != null && reported != current) {
            postLoading(total, current);
        }
    }

    private void postLoading(final long total, final long current) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    private boolean hasFile() {
        if (params == null) {
            return false;
        }
        for (Object value : params.values) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }

    private String formBody() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.names.size(); i++) {
            Object value = params.values.get(i);
            if (value instanceof File) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(params.names.get(i), "UTF-8")).append('=');
            if (value != null) {
                sb.append(URLEncoder.encode((String) value, "UTF-8"));
            }
        }
        return sb.toString();
    }

    private void writeMultipart(HttpURLConnection conn) throws IOException {
        String boundary = "----xutils" + Long.toHexString(System.nanoTime());
        int size = params.names.size();
        byte[][] heads = new byte[size][];
        long length = 0;
        for (int i = 0; i < size; i++) {
            Object value = params.values.get(i);
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(params.names.get(i)).append('"');
            if (value instanceof File) {
                head.append("; filename=\"").append(((File) value).getName()).append("\"\r\n");
                head.append("Content-Type: application/octet-stream\r\n\r\n");
                length += ((File) value).length();
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
                if (value != null) {
                    head.append((String) value);
                }
            }
            heads[i] = head.toString().getBytes("UTF-8");
            length += heads[i].length + 2;
        }
        byte[] end = ("--" + boundary + "--\r\n").getBytes("UTF-8");
        length += end.length;
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(length);
        OutputStream out = conn.getOutputStream();
        byte[] crlf = "\r\n".getBytes("UTF-8");
        byte[] buffer = new byte[8192];
        for (int i = 0; i < size; i++) {
            out.write(heads[i]);
            Object value = params.values.get(i);
            if (value instanceof File) {
                FileInputStream in = new FileInputStream((File) value);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            out.write(crlf);
        }
        out.write(end);
        out.close();
    }
}
