/*
 * Hosts a sub-conversation list screen with a back button and a title taken from the "type" query
 * parameter of the launching intent's data URI. initView installs SubConversationListAdapterEX on
 * the list fragment and sets the title; event wires the back button.
 */
package com.talneren.kuaixun.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.StatusBarUtils;

import io.rong.imkit.fragment.SubConversationListFragment;

public class SubConversationListActivtiy extends FragmentActivity implements
		View.OnClickListener {

	private LinearLayout back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subconversationlist);
		initView();
		event();
	}

	private void initView() {
		StatusBarUtils.setTranslucentStatus(this, true);

		back = (LinearLayout) findViewById(R.id.ll_back);
		title = (TextView) findViewById(R.id.tv_task_title);
		// A recreated activity already holds the restored fragment: it is given the adapter again,
		// not joined by a second one.
		SubConversationListFragment restored = (SubConversationListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.subconversation);
		// Reusing the restored fragment avoids a second list stacked in the same container.
		SubConversationListFragment fragment = restored != null ? restored : new SubConversationListFragment();
		fragment.setAdapter(new SubConversationListAdapterEX(
				getApplicationContext()));
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (restored == null) {
			transaction.add(R.id.subconversation, fragment);
		}
		transaction.commit();
		Intent intent = getIntent();
		// The activity must be started with a data URI, or getData() returns null and this call
		// throws. A missing type leaves the layout's default title. Unknown types get the generic
		// chat title.
		String type = intent.getData()
				.getQueryParameter("type");
		if (type != null) {
			if (type.equals("group")) {
				title.setText("群组");
			} else if (type.equals("private")) {
				title.setText("我的私人会话");
			} else if (type.equals("discussion")) {
				title.setText("我的讨论组");
			} else if (type.equals("system")) {
				title.setText("系统消息");
			} else {
				title.setText("聊天");
			}

		}
	}

	private void event() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back layout has this listener, so any click here closes the screen.
		finish();
	}
}
