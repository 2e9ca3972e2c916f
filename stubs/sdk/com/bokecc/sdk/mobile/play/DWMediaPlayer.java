// Stand-in for the CC video SDK (com.bokecc.sdk.mobile): DWMediaPlayer. The CC cloud service that
// turns a video id into a stream cannot be reached from here, so for a CC id prepareAsync only
// checks the account and id it was given and answers through the listeners on the main looper.
// Without a CC id (a local file given to setDataSource) it prepares as a plain MediaPlayer.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.exception.ErrorCode;

public class DWMediaPlayer extends MediaPlayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String videoId;
    private String userId;
    private String apiKey;
    private OnPreparedListener preparedListener;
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
    public void setOnPreparedListener(OnPreparedListener listener) {
        super.setOnPreparedListener(listener);
        preparedListener = listener;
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
        final boolean missing = TextUtils.isEmpty(videoId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(apiKey);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (missing) {
                    errorListener.onError(DWMediaPlayer.this, ErrorCode.PROCESS_FAIL.Value(), 0);
                } else {
                    preparedListener.onPrepared(DWMediaPlayer.this);
                }
            }
        });
    }
}
