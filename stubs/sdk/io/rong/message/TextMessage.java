// Stand-in for RongCloud IMLib (io.rong.message.TextMessage): a plain text message, the one the
// conversation screen's input bar sends. Encoded as the UTF-8 bytes of its text.
package io.rong.message;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {

    private String content;

    private TextMessage() {
    }

    public TextMessage(byte[] data) {
        content = new String(data, StandardCharsets.UTF_8);
    }

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        // Raw UTF-8 text, where the library encodes JSON holding content.
        return content.getBytes(StandardCharsets.UTF_8);
    }

}
