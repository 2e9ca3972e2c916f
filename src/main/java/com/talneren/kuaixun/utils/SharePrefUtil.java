package com.talneren.kuaixun.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one preferences file. The put methods only queue a change: it is saved,
 * and seen by the get methods, after commit(). init runs once in DemoApplication.onCreate.
 */
public class SharePrefUtil {

    private static final String PREF_NAME = "config";

    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;

    /**
     * Must run before any other method; sp and editor are null until then.
     */
    public static void init(Context context) {
        sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One Editor shared by all callers: every put from anywhere waits in it for the next
        // commit.
        editor = sp.edit();
    }

    /**
     * @return 0 when the key has never been saved
     */
    public static int getInt(String key) {
        // The key must have been saved as an int; the prefs throw ClassCastException for another
        // type.
        return sp.getInt(key, 0);
    }

    /**
     * @return "" when the key has never been saved
     */
    public static String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * @return false when the key has never been saved
     */
    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    public static void putString(String key, String value) {
        editor.putString(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    /**
     * 保存修改
     */
    public static void commit() {
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
}
