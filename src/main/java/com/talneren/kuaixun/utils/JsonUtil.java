/*
 * Thin Gson wrappers that convert JSON text to objects and objects to JSON; each call builds its
 * own Gson instance.
 */
package com.talneren.kuaixun.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 对象---json
 */
public class JsonUtil {
    /**
     * Returns null for null or empty input; unlike jsonToObj, it lets Gson's exception for
     * malformed JSON reach the caller.
     */
    public static <T> T getJsonData(final String data,
                                    final Class<T> cls) {
        if (data == null || TextUtils.isEmpty(data)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(data, cls);
    }

    /**
     * json转对象
     *
     * @param data 要解析的json
     * @param cls  解析成为什么对象
     * @param <T>
     * @return
     */
    public static <T> T jsonToObj(final String data,
                                  final Class<T> cls) {
        if (data == null || TextUtils.isEmpty(data)) {
            return null;
        }
        T t = null;
        Gson gson = new Gson();
        // Any parse exception is printed and turned into null, so callers such as LoginDialog
        // treat bad JSON the same as an empty reply.
        try {
            t = gson.fromJson(data, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return t;
    }

    /**
     * 将实体对象转成json格式的对象
     *
     * @param obj
     * @return json字符串
     */
    public static String beanToJson(Object obj) {
        Gson gson = new Gson();

        // With Gson's default settings a null obj gives the string "null".
        return gson.toJson(obj);

    }

}
