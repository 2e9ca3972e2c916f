package com.talneren.kuaixun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView whose marquee keeps running without having the focus.
 */
public class MarqueeTextView extends TextView {

    /**
     * Single line and marquee ellipsize must come from the layout; this class sets neither.
     */
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        // TextView only runs an ellipsize="marquee" text while focused, so the view always says it
        // is.
        return true;
    }
}
