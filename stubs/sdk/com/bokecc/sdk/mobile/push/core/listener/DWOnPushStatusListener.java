// Stand-in for the CC live push SDK (com.bokecc.sdk.mobile.push): the stream state callbacks of
// DWPushSession.start.
package com.bokecc.sdk.mobile.push.core.listener;

public interface DWOnPushStatusListener {
    void onConfigMessage(String json);

    void onSuccessed();

    void onFailed(String message);

    void onDisconnected();

    void onReconnect();

    void onClosed(int code);
}
