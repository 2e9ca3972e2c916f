// Stand-in for the Zhumu meeting SDK (com.android.zhumu): ZmMeetingService. There is no meeting
// server here: start and join open the SDK's meeting screen (ZmMeetingActivity) and move the local
// meeting state through connecting to in-meeting, leave moves it back to idle, and each step is
// reported to the listeners on the main looper. States and events: 0 idle, 1 connecting, 2 in meeting.
package com.android.zhumu;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ZmMeetingService {
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_CONNECTING = 1;
    private static final int STATUS_INMEETING = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ZmMeetingServiceListener> listeners = new ArrayList<ZmMeetingServiceListener>();
    private int meetingStatus = STATUS_IDLE;
    private long currentMeetingID;

    ZmMeetingService() {
    }

    public void addListener(ZmMeetingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ZmMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public int joinMeeting(Context context, String meetingNo, String displayName, String password, ZmJoinMeetingOptions options) {
        enterMeeting(context, meetingNo, displayName);
        return 0;
    }

    public int startMeeting(Context context, String userId, String zoomToken, int userType, String meetingNo, String displayName, ZmStartMeetingOptions options) {
        enterMeeting(context, meetingNo, displayName);
        return 0;
    }

    public int getMeetingStatus() {
        return meetingStatus;
    }

    public long getCurrentMeetingID() {
        return currentMeetingID;
    }

    public void returnToMeeting(Context context) {
        context.startActivity(new Intent(context, ZmMeetingActivity.class)
                .putExtra(ZmMeetingActivity.EXTRA_MEETING_NO, String.valueOf(currentMeetingID)));
    }

    public void leaveCurrentMeeting(boolean endMeeting) {
        report(STATUS_IDLE);
    }

    private void enterMeeting(Context context, String meetingNo, String displayName) {
        context.startActivity(new Intent(context, ZmMeetingActivity.class)
                .putExtra(ZmMeetingActivity.EXTRA_MEETING_NO, meetingNo)
                .putExtra(ZmMeetingActivity.EXTRA_DISPLAY_NAME, displayName));
        long id;
        try {
            id = Long.parseLong(meetingNo);
        } catch (NumberFormatException e) {
            id = 0;
        }
        currentMeetingID = id;
        report(STATUS_CONNECTING);
        report(STATUS_INMEETING);
    }

    private void report(final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                meetingStatus = status;
                if (status == STATUS_IDLE) {
                    currentMeetingID = 0;
                }
                for (ZmMeetingServiceListener listener : new ArrayList<ZmMeetingServiceListener>(listeners)) {
                    listener.onMeetingEvent(status, 0, 0);
                }
            }
        });
    }
}
