/*
 * An IM message content whose payload is one string. encode writes it as UTF-8 bytes and the
 * byte-array constructor decodes them back, so a round trip returns the same text.
 */
package com.melrono.task.bean.im;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Chat message carrying a job card: the job's JSON (a JobDetailBean).
 */
@MessageTag("task:TxtMsg")
public class TaskTextMessage extends MessageContent {
    private final String content;

    public TaskTextMessage(byte[] data) {
        content = new String(data, StandardCharsets.UTF_8);
    }

    private TaskTextMessage(String content) {
        this.content = content;
    }

    /**
     * obtain is the only way to build a message from text, because the string constructor is
     * private.
     */
    public static TaskTextMessage obtain(String json) {
        return new TaskTextMessage(json);
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        return content.getBytes(StandardCharsets.UTF_8);
    }
}
