// Stand-in for RongCloud IMKit (io.rong.imkit.model.UIConversation): a conversation as shown in the
// conversation list: its title, latest message and unread count.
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

    public UIConversation(Conversation conversation, String title) {
        Message latest = conversation.getLatestMessage();
        this.conversationType = conversation.getConversationType();
        this.targetId = conversation.getTargetId();
        this.title = title;
        this.messageContent = latest.getContent();
        this.senderId = latest.getSenderUserId();
        this.unreadCount = conversation.getUnreadMessageCount();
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
