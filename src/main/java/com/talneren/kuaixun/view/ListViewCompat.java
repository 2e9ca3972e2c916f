package com.talneren.kuaixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView whose rows are SlideViews: the touched row (found through its MessageBean item) gets
 * every touch as well, and touching another row closes the one left open.
 */
public class ListViewCompat extends ListView {

    private SlideView mFocusedItemView;

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The row is chosen only on ACTION_DOWN; MOVE and UP go to the same row.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            // A touch outside every row keeps the row chosen before.
            if (position != INVALID_POSITION) {
                // Footer rows have no MessageBean and no slide view.
                Object item = getItemAtPosition(position);
                SlideView slideView = item instanceof MessageBean ? ((MessageBean) item).slideView : null;
                if (mFocusedItemView != null && mFocusedItemView != slideView) {
                    // Closes the row left open when another row is touched.
                    mFocusedItemView.shrink();
                }
                mFocusedItemView = slideView;
            }
        }
        if (mFocusedItemView != null) {
            // The row sees the event before ListView handles it.
            mFocusedItemView.onRequireTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
