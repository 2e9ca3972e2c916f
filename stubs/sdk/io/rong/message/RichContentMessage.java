// Stand-in for RongCloud IMLib (io.rong.message.RichContentMessage): a titled card with text, an
// image URL and a link URL. Encoded as JSON {"title","content","imageUrl","url"}.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {

    private String title;
    private String content;
    private String imageUrl;
    private String url;

    private RichContentMessage() {
    }

    public RichContentMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            title = json.optString("title", null);
            content = json.optString("content", null);
            imageUrl = json.optString("imageUrl", null);
            url = json.optString("url", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static RichContentMessage obtain(String title, String content, String imageUrl) {
        RichContentMessage message = new RichContentMessage();
        message.title = title;
        message.content = content;
        message.imageUrl = imageUrl;
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject json = new JSONObject();
            json.put("title", title);
            json.put("content", content);
            json.put("imageUrl", imageUrl);
            json.put("url", url);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<RichContentMessage> CREATOR = new Creator<RichContentMessage>() {
        @Override
        public RichContentMessage createFromParcel(Parcel source) {
            return new RichContentMessage(source.createByteArray());
        }

        @Override
        public RichContentMessage[] newArray(int size) {
            return new RichContentMessage[size];
        }
    };
}
