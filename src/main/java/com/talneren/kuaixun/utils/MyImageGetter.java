package com.talneren.kuaixun.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.InputStream;
import java.net.URL;

/**
 * Html.ImageGetter that loads each image from its URL on a worker thread. getDrawable returns only
 * after that thread has set isFinish.
 */
public class MyImageGetter implements Html.ImageGetter {

    private Context context;

    /**
     * volatile so the waiting loop sees the write made by the loader thread.
     */
    private volatile boolean isFinish;

    private Drawable imageDrawable = null;

    public MyImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // each image of the text waits for its own loader, not for the previous one
        isFinish = false;
        imageDrawable = null;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    InputStream is = new URL(source).openStream();
                    imageDrawable = Drawable.createFromStream(is, "src");
                    int height = imageDrawable.getIntrinsicHeight();
                    int width = imageDrawable.getIntrinsicWidth();
                    // scale the image to a width of 20dp, keeping its aspect ratio
                    double multiple = DensityUtil.dp2px(context, 20) / (double) width;
                    width = DensityUtil.dp2px(context, 20);
                    height = (int) (height * multiple);
                    imageDrawable.setBounds(0, 0, width, height);
                    is.close();
                    isFinish = true;
                } catch (Exception e) {
                    // Set on failure too, so the wait ends. The drawable returned is whatever was
                    // assigned before the error, possibly null.
                    isFinish = true;
                }

            }
        }).start();
        // block until the loader thread has finished
        while (true) {
            if (isFinish) {
                break;
            }
        }
        return imageDrawable;
    }

}
