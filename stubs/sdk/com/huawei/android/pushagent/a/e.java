// Stand-in for the Huawei push agent (com.huawei.android.pushagent): the push server config the
// TRS query yields, kept in SharedPreferences. V() tells whether it holds a usable server.
package com.huawei.android.pushagent.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class e {
    private static final String PREFS = "pushagent_trs_config";
    private final String host;
    private final int port;

    public e(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        host = sp.getString("host", "");
        port = sp.getInt("port", 0);
    }

    public boolean V() {
        return !TextUtils.isEmpty(host) && port > 0;
    }
}
