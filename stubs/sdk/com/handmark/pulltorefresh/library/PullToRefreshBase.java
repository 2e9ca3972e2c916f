// Stand-in for PullToRefresh (com.handmark.pulltorefresh.library): a vertical LinearLayout holding the
// refreshable view. A downward drag that starts while the refreshable view is at its top calls
// OnRefreshListener.onRefresh (touch events arrive on the UI thread) until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Nothing moves during a pull: no loading header is shown or animated, and onRefreshComplete only
 * clears the flag, whereas the library drags out its loading layout and then hides it. A listener
 * must be set before a pull ends, because onRefresh is called here without the null check the
 * library makes.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final int mTouchSlop;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownX, mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    /** True when the refreshable view shows its top, so a downward drag is a pull. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (!mRefreshing && dy > mTouchSlop && dy > Math.abs(event.getX() - mDownX) && isReadyForPull()) {
                    mPulling = true;
                }
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the gesture.
                mDownX = event.getX();
                mDownY = event.getY();
                mPulling = false;
                return !mRefreshing && isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing && event.getY() - mDownY > mTouchSlop) {
                    mPulling = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPulling && !mRefreshing && event.getY() - mDownY > mTouchSlop) {
                    mRefreshing = true;
                    mOnRefreshListener.onRefresh(this);
                }
                mPulling = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                return true;
        }
        return false;
    }
}
