// Stand-in for the Zhumu meeting SDK (com.android.zhumu): the answer to ZmSDK.initSDK.
package com.android.zhumu;

public interface ZmSDKInitializeListener {
    void onZmSDKInitializeResult(int errorCode, int internalErrorCode);
}
