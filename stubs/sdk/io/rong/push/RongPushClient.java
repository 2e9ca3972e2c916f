// Stand-in for RongCloud push (io.rong.push.RongPushClient): third-party push registration.
package io.rong.push;

import android.content.Context;

public class RongPushClient {

    /**
     * Huawei push goes through HMS, which this device does not have, so there is nothing to register
     * and the IM keeps delivering messages through its own in-memory store.
     */
    public static void registerHWPush(Context context) {
    }
}
