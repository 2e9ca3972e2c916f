package com.talneren.kuaixun.utils;

/**
 * Bitmap请求的回调
 */
public interface BitmapResponse {

    /**
     * 请求成功
     *
     * @param data
     */
    void onSuccessful(byte[] data);

    /**
     * 请求失败
     *
     * @param exception
     */
    void onFailed(String exception);
}
