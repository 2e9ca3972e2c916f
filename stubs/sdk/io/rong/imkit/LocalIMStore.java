// Stand-in for RongCloud IMKit/IMLib: the in-memory IM behind RongIM. Nothing leaves this process:
// each user id has its own conversations and messages; a message sent to a private chat or to a
// discussion is also filed, as unread, in the recipients' stores (visible when they connect here).
// Group members are not known to the IM, so a group message stays with its sender. The app's server
// hands the IM messages for a user through a ServerMailbox (the IM's server API); they are taken
// when that user connects. The receive listener hears each message filed for the connected user,
// and on connect each one that arrived while the user was away. Every callback is posted to the main
// looper.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

public final class LocalIMStore {

    private static final LocalIMStore INSTANCE = new LocalIMStore();

    /** One user's side of the IM. */
    private static class UserData {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Map<String, List<Message>> messages = new HashMap<>();
        /** Messages received while this user was not connected, for the receive listener. */
        final List<Message> arrived = new ArrayList<>();
    }

    /** A message the app's server asks the IM server to deliver: content type by class name, and its encoded bytes. */
    public static final class Delivery {
        final String senderUserId;
        final Conversation.ConversationType type;
        final String contentType;
        final byte[] content;

        public Delivery(String senderUserId, Conversation.ConversationType type, String contentType, byte[] content) {
            this.senderUserId = senderUserId;
            this.type = type;
            this.contentType = contentType;
            this.content = content;
        }
    }

    /** The app server's side of the IM's server API: what it has handed the IM for a user since the last call. */
    public interface ServerMailbox {
        List<Delivery> take(String userId);
    }

    private Context context;
    private String currentUserId;

    /**
     * Kept only in memory, so it is lost when the process ends, whereas RongCloud's IMLib keeps
     * messages and conversations in a database on the device.
     */
    private final Map<String, UserData> users = new HashMap<>();
    private final Map<String, Discussion> discussions = new HashMap<>();
    private final Map<String, String> titles = new HashMap<>();
    private final Map<Class<?>, Constructor<?>> messageTypes = new HashMap<>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> providers = new HashMap<>();
    private final Map<String, UserInfo> userCache = new HashMap<>();
    private final Map<String, Group> groupCache = new HashMap<>();
    private final List<Runnable> observers = new ArrayList<>();
    private int nextMessageId = 1;
    private int nextDiscussionId = 100001;
    private ServerMailbox serverMailbox;

    RongIM.UserInfoProvider userInfoProvider;
    boolean cacheUserInfo;
    RongIM.GroupInfoProvider groupInfoProvider;
    boolean cacheGroupInfo;
    RongIM.ConversationBehaviorListener conversationBehaviorListener;
    RongIM.ConversationListBehaviorListener conversationListBehaviorListener;
    RongIMClient.OnReceiveMessageListener receiveMessageListener;
    RongIMClient.ConnectionStatusListener connectionStatusListener;

    private LocalIMStore() {
        // Built-in types; the app registers the others.
        messageTypes.put(RichContentMessage.class, decoder(RichContentMessage.class));
        messageTypes.put(DiscussionNotificationMessage.class, decoder(DiscussionNotificationMessage.class));
        messageTypes.put(TextMessage.class, decoder(TextMessage.class));
    }

