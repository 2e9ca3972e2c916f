/*
 * Settings screen for new-message notifications. The on/off state is read from a persisted flag
 * that defaults to on. It is drawn as an open or closed image, a 开 or 关 label, and a visible or
 * hidden do-not-disturb row. Tapping the image switches the view at once and asks RongIM to set or
 * remove quiet hours; only the success callback writes the flag and updates isChecked. The
 * do-not-disturb row opens DoNotDisturbActivity, and the back row finishes the screen.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.push.tools.SPUtil;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.StatusBarUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class NewMsgActivity extends Activity implements View.OnClickListener {

    private LinearLayout llBack;
    private LinearLayout doNotDisturb;
    private ImageButton receive;
    private TextView receiveWord;
    private CheckBox msgDetail;
    /**
     * Mirrors the stored IS_RECEIVE_MSG flag; true means notifications are on. It changes only
     * inside the RongIM success callbacks, not on the tap itself.
     */
    private boolean isChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_msg);

        StatusBarUtils.setTranslucentStatus(this,true);

        initView();
        event();
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        doNotDisturb = (LinearLayout) findViewById(R.id.ll_do_not_disturb);
        receive = (ImageButton) findViewById(R.id.ib_receive_notifications);
        receiveWord = (TextView) findViewById(R.id.tv_receive_notifications);
        msgDetail = (CheckBox) findViewById(R.id.cb_msg_detail);
        // A missing flag yields the default true, so a first visit shows notifications as on.
        isChecked = (boolean) SPUtil.getInstance(this).get(Address.IS_RECEIVE_MSG, true);
        if (isChecked) {
            receive.setBackground(ContextCompat.getDrawable(this, R.drawable.open));
            receiveWord.setText("开");
            doNotDisturb.setVisibility(View.VISIBLE);
        } else {
            receive.setBackground(ContextCompat.getDrawable(this, R.drawable.close));
            receiveWord.setText("关");
            doNotDisturb.setVisibility(View.GONE);
        }
    }

    private void event() {
        llBack.setOnClickListener(this);
        doNotDisturb.setOnClickListener(this);
        receive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_do_not_disturb:
                Intent intent = new Intent(this, DoNotDisturbActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ib_receive_notifications:
                // The view is switched before RongIM answers. On error neither isChecked nor the
                // stored flag changes, so the next tap runs this same branch again.
                if (isChecked) {// 关
                    receive.setBackground(ContextCompat.getDrawable(this, R.drawable.close));
                    receiveWord.setText("关");
                    doNotDisturb.setVisibility(View.GONE);
                    // With a span of 1439 minutes (24 × 60 − 1), the quiet window starting at
                    // 00:00:00 runs to 23:59, covering every minute of the day but the last.
                    RongIM.getInstance().setNotificationQuietHours("00:00:00", 1439, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            SPUtil.getInstance(NewMsgActivity.this).put(Address.IS_RECEIVE_MSG, false);
                            isChecked = false;
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                } else {// 开
                    receive.setBackground(ContextCompat.getDrawable(this, R.drawable.open));
                    receiveWord.setText("开");
                    doNotDisturb.setVisibility(View.VISIBLE);
                    // Removing quiet hours turns notifications back on for the whole day. The flag
                    // is written back to true only once RongIM confirms.
                    RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            SPUtil.getInstance(NewMsgActivity.this).put(Address.IS_RECEIVE_MSG, true);
                            isChecked = true;
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                }
                break;
        }
    }
}
