/*
 * A HorizontalScrollView that can scroll itself at a steady speed. startAutoScroll starts a
 * Scroller, and each computeScroll pass moves the view to the Scroller's current x until it ends.
 * A touch down stops the Scroller, which ends the auto-scroll on the next computeScroll.
 */
package com.talneren.kuaixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

/**
 * Class:MyHorizontalScrollView.java
 *
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    private static final String TAG = "MyHorizontalScrollView";

    // 定义成员变量
    private Scroller mScroller;
    /**
     * True while an auto-scroll runs; computeScroll clears it once the Scroller finishes.
     */
    private boolean isAutoScroll;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The linear interpolator makes the position grow evenly with time instead of easing in
        // and out.
        mScroller = new Scroller(context,new LinearInterpolator());
    }

    /**
     * fromX is the absolute start position and dx the distance in pixels; for fromX 0 and dx 300
     * the view is at x=150 after 500 ms and x=300 at 1000 ms, and a negative dx scrolls left.
     */
    public void startAutoScroll(int fromX, int dx) {
        isAutoScroll = true;
        // 使用线性插值器，1秒内匀速滚动
        mScroller.startScroll(fromX, 0, dx, 0, 1000);
        // Requests a redraw, which brings the first computeScroll call; postInvalidate can be
        // called off the UI thread.
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // After forceFinished or the full duration, computeScrollOffset returns false, so the flag
        // is cleared and this view stops moving itself.
        if (mScroller.computeScrollOffset() && isAutoScroll) {
            // 返回true说明还没滑动完毕,false说明滑动完毕
            isAutoScroll = true;
            // The vertical position is always kept at 0.
            scrollTo(mScroller.getCurrX(), 0);
            // Asks for another frame so computeScroll runs again and the scroll continues.
            invalidate();
        } else {
            isAutoScroll = false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            // 停止滑动
            Log.i(TAG, "onTouchEvent: down");
            // Stops the Scroller at once, so a finger touch halts an auto-scroll in progress.
            mScroller.forceFinished(true);

        }

        return super.onTouchEvent(ev);
    }


}
