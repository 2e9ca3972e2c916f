/*
 * Shows the privacy settings screen with a translucent status bar. initView finds the views after
 * the layout is set, and event makes this activity the click handler, so the back row closes the
 * screen and the blacklist row opens BlacklistActivity.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.StatusBarUtils;

/**
 * 隐私设置
 */
public class PrivacyActivity extends Activity implements View.OnClickListener{
    private LinearLayout llBack;
    private CheckBox validation;
    private LinearLayout blacklist;  //黑名单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        StatusBarUtils.setTranslucentStatus(this,true);
        initView();
        event();

    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        blacklist = (LinearLayout) findViewById(R.id.ll_blacklist);
        validation = (CheckBox) findViewById(R.id.cb_validation);

    }

    private void event() {
        llBack.setOnClickListener(this);
        blacklist.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two rows registered in event() reach this switch, and any other id falls
        // through with no action.
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_blacklist:
                Intent intent = new Intent(this,BlacklistActivity.class);
                startActivity(intent);
                break;
        }
    }
}
