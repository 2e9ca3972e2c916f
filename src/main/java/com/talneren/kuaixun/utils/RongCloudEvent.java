/*
 * Connects the app to the RongIM SDK through a single instance. init builds it once, and the
 * constructor registers it as user and group info provider, conversation and list click handler,
 * message receiver and connection listener, then swaps in MyExtensionModule. Incoming messages can
 * update the unread count by broadcast, remove discussion conversations, or store a newly accepted
 * friend. Missing user or group info is fetched by POST through MyHttpUtils2, saved through
 * RongContext and pushed into RongIM's cache. The providers therefore return null on a first miss,
 * and the display updates once the reply arrives.
 */
package com.talneren.kuaixun.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.activity.FriendDetailActivity;
import com.talneren.kuaixun.activity.NewFriendListActivity;
import com.talneren.kuaixun.activity.PlayVideoActivity;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.db.GroupInfo;
import com.talneren.kuaixun.db.UserInfos;
import com.talneren.kuaixun.entity.AGroupInfoEntity;
import com.talneren.kuaixun.entity.AUserInfoEntity;
import com.talneren.kuaixun.im.ContactNotificationMessageData;
import com.talneren.kuaixun.im.HideContactNotificationMessage;
import com.talneren.kuaixun.im.MyExtensionModule;
import com.talneren.kuaixun.im.ShowContactNotificationMessage;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.RichContentMessage;

import java.util.List;

