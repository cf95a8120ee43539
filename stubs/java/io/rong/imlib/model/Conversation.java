// Stand-in for the chat SDK (IM lib, not served here): a conversation (type + target) and its
// latest message.
package io.rong.imlib.model;

public class Conversation {
    /**
     * Only PRIVATE; the chat SDK also has GROUP, CHATROOM, SYSTEM and others.
     */
    public enum ConversationType { PRIVATE }

    private final ConversationType conversationType;
    private final String targetId;
    private final MessageContent latestMessage;

    public Conversation(ConversationType conversationType, String targetId, MessageContent latestMessage) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }
}
