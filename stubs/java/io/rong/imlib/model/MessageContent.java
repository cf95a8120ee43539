// Stand-in for the chat SDK (IM lib, not served here): base of message contents; the object name
// comes from the class's @MessageTag.
package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

public abstract class MessageContent {
    public abstract byte[] encode();

    public String getObjectName() {
        return getClass().getAnnotation(MessageTag.class).value();
    }

    /**
     * Always false; the chat SDK's MessageContent returns what setDestruct set.
     */
    public boolean isDestruct() {
        return false;
    }
}
