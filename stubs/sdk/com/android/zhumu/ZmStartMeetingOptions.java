// Stand-in for the Zhumu meeting SDK (com.android.zhumu): options of startMeeting.
package com.android.zhumu;

public class ZmStartMeetingOptions {
    public boolean no_disconnect_audio;
    public boolean no_audio;
    public boolean no_video;
    public int invite_options;
}
