// Stand-in for the image loader bundled with RongCloud IMKit (io.rong.imageloader.core.ImageLoader):
// a null or empty uri shows the options' empty-uri drawable; any other uri is loaded by Glide 3.7.0,
// which also cancels an earlier load into a recycled view. Needs no init.
package io.rong.imageloader.core;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.rong.imageloader.core.display.FadeInBitmapDisplayer;

public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * A null options throws here; the library's loader falls back to its default options instead.
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        if (TextUtils.isEmpty(uri)) {
            Glide.clear(imageView);
            if (options.getImageResForEmptyUri() != 0) {
                imageView.setImageResource(options.getImageResForEmptyUri());
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(imageView.getContext()).load(uri)
                .skipMemoryCache(!options.isCacheInMemory())
                .diskCacheStrategy(options.isCacheOnDisk() ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE);
        if (options.getDisplayer() instanceof FadeInBitmapDisplayer) {
            request = request.crossFade(((FadeInBitmapDisplayer) options.getDisplayer()).getDurationMillis());
        } else {
            request = request.dontAnimate();
        }
        request.into(imageView);
    }
}