public class RongCloudEvent implements io.rong.imlib.RongIMClient.OnReceiveMessageListener,
        RongIMClient.ConnectionStatusListener,
        RongIM.ConversationBehaviorListener,
        RongIM.ConversationListBehaviorListener,
        RongIM.UserInfoProvider,
        RongIM.GroupInfoProvider {

    /**
     * 会话列表界面事件监听类的实例、
     */
    private static RongCloudEvent mRongCloudInstance;

    /**
     * 上下文。
     */
    private Context mContext;


    /**
     * Only the first call creates the instance; later calls are ignored, including the context
     * they pass.
     */
    public static void init(Context context) {
        if (mRongCloudInstance == null) {

            // The second null check inside the lock stops two threads that both passed the outer
            // check from building two instances.
            synchronized (RongCloudEvent.class) {

                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    /**
     * mContext is set before any listener is registered, because the network fetches and
     * broadcasts triggered by those listeners read it.
     */
    private RongCloudEvent(Context mContext) {
        this.mContext = mContext;
        initDefaultListener();
        setOtherListener();
    }

    /**
     * 初始化事件监听。
     */
    private void initDefaultListener() {

        // Registering itself here makes getGroupInfo and getUserInfo the sources RongIM asks for
        // names and portraits.
        RongIM.setGroupInfoProvider(this, true);
        RongIM.setUserInfoProvider(this, true);
        RongIM.setConversationListBehaviorListener(this);
        RongIM.setConversationBehaviorListener(this);
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    break;
                }
            }
        }
    }

    /**
     * 消息接收的监听器
     */
    public void setOtherListener() {
        // The receive and connection listeners are installed before the extension swap, so they
        // stay in place even if no default module is found.
        RongIM.setOnReceiveMessageListener(this);
        RongIM.setConnectionStatusListener(this);

        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            // The swap happens only when a DefaultExtensionModule is present; if none is found,
            // nothing is unregistered or registered.
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
            }
        }
    }
    /**
     * Broadcast action carrying the total unread count as a string, e.g. "3".
     */
    public static final String UNREAD_NUM = "unread_num";
    @Override
    public boolean onReceived(final Message message, int left) {
        // This status query runs asynchronously, so the content handling further down runs without
        // waiting for it. The status is looked up as a PRIVATE conversation keyed by the sender's
        // id.
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, message.getSenderUserId(),
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        // For a do-not-disturb sender, the message is marked read at once and no
                        // unread count is broadcast.
                        if (conversationNotificationStatus.getValue() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                                .getValue()) {
                            RongIM.getInstance().clearMessagesUnreadStatus(message.getConversationType(), message.getSenderUserId(),
                                    new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {

                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }
                                    });
                        } else {
                            // Otherwise the new total across all conversations is broadcast with
                            // the application context rather than mContext.
                            RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer integer) {
                                    BroadcastManager.getInstance(DemoApplication.app).sendBroadcast(UNREAD_NUM, String.valueOf(integer));

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });


        // This branch on content type is independent of the unread handling above; a message can
        // go through both.
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof DiscussionNotificationMessage) {
            // Only notification types 2 and 4 remove the discussion conversation, identified by
            // the message's target id; other types are left alone.
            if (((DiscussionNotificationMessage) messageContent).getType() == 2 || ((DiscussionNotificationMessage) messageContent).getType() == 4) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.DISCUSSION, message.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        } else if (messageContent instanceof HideContactNotificationMessage) {
            HideContactNotificationMessage contactNotificationMessage = (HideContactNotificationMessage) messageContent;
            // Friend "Request" messages are skipped here, and among the remaining operations only
            // "AcceptResponse" stores anything.
            if (!contactNotificationMessage.getOperation().equals("Request")) {
                if (contactNotificationMessage.getOperation().equals("AcceptResponse")) {

                    // The sender's profile comes from the message's extra JSON, not from a server
                    // call.
                    ContactNotificationMessageData bean = JsonUtil.jsonToObj(contactNotificationMessage.getExtra(), ContactNotificationMessageData.class);

                    UserInfos userInfos = new UserInfos();

                    userInfos.setUserid(contactNotificationMessage.getSourceUserId());
                    userInfos.setUsername(bean.getUsername());
                    userInfos.setDepartName(bean.getDepartmentName());
                    // The avatar path is prefixed with Address.IMAGE_NET to form a full image
                    // address, and status "2" is stored for the new friend.
                    userInfos.setPortrait(Address.IMAGE_NET + bean.getAvatar());
                    userInfos.setStatus("2");
                    // An empty real name falls back to the user name, so an extra with realname ""
                    // and username "li" stores "li" as the real name.
                    if (bean.getRealname().equals("")) {
                        userInfos.setRealname(bean.getUsername());
                    } else {
                        userInfos.setRealname(bean.getRealname());
                    }

                    // An existing record is updated and a new one inserted, so a repeated
                    // acceptance does not add a second row.
                    if (RongContext.getInstance().hasUserId(contactNotificationMessage.getSourceUserId())) {

                        RongContext.getInstance().updateUserInfos(userInfos);
                    } else
                        RongContext.getInstance().insertOrReplaceUserInfos(userInfos);


                    // The cache is refreshed from the record just saved, so conversation views
                    // pick up the new name and portrait.
                    RongIM.getInstance().refreshUserInfoCache(RongContext.getInstance().getUserInfoById(contactNotificationMessage.getSourceUserId()));

                    // Tells other screens to reload the friend list, using the UPDATEFRIEND action
                    // declared below.
                    BroadcastManager.getInstance(mContext).sendBroadcast(UPDATEFRIEND);

                }

            }


        }

        // Returns false for every message, whatever the content handling above did.
        return false;

    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

    }



    /**
     * 点击用户头像的回调
     * @param context
     * @param conversationType
     * @param userInfo
     * @return
     */


    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {

        // The profile screen gets the portrait URI, the display name as "realname" and the user
        // id. Returning false leaves RongIM's default handling in place as well.
        Intent intent = new Intent(context, FriendDetailActivity.class);
        intent.putExtra("portrait",userInfo.getPortraitUri());
        intent.putExtra("realname",userInfo.getName());
        intent.putExtra("userId",userInfo.getUserId());
        context.startActivity(intent);

        return false;

    }

    /**
     * 长按用户头像的回调
     * @param context
     * @param conversationType
     * @param userInfo
     * @return
     */

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    /**
     *点击消息内容的回调
     * @param context
     * @param view
     * @param message
     * @return
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // Rich-content messages always count as handled, even when their url is empty; any other
        // content returns false and gets default handling.
        boolean isMessageClick = true;
        MessageContent messageContent = message.getContent();
        if(messageContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage)messageContent;
            String url = richContentMessage.getUrl();
            if(url != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context,PlayVideoActivity.class);
                // The url is read as "courseId,subjectId"; for example "12,34" opens
                // PlayVideoActivity with courseId 12 and subjectId 34.
                String[] id = url.split(",");
                intent.putExtra("courseId",Integer.parseInt(id[0]));
                intent.putExtra("subjectId",Integer.parseInt(id[1]));
                context.startActivity(intent);
            }
        } else {
            isMessageClick = false;
        }

        return isMessageClick;
    }

    /**
     *
     * 长按消息内容的回调:false长按消息显示弹出对话框  true则不显示对话框
     * @param context
     * @param view
     * @param message
     * @return
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {

        return false;
    }

    /**
     * Url点击的回调。
     * @param context
     * @param url
     * @return  true 如果开发者处理了此监听，false 走融云默认的处理方式。
     */
    @Override
    public boolean onMessageLinkClick(Context context, String url) {
        return false;
    }

    /**
     * 会话列表界面，其他界面 头像的 点击事件
     *
     * @param context          上下文。
     * @param conversationType 会话类型。
     * @param targetId         对方id。
     * @return 如果用户自己处理了点击后的逻辑处理，则返回true, 否则返回false.false走融云默认处理方式。
     */
    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {

        return false;
    }

    /**
     * 会话列表界面，头像的 长按事件
     *
     * @param context          上下文。
     * @param conversationType 会话类型。
     * @param targetId         对方id。
     * @return 如果用户自己处理了长按后的逻辑处理，则返回true, 否则返回false.false走融云默认处理方式。
     */
    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        return false;
    }

    /**
     * 长按会话的事件
     *
     * @param context        上下文。
     * @param view           触发点击的View。
     * @param uiConversation 长按时的会话条目。
     * @return 如果用户自己处理了长按会话后的逻辑处理，则返回true, 否则返回false.false走融云默认处理方式。
     */
    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    /**
     * 点击会话的事件
     *
     * @param context        上下文。
     * @param view           触发点击的View。
     * @param uiConversation 点击时的会话条目。
     * @return 如果用户自己处理了点击会话后的逻辑处理，则返回true, 否则返回false.false走融云默认处理方式。
     */
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        // Only a ShowContactNotificationMessage with operation "Request" is intercepted; every
        // other click falls through to return false.
        MessageContent messageContent = uiConversation.getMessageContent();
        if (messageContent instanceof ShowContactNotificationMessage) {
            ShowContactNotificationMessage contactNotificationMessage = (ShowContactNotificationMessage) messageContent;

            if (contactNotificationMessage.getOperation().equals("Request")) {
                // Clearing the unread state before opening the friend-request list keeps that
                // conversation from still showing as unread afterwards.
                RongIM.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getConversationSenderId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                Intent intent = new Intent(context, NewFriendListActivity.class);
                context.startActivity(intent);
                // Returning true stops RongIM from also opening the conversation itself.
                return true;
            }
        }

        return false;
    }

    /**
     * 获取用户信息。
     *
     * @param userId 用户 Id。
     * @return 用户信息。
     */
    @Override
    public UserInfo getUserInfo(String userId) {

        // A local hit is returned directly. On a miss, a server fetch starts and null is returned
        // now; the fetched info reaches RongIM later through refreshUserInfoCache.
        UserInfo info = RongContext.getInstance().getUserInfoById(userId);
        if(info == null){
            getNewUserInfo(userId);
        }
        return info;
    }
    public static final String UPDATEREDDOT = "updatereddot";
    public static final String UPDATEFRIEND = "updatefriend";

    private void getNewUserInfo(final String id) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",id);
        // Sends a POST with userId as the body parameter, and mContext is passed through to the
        // HTTP helper.
        MyHttpUtils2.send(mContext, Address.HOST+"webapp/rongcloud/getuserinfo", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                AUserInfoEntity aUserInfoEntity = JsonUtil.getJsonData(response, AUserInfoEntity.class);
                // An unsuccessful reply stores nothing and refreshes nothing, so the user stays
                // unknown until the next lookup triggers another fetch.
                if (aUserInfoEntity.isSuccess()){
                    UserInfos userInfos  = new UserInfos();
                    userInfos.setUsername(aUserInfoEntity.getEntity().getUsername());
                    userInfos.setPortrait(Address.IMAGE_NET + aUserInfoEntity.getEntity().getAvatar());
                    userInfos.setUserid(String.valueOf(aUserInfoEntity.getEntity().getUserId()));
                    userInfos.setUpdateDateLong(aUserInfoEntity.getEntity().getUpdateDateLong());
                    // TextUtils.isEmpty covers both null and "", so a missing real name falls back
                    // to the user name.
                    if(TextUtils.isEmpty(aUserInfoEntity.getEntity().getRealname()))
                    {
                        userInfos.setRealname(aUserInfoEntity.getEntity().getUsername());
                    }else{
                        userInfos.setRealname(aUserInfoEntity.getEntity().getRealname());
                    }

                    // Same update-or-insert rule as for accepted friends, keyed by the id returned
                    // by the server rather than the id requested.
                    if(RongContext.getInstance().hasUserId(userInfos.getUserid())){

                        RongContext.getInstance().updateUserInfos(userInfos);
                    }else
                        RongContext.getInstance().insertOrReplaceUserInfos(userInfos);

                    // RongIM shows the real name, or the user-name fallback, together with the
                    // prefixed portrait.
                    UserInfo userInfo = new UserInfo(String.valueOf(aUserInfoEntity.getEntity().getUserId()),userInfos.getRealname(),  Uri.parse(userInfos.getPortrait()));

                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
            }

            @Override
            public void onFailed(String exception) {
                // A failure is only logged; nothing is cached, so a later getUserInfo miss will
                // trigger another request.
                Log.d("RongCloudEvent","--getNewUserInfo--  get new user info failed");
            }
        });
    }

    /**
     * 获取群组信息。
     *
     * @param groupId 群组 Id。
     * @return 群组信息。
     */
    @Override
    public Group getGroupInfo(String groupId) {

        // Same pattern as getUserInfo: null is returned on a miss while the fetch runs in the
        // background.
        Group group = RongContext.getInstance().getmGroupById(groupId);
        if(group == null){
            getNewGroupInfo(groupId);
        }

        return group;

    }

    private void getNewGroupInfo(String groupId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("groupId",groupId);
        // Sends a POST with groupId as the body parameter, and the reply is handled on the same
        // success and failure paths as the user fetch.
        MyHttpUtils2.send(mContext, Address.HOST+"webapp/rongcloud/getgroupinfo", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                AGroupInfoEntity aGroupInfoEntity = JsonUtil.getJsonData(response, AGroupInfoEntity.class);
                if (aGroupInfoEntity.isSuccess()){
                    GroupInfo group = new GroupInfo();
                    group.setDepartmentName(aGroupInfoEntity.getEntity().getDepartmentName());
                    group.setGroupId(String.valueOf(aGroupInfoEntity.getEntity().getId()));
                    // Groups are stored with an empty portrait, and the department name serves as
                    // the group's name.
                    group.setPortrait("");

                    // Updates an existing group row or inserts a new one, keyed by the server's id
                    // converted to a string.
                    if(RongContext.getInstance().hasGroupId(group.getGroupId())){

                        RongContext.getInstance().updateGroupInfo(group);
                    }else
                        RongContext.getInstance().insertOrReplaceGroup(group);

                    // The cached Group has a null portrait URI, matching the empty portrait stored
                    // above.
                    Group mgroup = new Group(String.valueOf(aGroupInfoEntity.getEntity().getId()),aGroupInfoEntity.getEntity().getDepartmentName(),null);

                    RongIM.getInstance().refreshGroupInfoCache(mgroup);
                }
            }

            @Override
            public void onFailed(String exception) {
                // On failure only a log line is written, so the group stays unresolved until it is
                // requested again.
                Log.d("RongCloudEvent","--getNewGroupInfo--  get new group info failed");
            }
        });

    }
}
