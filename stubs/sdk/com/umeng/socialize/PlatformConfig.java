// Stand-in for Umeng share (com.umeng.socialize): the platform keys set at start-up. No platform
// app is reached from here (ShareAction.share reports it missing), so the keys are not kept.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String id, String secret) {
    }

    public static void setQQZone(String id, String key) {
    }
}
