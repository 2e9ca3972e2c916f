package com.talneren.kuaixun.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * List row that can be dragged left to uncover a delete button on its right. The row's own view
 * is given with setContentView; ListViewCompat feeds it the touches through onRequireTouchEvent.
 */
public class SlideView extends LinearLayout {

    /**
     * A drag counts as horizontal only while it moves at least this many times more across than
     * down.
     */
    private static final int TAN = 2;

    private LinearLayout viewContent;
    private Scroller scroller;
    private int holderWidth;
    private int lastX;
    private int lastY;

    public SlideView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
        // The delete button is 80dp wide, which is also the farthest the row scrolls.
        holderWidth = (int) (80 * context.getResources().getDisplayMetrics().density);

        viewContent = new LinearLayout(context);
        // The content fills the row's width, so the delete button added after it lies past the
        // right edge.
        addView(viewContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Laid out past the right edge, so it shows only while the row is scrolled left.
        TextView delete = new TextView(context);
        delete.setText("删除");
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(Color.RED);
        delete.setGravity(Gravity.CENTER);
        addView(delete, new LayoutParams(holderWidth, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        viewContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Slides the row back so the delete button is hidden again.
     */
    public void shrink() {
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    /**
     * Handles one touch event passed on by the list: a horizontal drag moves the row, and on
     * release it settles fully open when dragged past three quarters of the button, else closed.
     */
    public void onRequireTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int scrollX = getScrollX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a row still settling, so the drag starts from where the row
                // is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - lastX;
                int deltaY = y - lastY;
                // With a move of 10 across and 6 down, 10 < 12, so it is ignored. lastX is still
                // updated below, so that movement is never applied later.
                if (Math.abs(deltaX) < Math.abs(deltaY) * TAN) {
                    break;
                }
                // A finger moving left (a negative deltaX) opens the row further. The scroll is
                // clamped between 0 and holderWidth.
                int newScrollX = scrollX - deltaX;
                if (newScrollX < 0) {
                    newScrollX = 0;
                } else if (newScrollX > holderWidth) {
                    newScrollX = holderWidth;
                }
                scrollTo(newScrollX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With holderWidth 240, a row released past 180 snaps open, and anything less
                // snaps shut.
                smoothScrollTo(scrollX > holderWidth * 0.75 ? holderWidth : 0);
                break;
        }
        // Positions are stored after every event, including down and ignored moves, so each delta
        // is measured from the previous event.
        lastX = x;
        lastY = y;
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        // The animation takes 3 ms per pixel, so 240 px takes 720 ms. A zero distance takes no
        // time.
        scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Redrawing calls computeScroll again, which keeps frames coming until the scroller
            // finishes.
            postInvalidate();
        }
    }
}
