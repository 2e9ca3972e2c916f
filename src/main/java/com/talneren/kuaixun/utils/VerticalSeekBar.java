package com.talneren.kuaixun.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Upright SeekBar. Only its listener type is used (PlayVideoActivity's volume listener); no layout
 * places the bar.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * Only the constructor used when inflating from XML.
     */
    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A separate type from SeekBar.OnSeekBarChangeListener; its callbacks receive a
     * VerticalSeekBar.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar verticalSeekBar);

        void onStopTrackingTouch(VerticalSeekBar verticalSeekBar);
    }
}
