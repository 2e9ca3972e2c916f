// Stand-in for RongCloud IMKit (io.rong.imkit.RongIM): the app's entry to the IM. It runs the small
// in-memory IM in LocalIMStore (no network); every callback is delivered on the main looper.
// Conversations are opened with an implicit VIEW intent for
// rong://<package>/conversation/<type>?targetId=..&title=.. restricted to the app's package.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    private static final LocalIMStore STORE = LocalIMStore.get();

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String url);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    /** Location sharing is not offered by this stand-in; the types exist for the app's fields. */
    public interface LocationProvider {
        interface LocationCallback {
        }
    }

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    // ---- static set-up ------------------------------------------------------------------------

    public static void init(Context context, String appKey) {
        STORE.init(context, appKey);
        if (RongExtensionManager.getInstance().getExtensionModules().isEmpty()) {
            RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
        }
    }

    /** Connects the user named by the token: its text before the first ':', or the whole token. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        // STORE.connect takes the user straight from the token text, with no server check; RongIM
        // sends the token to RongCloud's servers, which reject a token they did not issue through
        // the callback's onTokenIncorrect.
        STORE.connect(token, callback);
    }

    /** Throws IllegalArgumentException if the type has no public (byte[]) decoding constructor. */
    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        STORE.registerMessageType(messageContentClass);
    }

    /** Throws IllegalArgumentException if the provider does not name its MessageContent class. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        STORE.registerProvider(provider);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        STORE.userInfoProvider = provider;
        STORE.cacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        STORE.groupInfoProvider = provider;
        STORE.cacheGroupInfo = isCacheGroupInfo;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        STORE.conversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        STORE.conversationListBehaviorListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        STORE.receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        STORE.connectionStatusListener = listener;
    }

    // ---- opening conversations ----------------------------------------------------------------

    public void startConversation(Context context, Conversation.ConversationType conversationType, String targetId, String title) {
        STORE.rememberTitle(conversationType, targetId, title);
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(conversationType.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startPrivateChat(Context context, String userId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, userId, title);
    }

    public void startDiscussionChat(Context context, String discussionId, String title) {
        STORE.recordOpenedDiscussion(discussionId, title);
        startConversation(context, Conversation.ConversationType.DISCUSSION, discussionId, title);
    }

    // ---- discussions --------------------------------------------------------------------------

    /** Creates the discussion (the connected user plus userIds), opens it, then answers its id. */
    public void createDiscussionChat(Context context, List<String> userIds, String title,
                                     final RongIMClient.CreateDiscussionCallback callback) {
        if (STORE.getCurrentUserId() == null) {
            postError(callback, RongIMClient.ErrorCode.NOT_CONNECTED);
            return;
        }
        final String id = STORE.createDiscussion(title, userIds);
        startDiscussionChat(context, id, title);
        LocalIMStore.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(id);
            }
        });
    }

    public void getDiscussion(String discussionId, final RongIMClient.ResultCallback<Discussion> callback) {
        final Object result = STORE.getDiscussion(discussionId);
        LocalIMStore.post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof Discussion) {
                    callback.onSuccess((Discussion) result);
                } else {
                    callback.onError((RongIMClient.ErrorCode) result);
                }
            }
        });
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIdList, RongIMClient.OperationCallback callback) {
        answer(callback, STORE.addMembers(discussionId, userIdList));
    }

    public void removeMemberFromDiscussion(String discussionId, String userId, RongIMClient.OperationCallback callback) {
        answer(callback, STORE.removeMember(discussionId, userId));
    }

    /** For the "@" member list; the stand-in's conversation screen has no input bar that asks it. */
    public void setGroupMembersProvider(IGroupMembersProvider provider) {
    }

    // ---- messages -----------------------------------------------------------------------------

    /** Answers onAttached then onSuccess (or onError) once; pushContent and pushData are not used. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        STORE.sendMessage(message, callback);
    }

    /** Pages back through a conversation, newest first; answers null when no older messages remain. */
    public void getHistoryMessages(Conversation.ConversationType conversationType, String targetId, int oldestMessageId,
                                   int count, final RongIMClient.ResultCallback<List<Message>> callback) {
        if (STORE.getCurrentUserId() == null) {
            postError(callback, RongIMClient.ErrorCode.NOT_CONNECTED);
            return;
        }
        postResult(callback, STORE.getHistoryMessages(conversationType, targetId, oldestMessageId, count));
    }

    // ---- conversation state -------------------------------------------------------------------

    public void getConversationNotificationStatus(Conversation.ConversationType conversationType, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (STORE.getCurrentUserId() == null) {
            postError(callback, RongIMClient.ErrorCode.NOT_CONNECTED);
            return;
        }
        // Nothing here can mute a single conversation.
        postResult(callback, Conversation.ConversationNotificationStatus.NOTIFY);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType conversationType, String targetId,
                                          RongIMClient.ResultCallback<Boolean> callback) {
        if (STORE.getCurrentUserId() == null) {
            postError(callback, RongIMClient.ErrorCode.NOT_CONNECTED);
            return;
        }
        STORE.clearUnread(conversationType, targetId);
        postResult(callback, true);
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        if (STORE.getCurrentUserId() == null) {
            postError(callback, RongIMClient.ErrorCode.NOT_CONNECTED);
            return;
        }
        postResult(callback, STORE.getTotalUnreadCount());
    }

    /** Answers true if the conversation was in the list, false if there was none. */
    public void removeConversation(Conversation.ConversationType conversationType, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        if (STORE.getCurrentUserId() == null) {
            postError(callback, RongIMClient.ErrorCode.NOT_CONNECTED);
            return;
        }
        postResult(callback, STORE.removeConversation(conversationType, targetId));
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        STORE.refreshUserInfo(userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        STORE.refreshGroupInfo(group);
    }

    /** The in-memory IM posts no notifications, so quiet hours have nothing to silence. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        // Here startTime and spanMinutes are ignored, and only whether a user is connected decides
        // onSuccess or onError; RongIM saves the quiet-hours window for the user on the server.
        answer(callback, STORE.getCurrentUserId() == null ? RongIMClient.ErrorCode.NOT_CONNECTED : null);
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        answer(callback, STORE.getCurrentUserId() == null ? RongIMClient.ErrorCode.NOT_CONNECTED : null);
    }

    /** Disconnects; the user's conversations stay in memory for the next connect. */
    public void logout() {
        STORE.disconnect();
    }

    /**
     * Here disconnect does exactly what logout does. In RongIM, disconnect keeps push
     * notifications coming, while logout also stops them.
     */
    public void disconnect() {
        STORE.disconnect();
    }

    // ---- answering on the main looper ---------------------------------------------------------

    private static void answer(final RongIMClient.OperationCallback callback, final RongIMClient.ErrorCode error) {
        LocalIMStore.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    private static <T> void postResult(final RongIMClient.ResultCallback<T> callback, final T result) {
        LocalIMStore.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static void postError(final RongIMClient.ResultCallback<?> callback, final RongIMClient.ErrorCode error) {
        LocalIMStore.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    private static void postError(final RongIMClient.CreateDiscussionCallback callback, final RongIMClient.ErrorCode error) {
        LocalIMStore.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
