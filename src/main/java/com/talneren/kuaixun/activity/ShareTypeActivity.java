/*
 * Lets the user pick a share target: friends, groups or a discussion. It takes the name, logo,
 * course id and subject id it was started with and hands all four to whichever selection screen is
 * chosen. The back row has its own listener, so the shared onClick only sees the three target
 * rows.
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
 * 消息分享类型选择界面
 */
public class ShareTypeActivity extends Activity implements View.OnClickListener {

	private LinearLayout back;
	private LinearLayout friends;
	private LinearLayout groups;
	private LinearLayout discussion;
	private String name;
	private String logo;
	private int courseId;
	private int subjectId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_type);
		StatusBarUtils.setTranslucentStatus(this, true);
		
		friends = (LinearLayout) findViewById(R.id.ll_friends);
		groups = (LinearLayout) findViewById(R.id.ll_groups);
		discussion = (LinearLayout) findViewById(R.id.ll_discussion);
		back = (LinearLayout) findViewById(R.id.ll_back);
		
		friends.setOnClickListener(this);
		groups.setOnClickListener(this);
		discussion.setOnClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name = getIntent().getStringExtra("name");
		logo = getIntent().getStringExtra("logo");
		// Missing ids default to -1 and are still forwarded as -1.
		courseId = getIntent().getIntExtra("courseId", -1);
		subjectId = getIntent().getIntExtra("subjectId", -1);
	}

	@Override
	public void onClick(View v) {
		// The same four extras go to every target; only the friends screen also gets a flag
		// marking the request as a share.
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.putExtra("logo", logo);
		intent.putExtra("courseId", courseId);
		intent.putExtra("subjectId", subjectId);
		switch (v.getId()) {
			case R.id.ll_friends:
				intent.setClass(ShareTypeActivity.this, SelectFriendsActivity.class);
				intent.putExtra("flag",SelectFriendsActivity.SHARE);
				break;
			case R.id.ll_groups:
				intent.setClass(ShareTypeActivity.this, GroupSelActivity.class);
				break;
			case R.id.ll_discussion:
				intent.setClass(ShareTypeActivity.this, DiscussionSelActivity.class);
				break;
		}
		// Each of the three rows that use this listener sets a target class above, so every
		// started intent has a destination.
		startActivity(intent);
	}
	
}
