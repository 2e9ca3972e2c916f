// Stand-in for RongCloud IMKit (io.rong.imkit.model.UIConversation): a conversation as shown in the
// conversation list: its title, latest message and unread count. A gathered row stands for all the
// conversations of one type (the aggregated display): the latest of their messages, the sum of
// their unread counts.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIConversation {

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String title;
    private final MessageContent messageContent;
    private final String senderId;
    private final int unreadCount;
    private final boolean gathered;

    public UIConversation(Conversation conversation, String title) {
        Message latest = conversation.getLatestMessage();
        this.conversationType = conversation.getConversationType();
        this.targetId = conversation.getTargetId();
        this.title = title;
        this.messageContent = latest.getContent();
        this.senderId = latest.getSenderUserId();
        this.unreadCount = conversation.getUnreadMessageCount();
        this.gathered = false;
    }

    /** The gathered row of the conversations (latest first) of one type. */
    public UIConversation(java.util.List<UIConversation> conversations, String title) {
        UIConversation latest = conversations.get(0);
        int unread = 0;
        for (UIConversation conversation : conversations) {
            unread += conversation.unreadCount;
        }
        this.conversationType = latest.conversationType;
        this.targetId = latest.targetId;
        this.title = title;
        this.messageContent = latest.messageContent;
        this.senderId = latest.senderId;
        this.unreadCount = unread;
        this.gathered = true;
    }

    public boolean getConversationGatherState() {
        return gathered;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public String getConversationSenderId() {
        return senderId;
    }

    public int getUnReadMessageCount() {
        return unreadCount;
    }
}
