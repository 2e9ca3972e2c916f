/*
 * Shows the general settings menu, where each of three rows either closes the screen or opens the
 * privacy or new-message settings screen.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.StatusBarUtils;

/**
 * 常规设置
 */
public class TalkSetting extends Activity implements View.OnClickListener {

	private LinearLayout llBack;
	private LinearLayout privacy;
	private LinearLayout newMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk_setting);
		StatusBarUtils.setTranslucentStatus(this, true);
		initView();
		event();
	}

	private void initView(){
		llBack = (LinearLayout) findViewById(R.id.ll_back);
		privacy = (LinearLayout) findViewById(R.id.ll_privacy);
		newMsg = (LinearLayout) findViewById(R.id.ll_new_msg);
	}

	private void event(){
		llBack.setOnClickListener(this);
		privacy.setOnClickListener(this);
		newMsg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three rows registered in event share this handler; each id leads to a single action.
		switch (v.getId()){
			case R.id.ll_back:
				finish();
				break;
			case R.id.ll_privacy:
				startActivity(new Intent(this,PrivacyActivity.class));
				break;
			case R.id.ll_new_msg:
				startActivity(new Intent(this,NewMsgActivity.class));
				break;
		}
	}
}
