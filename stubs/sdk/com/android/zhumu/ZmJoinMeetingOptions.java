// Stand-in for the Zhumu meeting SDK (com.android.zhumu): options of joinMeeting.
package com.android.zhumu;

public class ZmJoinMeetingOptions {
    public boolean no_disconnect_audio;
    public boolean no_audio;
    public boolean no_video;
}
