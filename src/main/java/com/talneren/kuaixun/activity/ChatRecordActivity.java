/*
 * Shows a conversation's history screen: it reads the conversation kind and target id from the
 * launching intent, maps the kind to a RongIM conversation type and asks RongIM for up to 20
 * history messages. initView must run before initData and event, since both use the views it looks
 * up. A failed history request is shown in a toast with its error code.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.ShowUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class ChatRecordActivity extends Activity implements View.OnClickListener{

	
	/**
	 *单聊
	 */
	public static final int PRIVATE = 1;
	/**
	 *群聊
	 */
	public static final int GROUP = 2;
	/**
	 *讨论组
	 */
	public static final int DISCUSSION = 3;
	
	private ListView listView;
	private LinearLayout llBack;
	private Button search;
	private EditText editText;
	private String targetId;
	/**
	 * Numeric kind from the intent's "flag" extra, -1 when missing. Only PRIVATE, GROUP and
	 * DISCUSSION (1, 2, 3) set conversationType; any other value leaves it null.
	 */
	private int flag;
	private Conversation.ConversationType conversationType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_record);
		initView();
		initData();
		event();
	}
	
	private void initView(){
		listView = (ListView) findViewById(R.id.lv_conversation);
		llBack = (LinearLayout) findViewById(R.id.ll_back);
		search = (Button) findViewById(R.id.btn_conversation_search);
		editText = (EditText) findViewById(R.id.et_conversation);
	}
	
	private void initData(){
		flag = getIntent().getIntExtra("flag", -1);
		targetId = getIntent().getStringExtra("targetId");
		if (flag == PRIVATE) {
			conversationType = Conversation.ConversationType.PRIVATE;
		}else if (flag == GROUP) {
			conversationType = Conversation.ConversationType.GROUP;
		}else if (flag == DISCUSSION) {
			conversationType = Conversation.ConversationType.DISCUSSION;
		}
		getChatRecord();
	}
	
	private void event(){
		llBack.setOnClickListener(this);
		search.setOnClickListener(this);
	}
	
	private void getChatRecord(){
		// Requests 20 messages of this conversation with -1 as the oldest-message id. The callback
		// runs later, when RongIM answers.
		RongIM.getInstance().getHistoryMessages(conversationType,targetId,-1,20,new RongIMClient.ResultCallback<List<Message>>() { 
	         @Override
	         public void onSuccess(List<Message> messages) {
	        	 //messages 获取的历史消息列表
	         }
	         @Override
	         public void onError(RongIMClient.ErrorCode e) { 
	        	 //获取失败返回 error 标识
	        	 ShowUtils.showMsg(ChatRecordActivity.this, "获取失败，errorCode:"+e);
	         }                             
	     });
	}

	@Override
	public void onClick(View v) {
		// The back area and the search button both close the screen.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_conversation_search:
			finish();
			break;

		default:
			break;
		}
		
	}

}
