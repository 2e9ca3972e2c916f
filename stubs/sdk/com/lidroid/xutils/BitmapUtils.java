// Stand-in for xUtils 2 (com.lidroid.xutils): image loading into list rows, handed on to Glide, which caches
// in memory and on disk and lets the last URL asked for a recycled view win.
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    public <T extends View> void display(T container, String uri) {
        // Other views throw ClassCastException here; xUtils sets their background instead.
        Glide.with(container.getContext()).load(uri).into((ImageView) container);
    }
}
