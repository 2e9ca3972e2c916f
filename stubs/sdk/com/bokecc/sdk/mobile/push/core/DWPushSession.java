// Stand-in for the CC live push SDK (com.bokecc.sdk.mobile.push): DWPushSession. The CC live
// service cannot be reached from here, so login only checks the room it was given
// and then offers fixed RTMP nodes; start and stop report the stream states to the listener.
// All callbacks run on the main looper.
package com.bokecc.sdk.mobile.push.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.push.core.listener.DWOnPushStatusListener;
import com.bokecc.sdk.mobile.push.core.listener.OnLoginStatusListener;
import com.bokecc.sdk.mobile.push.entity.SpeedRtmpNode;
import com.bokecc.sdk.mobile.push.exception.DWPushException;
import com.bokecc.sdk.mobile.push.view.DWTextureView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one process-wide session whose state lives only in memory: login fills the node list and
 * bitrate cap that exit clears, and start keeps the listener that stop hands a single onClosed.
 * Here start reports onSuccessed without opening any stream, whereas the SDK pushes the captured
 * stream to the chosen RTMP node, and the camera, flash, preview and lifecycle methods do nothing.
 */
public class DWPushSession {
    /** onClosed code for a stop the caller asked for; 1 would mean the server side closed the stream. */
    private static final int CLOSED_BY_USER = 0;
    private static final int NODE_COUNT = 2;
    private static final int MAX_BITRATE = 1000;

    private static DWPushSession instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SpeedRtmpNode> rtmpNodes = new ArrayList<SpeedRtmpNode>();
    private int maxBitrate;
    private DWOnPushStatusListener statusListener;
    private int volume = 50;
    private int whiteLevel = 1;
    private int skinBlurLevel = 1;
    private int pinkLevel = 1;

    private DWPushSession() {
    }

    public static synchronized DWPushSession getInstance() {
        if (instance == null) {
            instance = new DWPushSession();
        }
        return instance;
    }

    public void login(String userId, final String roomId, String userName, String password, final OnLoginStatusListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(roomId)) {
                    listener.failed(new DWPushException("登录失败，房间号为空"));
                    return;
                }
                rtmpNodes.clear();
                for (int i = 0; i < NODE_COUNT; i++) {
                    rtmpNodes.add(new SpeedRtmpNode(i));
                }
                maxBitrate = MAX_BITRATE;
                listener.successed();
            }
        });
    }

    public List<SpeedRtmpNode> getRtmpNodes() {
        return rtmpNodes;
    }

    public int getRecommendIndex() {
        return 0;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public void exit() {
        rtmpNodes.clear();
        maxBitrate = 0;
    }

    public void setTextureView(DWTextureView textureView) {
    }

    public void start(Context context, DWPushConfig config, final DWOnPushStatusListener listener) {
        this.statusListener = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccessed();
            }
        });
    }

    public void stop() {
        final DWOnPushStatusListener listener = statusListener;
        statusListener = null;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onClosed(CLOSED_BY_USER);
                }
            });
        }
    }

    public void updateVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    public void setBeautifulLevel(int whiteLevel, int skinBlurLevel, int pinkLevel) {
        this.whiteLevel = whiteLevel;
        this.skinBlurLevel = skinBlurLevel;
        this.pinkLevel = pinkLevel;
    }

    public int getWhiteLevel() {
        return whiteLevel;
    }

    public int getSkinBlurLevel() {
        return skinBlurLevel;
    }

    public int getPinkLevel() {
        return pinkLevel;
    }

    public void toggleFlashlight() {
    }

    public void switchCamera() {
    }

    public void onResume(boolean resume) {
    }

    public void onPause() {
    }

    public void onDestory() {
    }
}
