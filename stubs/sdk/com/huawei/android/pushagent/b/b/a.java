// Stand-in for the Huawei push agent (com.huawei.android.pushagent): the TRS query manager used by
// the app's copy of thread b. Nothing in the app asks for a TRS query, so this stand-in never
// starts that thread and has no config to apply.
package com.huawei.android.pushagent.b.b;

import android.content.Context;

import com.huawei.android.pushagent.a.e;

class a {
    Context d;

    /** The query sent to the TRS server: this app's package. */
    String b() {
        return d.getPackageName();
    }

    /** Describes the query for the log. */
    Object a() {
        return b();
    }

    static void a(a manager, e config) {
    }
}
