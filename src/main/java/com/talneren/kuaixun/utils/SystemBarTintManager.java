package com.talneren.kuaixun.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the area under a translucent status bar: a view as tall as the status bar, laid at the
 * top of the window's decor view. It is only added when the window already has
 * FLAG_TRANSLUCENT_STATUS (callers set it first); otherwise every call does nothing.
 */
public class SystemBarTintManager {

    private boolean mStatusBarAvailable;
    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
        // Read once here: setting the flag after construction never adds the view.
        mStatusBarAvailable = (win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        if (mStatusBarAvailable) {
            mStatusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            // The decor view is a FrameLayout, so TOP gravity lays the view under the status bar.
            params.gravity = Gravity.TOP;
            mStatusBarTintView.setLayoutParams(params);
            // Hidden until setStatusBarTintEnabled(true).
            mStatusBarTintView.setVisibility(View.GONE);
            decorViewGroup.addView(mStatusBarTintView);
        }
    }

    /**
     * 是否显示状态栏颜色
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        // Without the flag mStatusBarTintView is null, so each method checks first.
        if (mStatusBarAvailable) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 状态栏颜色
     */
    public void setStatusBarTintColor(int color) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setBackgroundColor(color);
        }
    }

    private static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform's own dimen by name; getIdentifier returns 0 when there is none.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
