/*
 * Stores a friend notification's operation, source user id and extra as strings decoded from and
 * encoded to UTF-8 JSON with those keys. Only operation is exposed, and
 * ContactNotificationMessageProvider reads it to choose the summary and the click action. CREATOR
 * turns a Parcel's byte array back into a message through the byte constructor.
 */
package com.talneren.kuaixun.im;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * 好友通知消息，在会话列表中显示（由 ContactNotificationMessageProvider 绘制）。
 * operation: "Request"（好友请求）或 "AcceptResponse"（同意好友请求）；extra 为 ContactNotificationMessageData 的 JSON。
 */
public class ShowContactNotificationMessage extends MessageContent {

    private String operation;
    private String sourceUserId;
    private String extra;

    public ShowContactNotificationMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // A missing key leaves its field null.
            operation = json.optString("operation", null);
            sourceUserId = json.optString("sourceUserId", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            // Malformed bytes fail loudly as an unchecked exception rather than producing an empty
            // message.
            throw new IllegalArgumentException(e);
        }
    }

    public String getOperation() {
        return operation;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject json = new JSONObject();
            // A null value makes put drop the key, so encode and the constructor round-trip nulls
            // as absent keys.
            json.put("operation", operation);
            json.put("sourceUserId", sourceUserId);
            json.put("extra", extra);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<ShowContactNotificationMessage> CREATOR = new Creator<ShowContactNotificationMessage>() {
        @Override
        public ShowContactNotificationMessage createFromParcel(Parcel source) {
            return new ShowContactNotificationMessage(source.createByteArray());
        }

        @Override
        public ShowContactNotificationMessage[] newArray(int size) {
            return new ShowContactNotificationMessage[size];
        }
    };
}
