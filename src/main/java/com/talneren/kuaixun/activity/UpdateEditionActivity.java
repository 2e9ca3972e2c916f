/*
 * Checks whether the version name passed in the intent differs from the installed one. If it
 * differs, the activity shows an upgrade prompt and starts and binds a download service; otherwise
 * it finishes at once with RESULT_NO_UPDATE. The prompt's outcome is reported back as one of the
 * result codes declared below.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.service.DownLoadService;
import com.talneren.kuaixun.utils.StringUtil;

public class UpdateEditionActivity extends Activity {
    public static final int RESULT_NO_UPDATE = 15;
    public static final int RESULT_UPDATE = 12;
    public static final int RESULT_CANCLE = 11;

    @Override
    public void onCreate(Bundle bundle) {
        // Must run before the content view is set, which is why it comes ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // Registered with the application's stack here and removed in onDestroy.
        DemoApplication.app.addStack(this);
        String updateURL = getIntent().getStringExtra("url");
        String rulename = getIntent().getStringExtra("name");
        String msg = getIntent().getStringExtra("msg");
        int flag = getIntent().getIntExtra("flag", 0);
        if (null != updateURL && null != rulename) {
            String name;
            try {
                name = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
                // This is a plain inequality, not an ordering, so any version name other than the
                // installed one, including an older one, triggers the prompt.
                if (!rulename.equals(name) && StringUtil.isNotEmpty(updateURL)) {
                    download(msg);

                    Intent intent = new Intent(this, DownLoadService.class);
                    intent.putExtra("updateURL", updateURL);
                    startService(intent);
                    // The service is both started and bound: binding supplies the binder, and
                    // being started keeps the service running after this activity unbinds in
                    // onDestroy.
                    bindService(intent, conn, Service.BIND_AUTO_CREATE);
                    return;
                }
                // A flag of 1 suppresses the "no new version" toast; the result is
                // RESULT_NO_UPDATE either way.
                if (flag != 1) {
                    Toast.makeText(this, "暂无最新版本！", Toast.LENGTH_SHORT).show();
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, execution falls through to RESULT_NO_UPDATE.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "暂无最新版本！", Toast.LENGTH_SHORT).show();
        }
        setResult(RESULT_NO_UPDATE);
        finish();
    }

    private void download(String msg) {
        new AlertDialog.Builder(this).setTitle("版本升级").setCancelable(true).setMessage(msg).setIcon(android.R.drawable.ic_dialog_alert).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                setResult(RESULT_CANCLE);
                finish();
            }
        }).setPositiveButton("马上升级", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_UPDATE);
                finish();
                // Tells the bound service to begin the download; binder is assigned only in
                // onServiceConnected.
                binder.start();
            }
        }).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining returns the platform's RESULT_CANCELED, while cancelling the dialog
                // with back returns RESULT_CANCLE (11).
                setResult(RESULT_CANCELED);
                finish();
            }
        }).show();
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DownLoadService.DownloadBinder) service;
        }
    };
    private DownLoadService.DownloadBinder binder;

    @Override
    protected void onDestroy() {
        DemoApplication.app.removeStack(this);
        super.onDestroy();
        // unbindService is called only after a connection has delivered a binder.
        if (binder != null) {
            unbindService(conn);
        }
    }

    /**
     * Public with a View parameter, in the shape used by an XML onClick handler; it cancels only a
     * bound download that is not already cancelled.
     */
    public void cancel(View view) {
        if (binder != null && !binder.isCancelled()) {
            binder.cancel();
        }
    }
}
