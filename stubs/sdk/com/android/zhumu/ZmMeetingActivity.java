// Stand-in for the Zhumu meeting SDK (com.android.zhumu): the SDK's own meeting screen that startMeeting and
// joinMeeting open. No video or audio here: it shows the meeting number, who is in it and the meeting state that
// the service reports (connecting, in meeting); leaving it leaves the meeting.
package com.android.zhumu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZmMeetingActivity extends Activity implements ZmMeetingServiceListener {
    static final String EXTRA_MEETING_NO = "meetingNo";
    static final String EXTRA_DISPLAY_NAME = "displayName";

    private TextView state;
    private ZmMeetingService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = ZmSDK.getInstance().getMeetingService();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView number = new TextView(this);
        number.setText("会议号 " + getIntent().getStringExtra(EXTRA_MEETING_NO));
        layout.addView(number);
        TextView name = new TextView(this);
        name.setText(getIntent().getStringExtra(EXTRA_DISPLAY_NAME));
        layout.addView(name);
        state = new TextView(this);
        layout.addView(state);
        Button leave = new Button(this);
        leave.setText("离开会议");
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service.leaveCurrentMeeting(false);
            }
        });
        layout.addView(leave);
        setContentView(layout);
        service.addListener(this);
        onMeetingEvent(service.getMeetingStatus(), 0, 0);
    }

    @Override
    public void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode) {
        if (meetingEvent == 0) {
            finish();
        } else {
            state.setText(meetingEvent == 1 ? "连接中" : "会议中");
        }
    }

    @Override
    protected void onDestroy() {
        service.removeListener(this);
        super.onDestroy();
    }
}
