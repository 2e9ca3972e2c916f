/*
 * Static UI and device helpers. They show and dismiss spinner progress dialogs, read an int from a
 * named SharedPreferences file, format the current time, read the device model, brand and
 * telephony device id, and send a usage report to the server. LoginDialog wraps its requests with
 * the dialog helpers. upData sends its values in the URL query through MyHttpUtils2 and ignores
 * both outcomes.
 */
package com.talneren.kuaixun.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.application.DemoApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Constant {
    //更新进度进度（0-100）
    public static String progress = null;

    /**
     * 显示加载进度
     *
     * @param progressDialog
     */
    public static void showProgressDialog(ProgressDialog progressDialog) {
        // Both show helpers set the message, make the dialog ignore outside touches and use the
        // spinner style before showing it.
        progressDialog.setMessage("努力加载中...");
        // 点击外部不可取消
        progressDialog.setCanceledOnTouchOutside(false);
        // 圆形格式
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public static void showUploadProgressDialog(ProgressDialog progressDialog) {
        progressDialog.setMessage("正在上传中...");
        // 点击外部不可取消
        progressDialog.setCanceledOnTouchOutside(false);
        // 圆形格式
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public static void exitProgressDialog(ProgressDialog progressDialog) {
        // The isShowing check lets both success and failure paths call this even after the dialog
        // has already been closed.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * 获取共享数据
     *
     * @param context
     * @param fileName
     * @param mode
     * @param key
     * @param defaultValue
     * @return
     */
    public static int getSharedPreferencesUserId(Context context,
                                                 String fileName, int mode, String key, int defaultValue) {
        // Reads from the named preferences file opened with the given mode, and returns
        // defaultValue when the key is absent.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                fileName, mode);
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * 获取时间
     *
     * @return
     */
    public static String getTime() {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getPhoneType() {
        return Build.MODEL;
    }

    /**
     * 设备id
     *
     * @return
     */
    public static String getDeviceId() {
        // Uses the application context held in DemoApplication.app rather than a caller's context.
        TelephonyManager telephonyManager = (TelephonyManager) DemoApplication
                .app.getSystemService(Context.TELEPHONY_SERVICE);

        return telephonyManager.getDeviceId();

    }

    /**
     * 获取手机品牌
     *
     * @return
     */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * 统计用户使用情况
     *
     * @param context
     */
    public static void upData(Context context, int userId, String type,
                              String brand, int beginFlag, String size) {
        // Every value goes in the query string and the RequestParams body is empty. The key is
        // sent as beginFalg, exactly as spelled here. Both callbacks are empty, so the caller
        // never learns the result.
        MyHttpUtils2.send(context, Address.HOST
                + "webapp/countuserapply?userId="
                + userId + "&type="
                + type
                + "&brand="
                + brand + "&beginFalg=" + beginFlag + "&size="
                + size, new RequestParams(), new MyResponse() {

            @Override
            public void onSuccessful(String json) {
            }

            @Override
            public void onFailed(String exception) {
            }
        });
    }
}
