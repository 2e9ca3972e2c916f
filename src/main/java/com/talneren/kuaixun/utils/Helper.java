package com.talneren.kuaixun.utils;

import android.content.Context;

public class Helper {

    /**
     * dip 转 px
     */
    public static int dipTopx(Context context, int dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
