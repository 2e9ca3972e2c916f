/*
 * Downloads one file from the URL handed over at bind time, showing progress in a single ongoing
 * notification and opening the package installer when done. onBind stores the URL, the binder's
 * start builds the notification and begins the HTTP download, and cancel aborts it, removes the
 * notification and stops the service. The download callbacks all update the same builder and
 * notification id, so start must run after binding and before any progress can arrive.
 */
package com.talneren.kuaixun.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.talneren.kuaixun.R;

import java.io.File;

/**
 * 下载新版本安装包（UpdateEditionActivity 启动并绑定，extra：updateURL），通知栏显示进度，下载完成后打开安装界面
 */
public class DownLoadService extends Service {

    /**
     * One fixed id, so every update replaces the same notification and cancel removes it.
     */
    private static final int NOTIFY_ID = 0x55;

    private String updateURL;
    private HttpHandler<File> handler;
    private boolean cancelled;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private DownloadBinder binder = new DownloadBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        updateURL = intent.getStringExtra("updateURL");
        return binder;
    }

    public class DownloadBinder extends Binder {

        /**
         * 开始下载
         */
        public void start() {
            // Reset so isCancelled reports false once a download is started again.
            cancelled = false;
            startDownload();
        }

        /**
         * 取消下载
         */
        public void cancel() {
            cancelled = true;
            // Null until start has run, so cancelling before then only clears the notification and
            // stops the service.
            if (handler != null) {
                handler.cancel();
            }
            notificationManager.cancel(NOTIFY_ID);
            stopSelf();
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    private void startDownload() {
        builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在下载")
                .setOngoing(true)
                .setProgress(100, 0, false);
        notificationManager.notify(NOTIFY_ID, builder.build());

        // Keeps the text after the last slash, so a/b/app.apk gives app.apk; a URL without any
        // slash is used whole.
        String fileName = updateURL.substring(updateURL.lastIndexOf('/') + 1);
        String target = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName).getPath();
        // The two true flags are the library's resume and rename options for the target file.
        handler = new HttpUtils().download(updateURL, target, true, true, new RequestCallBack<File>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // total 为 -1 时服务器没有给出长度
                if (total > 0) {
                    // Multiplies in long before dividing so small fractions are kept: 524288 of
                    // 2097152 bytes gives 52428800 / 2097152 = 25.
                    int progress = (int) (current * 100 / total);
                    builder.setProgress(100, progress, false).setContentText("正在下载 " + progress + "%");
                    notificationManager.notify(NOTIFY_ID, builder.build());
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The progress notice is removed before the installer opens.
                notificationManager.cancel(NOTIFY_ID);
                install(responseInfo.result);
                stopSelf();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A max of 0 hides the bar, and not ongoing lets the user dismiss the failure
                // notice, which remains after the service stops.
                builder.setProgress(0, 0, false).setOngoing(false).setContentText("下载失败");
                notificationManager.notify(NOTIFY_ID, builder.build());
                stopSelf();
            }
        });
    }

    /**
     * 打开安装界面
     */
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because a service has no activity task for the installer to start into.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
