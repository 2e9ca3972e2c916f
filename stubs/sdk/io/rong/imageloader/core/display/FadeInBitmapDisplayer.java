// Stand-in for the image loader bundled with RongCloud IMKit
// (io.rong.imageloader.core.display.FadeInBitmapDisplayer): fade the image in over the given time.
package io.rong.imageloader.core.display;

public class FadeInBitmapDisplayer implements BitmapDisplayer {

    private final int durationMillis;

    public FadeInBitmapDisplayer(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    public int getDurationMillis() {
        return durationMillis;
    }
}
