package com.talneren.kuaixun.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GridView that shows all of its rows, for use inside a scrolling parent (the same as MyGridView).
 */
public class NoScrollGridView extends MyGridView {

    /**
     * Adds nothing; all measuring is MyGridView's.
     */
    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
