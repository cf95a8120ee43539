// Stand-in for the chat SDK (IM lib, not served here): one message of a conversation, with its
// sender, target, content and the content's object name.
package io.rong.imlib.model;

public class Message {
    public enum MessageDirection { SEND, RECEIVE }

    private int messageId;
    /**
     * In this stub, targetId and conversationType are fixed when obtain creates the message,
     * whereas the SDK's Message also has setters for both.
     */
    private final String targetId;
    private final Conversation.ConversationType conversationType;
    private MessageContent content;
    private String senderUserId;
    private MessageDirection messageDirection;
    private long sentTime;

    private Message(String targetId, Conversation.ConversationType conversationType, MessageContent content) {
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.content = content;
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        return new Message(targetId, type, content);
    }

    public String getObjectName() {
        return content.getObjectName();
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }
}
