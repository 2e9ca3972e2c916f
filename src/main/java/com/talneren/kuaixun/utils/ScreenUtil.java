/*
 * Holds one instance, created on the first getInstance call, that reads the current display
 * metrics for the width and height in pixels.
 */
package com.talneren.kuaixun.utils;

import android.content.Context;

/**
 * Screen size in pixels, read on each call so a rotation is seen.
 */
public class ScreenUtil {

    private static ScreenUtil instance;

    private Context mContext;

    private ScreenUtil(Context context) {
        // The application context is kept so that the static instance does not hold on to the
        // calling activity.
        mContext = context.getApplicationContext();
    }

    public static ScreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtil(context);
        }
        return instance;
    }

    public int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }
}
