// Stand-in for Umeng share (com.umeng.socialize): an image given by URL, the thumb of a UMWeb.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }
}
