package com.talneren.kuaixun.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar standing upright: minimum at the bottom, maximum at the top. Drags are reported through
 * its own listener type.
 */
public class VerticalSeekBar extends SeekBar {

    private OnSeekBarChangeListener onChangeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar verticalSeekBar);

        void onStopTrackingTouch(VerticalSeekBar verticalSeekBar);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        onChangeListener = l;
    }

    // The bar is laid out and drawn as a horizontal SeekBar turned a quarter turn, so width and
    // height are swapped on the way in and out.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Lays the thumb out again at the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (onChangeListener != null) {
                    onChangeListener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                setPressed(false);
                if (onChangeListener != null) {
                    onChangeListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (onChangeListener != null) {
                    onChangeListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    /**
     * Sets the progress from the touch's height: the top is the maximum, the bottom zero.
     */
    private void trackTouch(MotionEvent event) {
        int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
        progress = Math.max(0, Math.min(getMax(), progress));
        if (progress != getProgress()) {
            setProgress(progress);
            if (onChangeListener != null) {
                onChangeListener.onProgressChanged(this, progress, true);
            }
        }
    }
}
