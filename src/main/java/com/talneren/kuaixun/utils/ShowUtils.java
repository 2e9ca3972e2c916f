/*
 * Shows short toasts and an OK/Cancel dialog whose OK button starts a given activity.
 */
package com.talneren.kuaixun.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

public class ShowUtils {

    /**
     * 显示提示信息
     */
    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 提示对话框，点击确定后打开 cls 页面
     */
    public static void showDiaLog(final Context context, String title, String msg, final Class<?> cls) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts cls from the same context that was passed to showDiaLog, which
                        // the anonymous listener captures as final.
                        context.startActivity(new Intent(context, cls));
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
