package com.talneren.kuaixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that shows all of its rows, for use inside a scrolling parent.
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The height spec uses Integer.MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top
     * two bits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height lets the list measure every row instead of one screen's worth.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The given width spec is kept; only the height is widened.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
