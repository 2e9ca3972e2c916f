// Stand-in for the CC live push SDK (com.bokecc.sdk.mobile.push): SPUtil, a key-value store kept in
// SharedPreferences. The app keeps only booleans in it.
package com.bokecc.sdk.mobile.push.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static final String NAME = "dw_push_sp";
    private static SPUtil instance;
    private final SharedPreferences sp;

    private SPUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SPUtil(context);
        }
        return instance;
    }

    public Object get(String key, Object defaultValue) {
        return sp.getBoolean(key, (Boolean) defaultValue);
    }

    public void put(String key, Object value) {
        sp.edit().putBoolean(key, (Boolean) value).apply();
    }
}
