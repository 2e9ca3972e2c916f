/*
 * Worker thread that gets an e from f.a using the owner's d and b(), or builds a new e from d if
 * that returns null, then passes it to a.a when V() is true; otherwise, or on any exception, it
 * only logs.
 */
package com.huawei.android.pushagent.b.b;

import com.huawei.android.pushagent.a.e;
import com.huawei.android.pushagent.c.c.f;

class b extends Thread {
    final a a;

    b(a trsQueryManager, String name) {
        super(name);
        this.a = trsQueryManager;
    }

    @Override
    public void run() {
        try {
            e config = f.a(this.a.d, this.a.b());
            if (config == null) {
                config = new e(this.a.d);
            }
            if (config.V()) {
                a.a(this.a, config);
            } else {
                com.huawei.android.pushagent.c.a.e.b("PushLogSC2705", "query trs error:" + this.a.a());
            }
        } catch (Exception e) {
            com.huawei.android.pushagent.c.a.e.c("PushLogSC2705", e.toString(), e);
        }
    }
}
