/*
 * Converts an integer dip value to rounded pixels through DensityUtil.dp2px.
 */
package com.talneren.kuaixun.utils;

import android.content.Context;

public class Helper {

    /**
     * dip 转 px
     */
    public static int dipTopx(Context context, int dip) {
        return DensityUtil.dp2px(context, dip);
    }
}
