package com.talneren.kuaixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.talneren.kuaixun.fragment.HomeFragment;

/**
 * Home banner. HomeFragment advances it on a timer; while a finger is on the banner that timer is
 * held, and a fling moves exactly one item.
 */
public class GuideGallery extends Gallery {

    private HomeFragment homeFragment;

    public GuideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The fragment whose timer task (timeTaks) advances this gallery.
     */
    public void setHomeFragment(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling to the right shows the previous item, to the left the next one, one at a time.
        int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        // Gallery moves one item per DPAD key, with its own animation.
        onKeyDown(keyCode, null);
        // Consuming the fling stops Gallery's own fling scroll, which could pass several items.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a fragment or a running task the events go straight to Gallery.
        HomeFragment.ImageTimerTask task = homeFragment == null ? null : homeFragment.timeTaks;
        if (task != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The timer's next run then waits on the task until the finger is lifted.
                    task.timeCondition = false;
                    break;
                case MotionEvent.ACTION_UP:
                // CANCEL too, so the timer resumes if the gesture is taken away from the banner.
                case MotionEvent.ACTION_CANCEL:
                    // notifyAll needs the task's monitor, or it throws
                    // IllegalMonitorStateException.
                    synchronized (task) {
                        task.timeCondition = true;
                        task.notifyAll();
                    }
                    break;
            }
        }
        // The event always goes on to Gallery, so taps and drags still work.
        return super.onTouchEvent(event);
    }
}
