/*
 * Builds the row in code as a vertical layout holding the title, a horizontal bar capped at 100,
 * and a horizontal line that splits status and progress text. Only the bar and the progress text
 * can change afterwards; the title is kept and returned by getTitle.
 */
package com.talneren.kuaixun.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One row of the download list: the video title, a progress bar, and below it the status and the
 * progress text.
 */
public class DownloadView extends LinearLayout {

    private String title;
    private ProgressBar progressBar;
    private TextView progressTextView;

    public DownloadView(Context context, String title, String path, String videoType, String statusInfo, String progressText, int progress) {
        super(context);
        this.title = title;
        setOrientation(VERTICAL);
        // 10dp is converted by density and truncated, so at density 3 the padding is 30px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Passing the horizontal style attribute makes a flat bar instead of the default spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Half the padding above and below the bar, which is 15px at density 3.
        barParams.topMargin = padding / 2;
        barParams.bottomMargin = padding / 2;
        addView(progressBar, barParams);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(HORIZONTAL);
        TextView statusView = new TextView(context);
        statusView.setText(statusInfo);
        statusView.setTextSize(12);
        // Zero width with weight 1 lets the status take all the space the progress text leaves.
        bottom.addView(statusView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        progressTextView = new TextView(context);
        progressTextView.setText(progressText);
        progressTextView.setTextSize(12);
        // Right gravity keeps the progress text at the row's end.
        progressTextView.setGravity(Gravity.RIGHT);
        bottom.addView(progressTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getTitle() {
        return title;
    }

    /**
     * @param progress percent, 0 to 100
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setProgressText(String progressText) {
        progressTextView.setText(progressText);
    }
}
