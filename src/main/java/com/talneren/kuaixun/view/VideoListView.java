/*
 * A row layout showing one line of white text, centered vertically, at least 48 dp tall.
 */
package com.talneren.kuaixun.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talneren.kuaixun.utils.Const;

/**
 * Class:VideoListView.java
 *
 */

public class VideoListView extends RelativeLayout {

    /**
     * Fixed id given to the label, so relative layout rules can refer to it.
     */
    protected final int VIDEOIDVIEW_ID = 5000001;

    protected TextView videoView;

    public VideoListView(Context context, String word) {
        super(context);

        // 得到视频显示用的视图
        videoView = new TextView(context);
        videoView.setText(word);
        videoView.setId(VIDEOIDVIEW_ID);
        // A bare size is read in scaled pixels, so 15 follows the user's font scale.
        videoView.setTextSize(15);
        videoView.setTextColor(Color.WHITE);
        // The 10 is in raw pixels, not dp, so the gap varies with screen density.
        videoView.setPadding(0, 10, 0, 0);
        // 设置布局参数

        LayoutParams VideoLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        VideoLayoutParams.addRule(CENTER_VERTICAL);
        // 添加到布局中
        addView(videoView, VideoLayoutParams);
        // The minimum height is given in dp and converted to pixels through Const.dpToPx.
        setMinimumHeight(Const.dpToPx(context, 48));
        // Also raw pixels, like the label's top padding.
        setPadding(10,10,10,10);
    }

}
