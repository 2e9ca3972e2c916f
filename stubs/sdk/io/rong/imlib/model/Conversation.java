// Stand-in for RongCloud IMLib (io.rong.imlib.model.Conversation): conversation types, notification
// status, and the in-memory record of one conversation (kept by io.rong.imkit.LocalIMStore).
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    /**
     * The real IMLib enum has more types than these four, for example CHATROOM and
     * CUSTOMER_SERVICE, so any code that switches on or loops over these values sees only these
     * four.
     */
    public enum ConversationType {
        PRIVATE,
        DISCUSSION,
        GROUP,
        SYSTEM;

        /** The lower-case name, as used in the conversation URIs ("private", "group", ...). */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0),
        NOTIFY(1);

        private final int value;

        ConversationNotificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private Message latestMessage;
    private int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public Message getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(Message latestMessage) {
        this.latestMessage = latestMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
}
