/*
 * Converts dp to pixels for the display density; adding 0.5 before the cast rounds, so 3dp at
 * density 1.5 gives 4.5, then 5.
 */
package com.talneren.kuaixun.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
