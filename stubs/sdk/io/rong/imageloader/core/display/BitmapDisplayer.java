// Stand-in for the image loader bundled with RongCloud IMKit (io.rong.imageloader.core.display):
// how a loaded image is put on screen. Only FadeInBitmapDisplayer exists here.
package io.rong.imageloader.core.display;

public interface BitmapDisplayer {
}
