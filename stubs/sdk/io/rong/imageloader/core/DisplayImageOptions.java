// Stand-in for the image loader bundled with RongCloud IMKit
// (io.rong.imageloader.core.DisplayImageOptions): options for ImageLoader.displayImage.
package io.rong.imageloader.core;

import io.rong.imageloader.core.display.BitmapDisplayer;

public final class DisplayImageOptions {

    private final int imageResForEmptyUri;
    private final BitmapDisplayer displayer;
    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;

    private DisplayImageOptions(Builder builder) {
        imageResForEmptyUri = builder.imageResForEmptyUri;
        displayer = builder.displayer;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
    }

    int getImageResForEmptyUri() {
        return imageResForEmptyUri;
    }

    BitmapDisplayer getDisplayer() {
        return displayer;
    }

    boolean isCacheInMemory() {
        return cacheInMemory;
    }

    boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public static class Builder {
        private int imageResForEmptyUri;
        /**
         * Null unless set, whereas Universal Image Loader's builder starts with a plain displayer;
         * ImageLoader here shows a null displayer without animation.
         */
        private BitmapDisplayer displayer;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;

        public Builder showImageForEmptyUri(int imageRes) {
            imageResForEmptyUri = imageRes;
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
