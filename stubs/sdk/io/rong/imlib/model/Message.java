// Stand-in for RongCloud IMLib (io.rong.imlib.model.Message): one message of a conversation.
// Parcelable only; the content is parcelled as its class name plus its encode() bytes.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries only the message id, conversation type, target, sender and content, unlike RongCloud's
 * Message, which also holds the sent and received times, the direction, the sent and received
 * status, the object name and extra data.
 */
public class Message implements Parcelable {

    private int messageId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private MessageContent content;

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageId);
        dest.writeString(conversationType == null ? null : conversationType.name());
        dest.writeString(targetId);
        dest.writeString(senderUserId);
        dest.writeString(content == null ? null : content.getClass().getName());
        dest.writeByteArray(content == null ? null : content.encode());
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            Message message = new Message();
            message.messageId = source.readInt();
            String type = source.readString();
            message.conversationType = type == null ? null : Conversation.ConversationType.valueOf(type);
            message.targetId = source.readString();
            message.senderUserId = source.readString();
            String contentClass = source.readString();
            byte[] data = source.createByteArray();
            if (contentClass != null) {
                try {
                    message.content = (MessageContent) Class.forName(contentClass, true, Message.class.getClassLoader())
                            .getConstructor(byte[].class).newInstance((Object) data);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot decode " + contentClass, e);
                }
            }
            return message;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
