/*
 * Lets the user turn notification quiet hours on or off and pick their start and end on four hour
 * and minute pickers. initData reads the stored values once, fills the pickers and draws the
 * switch; each picker change writes both times back and, while the switch is on, sends the new
 * span to the IM SDK. Switching goes through the IM SDK first, and the field, the stored flag and
 * the switch view change only in the success callback, so a failed call leaves the screen as it
 * was.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;
import com.talneren.kuaixun.view.PickerView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Quiet hours: a switch and a start and end time ("HH:mm"), kept under IS_DO_NOT_DISTURB_MSG,
 * START_TIME and END_TIME and applied to the IM's notification quiet hours while the switch is on.
 */
public class DoNotDisturbActivity extends Activity implements View.OnClickListener {

    /**
     * Used when no time is stored; both must be in "HH:mm" form, since later code cuts the strings
     * at fixed positions.
     */
    private static final String DEFAULT_START = "23:00";
    private static final String DEFAULT_END = "07:00";

    private LinearLayout llBack;
    private ImageButton doNotDisturb;
    private TextView doNotDisturbWord;
    private LinearLayout quietTime;
    private PickerView startHour;
    private PickerView startMinute;
    private PickerView endHour;
    private PickerView endMinute;

    /**
     * Zero-padded labels "00" to "23" and "00" to "59", so each label's index equals its number.
     */
    private List<String> hours;
    private List<String> minutes;

    /**
     * Mirrors the stored IS_DO_NOT_DISTURB_MSG flag, which changes only after the IM call succeeds.
     */
    private boolean isChecked;
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_not_disturb);

        StatusBarUtils.setTranslucentStatus(this, true);

        initView();
        initData();
        event();
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        doNotDisturb = (ImageButton) findViewById(R.id.ib_do_not_disturb);
        doNotDisturbWord = (TextView) findViewById(R.id.tv_do_not_disturb);
        quietTime = (LinearLayout) findViewById(R.id.ll_quiet_time);
        startHour = (PickerView) findViewById(R.id.pv_start_hour);
        startMinute = (PickerView) findViewById(R.id.pv_start_minute);
        endHour = (PickerView) findViewById(R.id.pv_end_hour);
        endMinute = (PickerView) findViewById(R.id.pv_end_minute);
    }

    private void initData() {
        isChecked = SharePrefUtil.getBoolean(Address.IS_DO_NOT_DISTURB_MSG);
        startTime = SharePrefUtil.getString(Address.START_TIME);
        endTime = SharePrefUtil.getString(Address.END_TIME);
        // Nothing stored yet ("") falls back to the default span.
        if (TextUtils.isEmpty(startTime)) {
            startTime = DEFAULT_START;
        }
        if (TextUtils.isEmpty(endTime)) {
            endTime = DEFAULT_END;
        }

        hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(String.format("%02d", i));
        }
        minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(String.format("%02d", i));
        }
        startHour.setData(hours);
        startMinute.setData(minutes);
        endHour.setData(hours);
        endMinute.setData(minutes);
        // "23:00" selects index 23 on the hour picker and 0 on the minute picker.
        startHour.setTime(hours.indexOf(startTime.substring(0, 2)));
        startMinute.setTime(minutes.indexOf(startTime.substring(3, 5)));
        endHour.setTime(hours.indexOf(endTime.substring(0, 2)));
        endMinute.setTime(minutes.indexOf(endTime.substring(3, 5)));

        // The switch is drawn from the stored flag only; opening the screen makes no IM call.
        showSwitch(isChecked);
    }

    private void event() {
        llBack.setOnClickListener(this);
        doNotDisturb.setOnClickListener(this);

        startHour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Each picker rebuilds one half of a time and keeps the rest: with start "23:00"
                // and hour "22" picked, substring(2) keeps ":00" and the new start is "22:00".
                saveTime(text + startTime.substring(2), endTime);
            }
        });
        startMinute.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // substring(0, 3) keeps the hour and colon, e.g. "23:" plus minute "30" gives
                // "23:30".
                saveTime(startTime.substring(0, 3) + text, endTime);
            }
        });
        endHour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                saveTime(startTime, text + endTime.substring(2));
            }
        });
        endMinute.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                saveTime(startTime, endTime.substring(0, 3) + text);
            }
        });
    }

    /**
     * Changes only the view; callers set isChecked and the stored flag themselves.
     */
    private void showSwitch(boolean on) {
        // The times are shown only while quiet hours are on.
        if (on) {
            doNotDisturb.setBackground(ContextCompat.getDrawable(this, R.drawable.open));
            doNotDisturbWord.setText("开");
            quietTime.setVisibility(View.VISIBLE);
        } else {
            doNotDisturb.setBackground(ContextCompat.getDrawable(this, R.drawable.close));
            doNotDisturbWord.setText("关");
            quietTime.setVisibility(View.GONE);
        }
    }

    //保存时间，开启时重新设置免打扰时段
    private void saveTime(String start, String end) {
        // The fields change before the IM call so that setQuietHours and getSpanMinutes read the
        // new times; the times are stored even while the switch is off.
        startTime = start;
        endTime = end;
        SharePrefUtil.putString(Address.START_TIME, startTime);
        SharePrefUtil.putString(Address.END_TIME, endTime);
        SharePrefUtil.commit();
        if (isChecked) {
            setQuietHours();
        }
    }

    /**
     * Minutes from start to end, across midnight when end is earlier: 23:00 to 07:00 gives 480.
     */
    private int getSpanMinutes() {
        int start = Integer.parseInt(startTime.substring(0, 2)) * 60 + Integer.parseInt(startTime.substring(3, 5));
        int end = Integer.parseInt(endTime.substring(0, 2)) * 60 + Integer.parseInt(endTime.substring(3, 5));
        int span = end - start;
        // Equal start and end count as a whole day: 08:00 to 08:00 gives 0, which becomes 1440,
        // while 08:00 to 17:30 gives 570 and stays as it is.
        if (span <= 0) {
            span += 24 * 60;
        }
        return span;
    }

    private void setQuietHours() {
        // The SDK gets the start in "HH:mm:ss" form, e.g. "23:00:00", and a length in minutes
        // instead of an end time.
        RongIM.getInstance().setNotificationQuietHours(startTime + ":00", getSpanMinutes(), new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // Also reached when only the times change while the switch is already on; then
                // these writes repeat the current state.
                isChecked = true;
                SharePrefUtil.putBoolean(Address.IS_DO_NOT_DISTURB_MSG, true);
                SharePrefUtil.commit();
                showSwitch(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On failure the flag and the switch stay as they were; after a picker change the
                // new times are still stored locally.
                ShowUtils.showMsg(DoNotDisturbActivity.this, "设置失败，errorCode:" + errorCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ib_do_not_disturb:
                // The branch follows the field, not the view, and nothing changes until the SDK
                // answers.
                if (isChecked) {// 关
                    RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            isChecked = false;
                            SharePrefUtil.putBoolean(Address.IS_DO_NOT_DISTURB_MSG, false);
                            SharePrefUtil.commit();
                            showSwitch(false);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            ShowUtils.showMsg(DoNotDisturbActivity.this, "设置失败，errorCode:" + errorCode);
                        }
                    });
                } else {// 开
                    setQuietHours();
                }
                break;
        }
    }
}