    public static LocalIMStore get() {
        return INSTANCE;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private static Constructor<?> decoder(Class<?> type) {
        try {
            return type.getConstructor(byte[].class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no public (byte[]) constructor", e);
        }
    }

    // ---- set-up -------------------------------------------------------------------------------

    synchronized void init(Context context, String appKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    synchronized boolean isInitialized() {
        return context != null;
    }

    synchronized void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.put(type, decoder(type));
    }

    synchronized void registerProvider(IContainerItemProvider.MessageProvider<?> provider) {
        Class<?> content = null;
        for (Class<?> c = provider.getClass(); c != null && content == null; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType
                    && ((ParameterizedType) t).getRawType() == IContainerItemProvider.MessageProvider.class) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    content = (Class<?>) arg;
                }
            }
        }
        if (content == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " names no MessageContent class");
        }
        providers.put(content, provider);
    }

    @SuppressWarnings("unchecked")
    public synchronized IContainerItemProvider.MessageProvider<MessageContent> getProvider(MessageContent content) {
        return content == null ? null
                : (IContainerItemProvider.MessageProvider<MessageContent>) providers.get(content.getClass());
    }

    /** The conversation-list line for a message: its provider's summary, else a built-in one. */
    public CharSequence getSummary(MessageContent content) {
        IContainerItemProvider.MessageProvider<MessageContent> provider = getProvider(content);
        if (provider != null) {
            return provider.getContentSummary(content);
        } else if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof RichContentMessage) {
            return "[图文] " + ((RichContentMessage) content).getTitle();
        } else if (content instanceof GroupNotificationMessage) {
            return ((GroupNotificationMessage) content).getMessage();
        } else if (content instanceof DiscussionNotificationMessage) {
            return "[讨论组通知]";
        }
        return "";
    }

    // ---- connection ---------------------------------------------------------------------------

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /** The user id is the token's text before its first ':', or the whole token if it has none. */
    void connect(String token, final RongIMClient.ConnectCallback callback) {
        if (!isInitialized()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(RongIMClient.ErrorCode.NOT_INITIALIZED);
                }
            });
            return;
        }
        if (token == null || token.isEmpty() || token.startsWith(":")) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return;
        }
        // RongCloud's client sends the token to its server, which checks it and returns the user
        // id; here any non-empty token not starting with ':' signs in.
        int colon = token.indexOf(':');
        final String userId = colon < 0 ? token : token.substring(0, colon);
        ServerMailbox mailbox;
        synchronized (this) {
            currentUserId = userId;
            userData(userId);
            mailbox = serverMailbox;
        }
        List<Delivery> deliveries = mailbox == null ? new ArrayList<Delivery>() : mailbox.take(userId);
        final List<Message> arrived = new ArrayList<>();
        synchronized (this) {
            for (Delivery delivery : deliveries) {
                deliver(userId, delivery);
            }
            arrived.addAll(userData(userId).arrived);
            userData(userId).arrived.clear();
        }
        final RongIMClient.ConnectionStatusListener listener = connectionStatusListener;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
                callback.onSuccess(userId);
            }
        });
        postReceived(arrived);
        notifyChanged();
    }

    public synchronized void setServerMailbox(ServerMailbox mailbox) {
        serverMailbox = mailbox;
    }

    /** Files a message from the app's server in the user's conversation with its sender, as unread. */
    private void deliver(String userId, Delivery delivery) {
        for (Map.Entry<Class<?>, Constructor<?>> type : messageTypes.entrySet()) {
            if (type.getKey().getName().equals(delivery.contentType)) {
                try {
                    Message message = Message.obtain(delivery.senderUserId, delivery.type,
                            (MessageContent) type.getValue().newInstance((Object) delivery.content));
                    message.setMessageId(nextMessageId++);
                    message.setSenderUserId(delivery.senderUserId);
                    file(userId, delivery.type, delivery.senderUserId, message, true);
                } catch (Exception e) {
                    throw new IllegalArgumentException("cannot decode " + delivery.contentType, e);
                }
            }
        }
    }

    void disconnect() {
        synchronized (this) {
            if (currentUserId == null) {
                return;
            }
            currentUserId = null;
        }
        final RongIMClient.ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                }
            });
        }
        notifyChanged();
    }

    private UserData userData(String userId) {
        UserData data = users.get(userId);
        if (data == null) {
            data = new UserData();
            users.put(userId, data);
        }
        return data;
    }

    /** The connected user's data, or null when nobody is connected. */
    private UserData current() {
        return currentUserId == null ? null : userData(currentUserId);
    }

    // ---- messages -----------------------------------------------------------------------------

    /** Files a message in one user's conversation with the given peer. */
    private void file(String owner, Conversation.ConversationType type, String peer, Message message, boolean unread) {
        UserData data = userData(owner);
        String k = key(type, peer);
        List<Message> list = data.messages.get(k);
        if (list == null) {
            list = new ArrayList<>();
            data.messages.put(k, list);
        }
        list.add(message);
        Conversation conversation = data.conversations.get(k);
        if (conversation == null) {
            conversation = new Conversation(type, peer);
            data.conversations.put(k, conversation);
        }
        conversation.setLatestMessage(message);
        if (unread) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            data.arrived.add(message);
            if (owner.equals(currentUserId)) {
                postReceived(new ArrayList<>(data.arrived));
                data.arrived.clear();
            }
        }
    }

    /** Hands the messages to the receive listener on the main looper, each with the number still to come. */
    private void postReceived(final List<Message> messages) {
        final RongIMClient.OnReceiveMessageListener receiver = receiveMessageListener;
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; receiver != null && i < messages.size(); i++) {
                    receiver.onReceived(messages.get(i), messages.size() - 1 - i);
                }
            }
        });
    }

    private Message copyFor(Message original, String peer, Constructor<?> decoder) throws Exception {
        Message copy = Message.obtain(peer, original.getConversationType(),
                (MessageContent) decoder.newInstance((Object) original.getContent().encode()));
        copy.setMessageId(nextMessageId++);
        copy.setSenderUserId(original.getSenderUserId());
        return copy;
    }

    void sendMessage(final Message message, final io.rong.imlib.IRongCallback.ISendMessageCallback callback) {
        RongIMClient.ErrorCode error = null;
        boolean toSelf = false;
        synchronized (this) {
            Constructor<?> decoder = message.getContent() == null ? null : messageTypes.get(message.getContent().getClass());
            if (currentUserId == null) {
                error = RongIMClient.ErrorCode.NOT_CONNECTED;
            } else if (decoder == null || message.getTargetId() == null || message.getTargetId().isEmpty()
                    || message.getConversationType() == null) {
                error = RongIMClient.ErrorCode.PARAMETER_ERROR;
            } else {
                Conversation.ConversationType type = message.getConversationType();
                String target = message.getTargetId();
                Discussion discussion = type == Conversation.ConversationType.DISCUSSION ? discussions.get(target) : null;
                if (discussion != null && !discussion.getMemberIdList().contains(currentUserId)) {
                    error = RongIMClient.ErrorCode.NOT_IN_DISCUSSION;
                } else {
                    message.setMessageId(nextMessageId++);
                    message.setSenderUserId(currentUserId);
                    file(currentUserId, type, target, message, false);
                    try {
                        if (type == Conversation.ConversationType.PRIVATE) {
                            if (target.equals(currentUserId)) {
                                toSelf = true;
                            } else {
                                file(target, type, currentUserId, copyFor(message, currentUserId, decoder), true);
                            }
                        } else if (discussion != null) {
                            for (String member : discussion.getMemberIdList()) {
                                if (!member.equals(currentUserId)) {
                                    file(member, type, target, copyFor(message, target, decoder), true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        error = RongIMClient.ErrorCode.UNKNOWN;
                    }
                }
            }
        }
        final RongIMClient.ErrorCode result = error;
        final boolean received = toSelf;
        final RongIMClient.OnReceiveMessageListener listener = receiveMessageListener;
        post(new Runnable() {
            @Override
            public void run() {
                if (result != null && message.getMessageId() == 0) {
                    callback.onError(message, result);
                    return;
                }
                callback.onAttached(message);
                if (result != null) {
                    callback.onError(message, result);
                } else {
                    callback.onSuccess(message);
                    if (received && listener != null) {
                        listener.onReceived(message, 0);
                    }
                }
            }
        });
        notifyChanged();
    }

    /**
     * Messages older than the one with id oldestMessageId (newest first), or the newest ones when
     * oldestMessageId <= 0. Null when there are none, or when no message of this conversation has that id.
     */
    synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        List<Message> all = current().messages.get(key(type, targetId));
        if (all == null) {
            return null;
        }
        int end = all.size();
        if (oldestMessageId > 0) {
            end = -1;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getMessageId() == oldestMessageId) {
                    end = i;
                }
            }
            if (end < 0) {
                return null;
            }
        }
        List<Message> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(all.get(i));
        }
        return page.isEmpty() ? null : page;
    }

    /** All messages of one of the connected user's conversations, oldest first. */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        UserData data = current();
        List<Message> list = data == null ? null : data.messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    // ---- conversations ------------------------------------------------------------------------

    /** The connected user's conversations, latest first; all types when types is empty. */
    public List<UIConversation> getUIConversations(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        synchronized (this) {
            UserData data = current();
            if (data != null) {
                for (Conversation conversation : data.conversations.values()) {
                    if (types.length == 0 || java.util.Arrays.asList(types).contains(conversation.getConversationType())) {
                        list.add(conversation);
                    }
                }
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Integer.compare(b.getLatestMessage().getMessageId(), a.getLatestMessage().getMessageId());
            }
        });
        List<UIConversation> result = new ArrayList<>();
        for (Conversation conversation : list) {
            result.add(new UIConversation(conversation, getTitle(conversation.getConversationType(), conversation.getTargetId())));
        }
        return result;
    }

    /** The name the user knows the conversation by: user, group or discussion name, else the last title it was opened with. */
    public String getTitle(Conversation.ConversationType type, String targetId) {
        String name = null;
        if (type == Conversation.ConversationType.PRIVATE || type == Conversation.ConversationType.SYSTEM) {
            UserInfo info = getUserInfo(targetId);
            name = info == null ? null : info.getName();
        } else if (type == Conversation.ConversationType.GROUP) {
            Group group = getGroupInfo(targetId);
            name = group == null ? null : group.getName();
        } else if (type == Conversation.ConversationType.DISCUSSION) {
            synchronized (this) {
                Discussion discussion = discussions.get(targetId);
                name = discussion == null ? null : discussion.getName();
            }
        }
        if (name == null) {
            synchronized (this) {
                name = titles.get(key(type, targetId));
            }
        }
        return name == null ? targetId : name;
    }

    synchronized void rememberTitle(Conversation.ConversationType type, String targetId, String title) {
        if (title != null) {
            titles.put(key(type, targetId), title);
        }
    }

    synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
        boolean removed = current().conversations.remove(key(type, targetId)) != null;
        notifyChanged();
        return removed;
    }

    public synchronized void clearUnread(Conversation.ConversationType type, String targetId) {
        UserData data = current();
        Conversation conversation = data == null ? null : data.conversations.get(key(type, targetId));
        if (conversation != null && conversation.getUnreadMessageCount() > 0) {
            conversation.setUnreadMessageCount(0);
            notifyChanged();
        }
    }

    synchronized int getTotalUnreadCount() {
        int total = 0;
        for (Conversation conversation : current().conversations.values()) {
            total += conversation.getUnreadMessageCount();
        }
        return total;
    }

    // ---- discussions --------------------------------------------------------------------------

    synchronized String createDiscussion(String name, List<String> userIds) {
        List<String> members = new ArrayList<>();
        members.add(currentUserId);
        for (String id : userIds) {
            if (!members.contains(id)) {
                members.add(id);
            }
        }
        String id = String.valueOf(nextDiscussionId++);
        discussions.put(id, new Discussion(id, name, currentUserId, members));
        return id;
    }

    /**
     * A discussion the IM has not seen yet (one the app's server listed) is recorded when the
     * connected user opens it, with that user as creator and only member and the title as its name.
     */
    synchronized void recordOpenedDiscussion(String discussionId, String title) {
        if (currentUserId != null && !discussions.containsKey(discussionId)) {
            List<String> members = new ArrayList<>();
            members.add(currentUserId);
            discussions.put(discussionId, new Discussion(discussionId, title, currentUserId, members));
        }
    }

    /** The error for the connected user's access to a discussion, or null if allowed. */
    private RongIMClient.ErrorCode checkDiscussion(String discussionId) {
        Discussion discussion = discussions.get(discussionId);
        if (currentUserId == null) {
            return RongIMClient.ErrorCode.NOT_CONNECTED;
        } else if (discussionId == null || discussionId.isEmpty()) {
            return RongIMClient.ErrorCode.PARAMETER_ERROR;
        } else if (discussion == null) {
            return RongIMClient.ErrorCode.DISCUSSION_NOT_FOUND;
        } else if (!discussion.getMemberIdList().contains(currentUserId)) {
            return RongIMClient.ErrorCode.NOT_IN_DISCUSSION;
        }
        return null;
    }

    /** A copy of the discussion, or the error. */
    synchronized Object getDiscussion(String discussionId) {
        RongIMClient.ErrorCode error = checkDiscussion(discussionId);
        if (error != null) {
            return error;
        }
        Discussion d = discussions.get(discussionId);
        return new Discussion(d.getId(), d.getName(), d.getCreatorId(), d.getMemberIdList());
    }

    /** Adds the members; UNKNOWN when every one of them is already in the discussion. */
    synchronized RongIMClient.ErrorCode addMembers(String discussionId, List<String> userIds) {
        RongIMClient.ErrorCode error = checkDiscussion(discussionId);
        if (error != null) {
            return error;
        }
        List<String> members = discussions.get(discussionId).getMemberIdList();
        boolean added = false;
        for (String id : userIds) {
            if (!members.contains(id)) {
                members.add(id);
                added = true;
            }
        }
        return added ? null : RongIMClient.ErrorCode.UNKNOWN;
    }

    /** Removes a member; removing someone who is not a member changes nothing and succeeds. */
    synchronized RongIMClient.ErrorCode removeMember(String discussionId, String userId) {
        RongIMClient.ErrorCode error = checkDiscussion(discussionId);
        if (error != null) {
            return error;
        }
        discussions.get(discussionId).getMemberIdList().remove(userId);
        notifyChanged();
        return null;
    }

    // ---- user and group info ------------------------------------------------------------------

    public UserInfo getUserInfo(String userId) {
        RongIM.UserInfoProvider provider;
        synchronized (this) {
            UserInfo cached = userCache.get(userId);
            if (cached != null) {
                return cached;
            }
            provider = userInfoProvider;
        }
        UserInfo info = provider == null ? null : provider.getUserInfo(userId);
        if (info != null && cacheUserInfo) {
            synchronized (this) {
                userCache.put(userId, info);
            }
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        RongIM.GroupInfoProvider provider;
        synchronized (this) {
            Group cached = groupCache.get(groupId);
            if (cached != null) {
                return cached;
            }
            provider = groupInfoProvider;
        }
        Group group = provider == null ? null : provider.getGroupInfo(groupId);
        if (group != null && cacheGroupInfo) {
            synchronized (this) {
                groupCache.put(groupId, group);
            }
        }
        return group;
    }

    synchronized void refreshUserInfo(UserInfo info) {
        userCache.put(info.getUserId(), info);
        notifyChanged();
    }

    synchronized void refreshGroupInfo(Group group) {
        groupCache.put(group.getId(), group);
        notifyChanged();
    }

    // ---- listeners for the kit's screens ------------------------------------------------------

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public RongIM.ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    /** Runs the observer on the main looper after every change of the IM's state. */
    public synchronized void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public synchronized void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    private synchronized void notifyChanged() {
        for (Runnable observer : observers) {
            post(observer);
        }
    }
}
