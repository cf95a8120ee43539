// Stand-in for the chat SDK (IM lib, not served here): a plain text message.
package io.rong.imlib.model;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;

@MessageTag("RC:TxtMsg")
public class TextMessage extends MessageContent {
    private final String content;

    /**
     * Plain UTF-8 text here; the chat SDK's TextMessage encodes JSON.
     */
    public TextMessage(byte[] data) {
        content = new String(data, StandardCharsets.UTF_8);
    }

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        return content.getBytes(StandardCharsets.UTF_8);
    }
}
