// Stand-in for Umeng share (com.umeng.socialize): UMShareAPI. No platform app is on this device
// and none returns results here, so there is nothing to set up and onActivityResult has nothing
// to deliver.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static void init(Context context, String key) {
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
