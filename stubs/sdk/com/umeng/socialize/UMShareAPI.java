// Stand-in for Umeng share (com.umeng.socialize): UMShareAPI. Keeps the app key; no platform
// app returns results here, so onActivityResult has nothing to deliver.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static String appKey;
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
