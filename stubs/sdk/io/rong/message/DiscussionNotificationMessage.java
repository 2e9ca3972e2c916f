// Stand-in for RongCloud IMLib (io.rong.message.DiscussionNotificationMessage): a discussion
// membership notice; the app reads only its type (2 = left, 4 = removed). Encoded as JSON {"type"}.
// The in-memory IM of this stand-in does not generate these notices itself.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

public class DiscussionNotificationMessage extends MessageContent {

    private int type;

    public DiscussionNotificationMessage(byte[] data) {
        try {
            // Only type is read; the library's notice also holds operator and extension.
            type = new JSONObject(new String(data, StandardCharsets.UTF_8)).optInt("type");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int getType() {
        return type;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("type", type).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<DiscussionNotificationMessage> CREATOR = new Creator<DiscussionNotificationMessage>() {
        @Override
        public DiscussionNotificationMessage createFromParcel(Parcel source) {
            return new DiscussionNotificationMessage(source.createByteArray());
        }

        @Override
        public DiscussionNotificationMessage[] newArray(int size) {
            return new DiscussionNotificationMessage[size];
        }
    };
}
