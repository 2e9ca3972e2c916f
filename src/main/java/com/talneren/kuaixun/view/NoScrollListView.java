package com.talneren.kuaixun.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView that shows all of its rows, for use inside a scrolling parent (the same as MyListView).
 */
public class NoScrollListView extends MyListView {

    /**
     * Adds nothing; all measuring is MyListView's.
     */
    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
