/*
 * Carries a friend notification as three strings, the operation, the source user id and extra,
 * read from and written to UTF-8 JSON under those same keys. The byte constructor and encode
 * mirror each other, and CREATOR rebuilds a message by passing a Parcel's byte array to that
 * constructor.
 */
package com.talneren.kuaixun.im;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * 好友通知消息，不在会话中显示，只在收到时更新本地好友数据。
 * operation: "Request"（好友请求）或 "AcceptResponse"（同意好友请求）；extra 为 ContactNotificationMessageData 的 JSON。
 */
public class HideContactNotificationMessage extends MessageContent {

    private String operation;
    private String sourceUserId;
    private String extra;

    public HideContactNotificationMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // The null fallback leaves any missing key as a null field.
            operation = json.optString("operation", null);
            sourceUserId = json.optString("sourceUserId", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            // Bad JSON becomes an unchecked IllegalArgumentException, so the caller sees the
            // failure instead of a half-filled message.
            throw new IllegalArgumentException(e);
        }
    }

    public String getOperation() {
        return operation;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject json = new JSONObject();
            // put with a null value removes the key, so null fields are left out of the JSON and
            // come back as null when decoded.
            json.put("operation", operation);
            json.put("sourceUserId", sourceUserId);
            json.put("extra", extra);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            // Wrapped as unchecked because encode cannot declare JSONException.
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<HideContactNotificationMessage> CREATOR = new Creator<HideContactNotificationMessage>() {
        @Override
        public HideContactNotificationMessage createFromParcel(Parcel source) {
            return new HideContactNotificationMessage(source.createByteArray());
        }

        @Override
        public HideContactNotificationMessage[] newArray(int size) {
            return new HideContactNotificationMessage[size];
        }
    };
}
