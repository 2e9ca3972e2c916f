/*
 * Caches decoded bitmaps in a byte-bounded LRU held by one shared instance, with a soft-reference
 * map as a second tier. Bitmaps evicted from the LRU move to ImageSoftReference, and lookups check
 * the LRU first and then that map.
 */
package com.talneren.kuaixun.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

public class ImageLruCache {

    private static ImageLruCache mCache;

    /**
     * The budget is in bytes, 6 × 1024 × 1024 = 6291456, because sizeOf reports each entry's size
     * in bytes.
     */
    private int MAXSIZE = 1024 * 1024 * 6;

    private LruCache<Object, Bitmap> mLru = new LruCache<Object, Bitmap>(MAXSIZE) {

        /**
         * 图片占用内存多大
         */
        @Override
        protected int sizeOf(Object key, Bitmap value) {
            // This is the pixel data size: for example, a bitmap 100 high with 400 bytes per row
            // counts as 40000 bytes.
            return value.getRowBytes() * value.getHeight();
        }

        @Override
        protected void entryRemoved(boolean evicted, Object key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Size-limit evictions are passed on, while explicit replacements through put are not.
            if (evicted) {

                /**
                 * 如果LruCache中的数据已经达到指定大小时，
                 * 会移除最近最少使用的图片，这时调用此方法将图片的软引用添加到集合中
                 */
                ImageSoftReference.putSoftReference(key, oldValue);
            }
        }
    };

    private ImageLruCache() {

    }

    public static ImageLruCache getInstance() {
        if (mCache == null) {
            mCache = new ImageLruCache();
        }
        return mCache;
    }

    public void putLruCache(Object key, Bitmap value) {
        mLru.put(key, value);
    }

    public Bitmap getLruCache(Object key) {
        Bitmap bitmap = mLru.get(key);
        if (bitmap == null) {

            //如果LruCache中不存在此图片，则到软引用集合中查找
            SoftReference<Bitmap> softReference = ImageSoftReference.getSoftReference(key);
            if (softReference != null) {
                // This is null if the garbage collector has already cleared the bitmap.
                bitmap = softReference.get();
            }
        }

        return bitmap;
    }

    public void clearLru() {
        // evictAll reports every entry as evicted, so each cleared bitmap moves into the
        // soft-reference map.
        mLru.evictAll(); //删除缓存中的所有图片
    }
}
