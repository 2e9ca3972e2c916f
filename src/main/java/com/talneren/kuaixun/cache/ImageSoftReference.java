/*
 * Static map from cache key to a soft reference, filled with bitmaps evicted from ImageLruCache so
 * they can be returned until the collector reclaims them.
 */
package com.talneren.kuaixun.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ImageSoftReference {

    private static Map<Object, SoftReference<Bitmap>> mMap = new HashMap<>();

    /**
     * 将图片的软引用添加到集合中
     */
    public static void putSoftReference(Object key, Bitmap bitmap) {
        SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
        // A repeated key replaces the earlier reference.
        mMap.put(key, softReference);
    }

    /**
     * 如果软引用集合中已经添加过该对象的引用，则返回，否则返回null
     */
    public static SoftReference<Bitmap> getSoftReference(Object key) {
        return mMap.get(key);
    }
}
