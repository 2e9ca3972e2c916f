// Stand-in for the Zhumu meeting SDK (com.android.zhumu): ZmSDK. The meeting service cannot be
// reached from here, so initSDK succeeds locally and answers on the main looper.
package com.android.zhumu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ZmSDK {
    private static ZmSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private ZmMeetingService meetingService;

    private ZmSDK() {
    }

    public static synchronized ZmSDK getInstance() {
        if (instance == null) {
            instance = new ZmSDK();
        }
        return instance;
    }

    public void initSDK(Context context, String appKey, String appSecret, String webDomain, final ZmSDKInitializeListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (meetingService == null) {
                    meetingService = new ZmMeetingService();
                }
                initialized = true;
                listener.onZmSDKInitializeResult(0, 0);
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** null until initSDK has succeeded */
    public ZmMeetingService getMeetingService() {
        return meetingService;
    }
}
