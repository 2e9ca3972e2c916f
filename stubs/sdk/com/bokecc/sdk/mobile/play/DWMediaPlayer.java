// Stand-in for the CC video SDK (com.bokecc.sdk.mobile): DWMediaPlayer. The CC cloud that turns a
// video id into a stream cannot be reached from here; its stand-in is the address in the system
// property "bokecc.cloud" (the host sets it to the server stand-in). For a CC id, prepareAsync checks
// the account and id it was given and then plays the cloud's address of the video as a plain
// MediaPlayer does; a missing account or an unreadable video is reported through the error listener
// on the main looper. Without a CC id (a local file given to setDataSource) it is a plain MediaPlayer.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.IOException;

public class DWMediaPlayer extends MediaPlayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String videoId;
    private String userId;
    private String apiKey;
    private OnErrorListener errorListener;

    public DWMediaPlayer() {
        super();
    }

    public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
        this.videoId = videoId;
        this.userId = userId;
        this.apiKey = apiKey;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        super.setOnErrorListener(listener);
        errorListener = listener;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (videoId == null) {
            super.prepareAsync();
            return;
        }
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(apiKey)) {
            reportError(ErrorCode.PROCESS_FAIL);
            return;
        }
        try {
            setDataSource(System.getProperty("bokecc.cloud") + videoId);
        } catch (IOException | RuntimeException e) {
            reportError(ErrorCode.INVALID_REQUEST);
            return;
        }
        super.prepareAsync();
    }

    private void reportError(final ErrorCode code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(DWMediaPlayer.this, code.Value(), 0);
                }
            }
        });
    }
}
