// Stand-in for the Zhumu meeting SDK (com.android.zhumu): meeting state events.
package com.android.zhumu;

public interface ZmMeetingServiceListener {
    void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode);
}
