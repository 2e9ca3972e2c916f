/*
 * Hosts a RongIM chat screen opened through a URI. The URI's query holds the chat title and target
 * id, and its last path segment names the conversation type. The screen sets the title bar and an
 * info button that opens a person, group or discussion detail screen. It also registers RongIM's
 * group-members provider for @ mentions: the provider stores RongIM's callback, fetches the member
 * list from the app server for groups or discussions, turns each entry into a UserInfo and returns
 * the list through the stored callback. For discussions, the title is refreshed from RongIM on
 * every resume.
 */
package com.talneren.kuaixun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.UserInfoEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 会话
 *
 */
public class ConversationActivity extends FragmentActivity implements View.OnClickListener{
	
	private LinearLayout back;
	private TextView title;
	private String name;
	private ImageButton info;
	private Conversation.ConversationType mConversationType;
	private String mTargetId;
	/**
	 * Result list reused for the mention callback. It is cleared before each fill, so it holds
	 * only the latest answer.
	 */
	private List<UserInfo> mUserInfos;
	/**
	 * Set by the members provider on each request and used when the server reply arrives. A later
	 * request replaces it.
	 */
	private RongIM.IGroupMemberCallback mIGroupMemberCallback;
	private String mTargetIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		//设置通知栏颜色
		StatusBarUtils.setTranslucentStatus(ConversationActivity.this, true);
		// Views must be looked up before the title is set and before setInfoIcon runs.
		initView();
		//获取会话名称
		name = getIntent().getData().getQueryParameter("title");
		mTargetId = getIntent().getData().getQueryParameter("targetId");
		//设置会话名称
		title.setText(name);
		// Upper-cased by English rules (not the device's, which may dot the i) so a segment like
		// "private" matches the PRIVATE enum constant; valueOf throws
		// IllegalArgumentException for any name it doesn't know.
		String conversation = getIntent().getData().getLastPathSegment().toUpperCase(Locale.US);
		// The type must be known before setInfoIcon, the provider and onResume compare against it.
		mConversationType = Conversation.ConversationType.valueOf(conversation);
		setInfoIcon();
		mUserInfos = new ArrayList<>();
		//@时分组成员列表回调
		RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
			@Override
			public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback callback) {
				mIGroupMemberCallback = callback;
				if (mConversationType == Conversation.ConversationType.GROUP) {
					getGroupMembersForMention();
				}else if (mConversationType == Conversation.ConversationType.DISCUSSION) {
					getDiscussionMembersForMention();
				}
				
			}
		});

		DemoApplication.app.addStack(ConversationActivity.this);
	}

	private void initView(){
		back = (LinearLayout) findViewById(R.id.ll_back);
		title = (TextView) findViewById(R.id.tv_conversation_title);
		info = (ImageButton) findViewById(R.id.ib_info);
		back.setOnClickListener(this);
		info.setOnClickListener(this);
	}

	private void setInfoIcon(){
		// Only private chats get the personal icon. Groups, discussions and any other type get the
		// group icon.
		if (mConversationType == Conversation.ConversationType.PRIVATE) {
			info.setImageResource(R.drawable.personal_info);
		}else {
			info.setImageResource(R.drawable.group_info);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ib_info:
			Intent intent = new Intent();
			// The detail screen and its extras depend on the type. A private chat passes the title
			// as realname and the target as userId, a group passes them as groupName and groupId,
			// and a discussion passes only mTargetId.
			if (mConversationType == Conversation.ConversationType.PRIVATE) {
				intent.setClass(ConversationActivity.this,FriendDetailActivity.class);
				intent.putExtra("realname",getIntent().getData().getQueryParameter("title"));
				intent.putExtra("userId",mTargetId);
			}else if (mConversationType == Conversation.ConversationType.GROUP) {
				intent.setClass(ConversationActivity.this,GroupDetailActivity.class);
				intent.putExtra("groupName",getIntent().getData().getQueryParameter("title"));
				intent.putExtra("groupId",mTargetId);
			}else if (mConversationType == Conversation.ConversationType.DISCUSSION) {
				intent.setClass(ConversationActivity.this,DiscussionDetailActivity.class);
				intent.putExtra("mTargetId", mTargetId);
			}
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so the title follows the discussion's current name each time the
		// screen comes back to the front.
		if (mConversationType == Conversation.ConversationType.DISCUSSION) {
			getDiscussionInfo();
		}
		super.onResume();
	}
	
	/**getDiscussionMembersForMention
	 * rong@回调获取讨论组成员 
	 */
	private void getDiscussionMembersForMention(){
		RongIM.getInstance().getDiscussion(mTargetId, new RongIMClient.ResultCallback<Discussion>() {
			@Override
			public void onSuccess(Discussion discussion) {
				// RongIM supplies only the member ids; names and avatars then come from the app
				// server.
				getUserInfo(discussion.getMemberIdList());
			}
			@Override
			public void onError(RongIMClient.ErrorCode arg0) {
				
			}
		});
	}
	
	/**
	 * Server path of the user-info list request, appended to Address.HOST.
	 */
	private static final String DISCUSSION = "/webapp/rongcloud/getuserinfolist";
	private void getUserInfo(List<String> membeerList){
		StringBuffer buffer = new StringBuffer();
		// Joins the ids with commas and no spaces, so ["12","34","56"] becomes "12,34,56".
		for (int i = 0; i < membeerList.size();i++){
			if (i==0) {
				buffer.append(membeerList.get(i));
			}else {
				buffer.append(","+membeerList.get(i));
			}
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userIds", buffer.toString());
		MyHttpUtils2.send(ConversationActivity.this, Address.HOST+DISCUSSION, params, new MyResponse() {
			@Override
			public void onSuccessful(String response) {
				UserInfoEntity entity = JsonUtil.jsonToObj(response, UserInfoEntity.class);
				if (entity.isSuccess()) {
					int ownerId = SharePrefUtil.getInt(Address.USER_ID);
					mUserInfos.clear();
					for (UserInfoEntity.EntityBean bean : entity.getEntity()) {
						// The signed-in user is left out of discussion mentions, matched by the id
						// kept in shared preferences.
						if (bean.getUserId()==ownerId) {
							continue;
						}else {
							UserInfo userInfo = null;
							// The display name falls back to the username when realname is null or
							// empty. The avatar URI is the image host prefix followed by the
							// avatar path.
							if (TextUtils.isEmpty(bean.getRealname())) {
								userInfo = new UserInfo(String.valueOf(bean.getUserId()), bean.getUsername(), Uri.parse(Address.IMAGE_NET+bean.getAvatar()));
							}else {
								userInfo = new UserInfo(String.valueOf(bean.getUserId()), bean.getRealname(), Uri.parse(Address.IMAGE_NET+bean.getAvatar()));
							}	
							mUserInfos.add(userInfo);
						}
					}
					mIGroupMemberCallback.onGetGroupMembersResult(mUserInfos);
				}
			}
			@Override
			public void onFailed(String exception) {
			}
		});
		
	}
	
	/**getGroupMembersForMention
	 * rong@回调获取群组成员 
	 */
	private void getGroupMembersForMention(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupId", mTargetId);
		MyHttpUtils2.send(ConversationActivity.this, Address.HOST+"/webapp/rongcloud/groupuserlist",params , new MyResponse() {
					@Override
					public void onSuccessful(String response) {
						UserInfoEntity entity = JsonUtil.jsonToObj(response, UserInfoEntity.class);
						if (entity.isSuccess()) {
							mUserInfos.clear();
							// Unlike the discussion path, this keeps every member, including the
							// signed-in user.
							for (UserInfoEntity.EntityBean bean : entity.getEntity()) {
								UserInfo userInfo = null;
								if (TextUtils.isEmpty(bean.getRealname())) {
									userInfo = new UserInfo(String.valueOf(bean.getUserId()), bean.getUsername(), Uri.parse(Address.IMAGE_NET+bean.getAvatar()));
								}else {
									userInfo = new UserInfo(String.valueOf(bean.getUserId()), bean.getRealname(), Uri.parse(Address.IMAGE_NET+bean.getAvatar()));
								}	
							mUserInfos.add(userInfo);
							}
							// The members go back through the callback that the provider stored.
							mIGroupMemberCallback.onGetGroupMembersResult(mUserInfos);	
						}
					}
					@Override
					public void onFailed(String exception) {
					}
				});
	}

	/**getDiscussionInfo
	 *设置会话名称
	 */
	private void getDiscussionInfo(){
		RongIM.getInstance().getDiscussion(mTargetId,
				new RongIMClient.ResultCallback<Discussion>() {
					@Override
					public void onSuccess(
							Discussion discussion) {
						title.setText(discussion.getName());
					}
					@Override 
					public void onError(RongIMClient.ErrorCode e) {
						// An error whose ordinal is 5 is not shown; every other error code appears
						// in a toast.
						if (e.ordinal()!=5) {
							ShowUtils.showMsg(ConversationActivity.this, "获取失败，errorCode:"+e);
						}
					}
				});
	}
}
