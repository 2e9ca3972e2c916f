// Stand-in for the Huawei push agent (com.huawei.android.pushagent): the TRS config query. The
// Huawei TRS server cannot be reached from here, so there is no answer and null is returned; the
// caller then falls back to the stored config.
package com.huawei.android.pushagent.c.c;

import android.content.Context;

import com.huawei.android.pushagent.a.e;

public class f {
    public static e a(Context context, String query) {
        return null;
    }
}
