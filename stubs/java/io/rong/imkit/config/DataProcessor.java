// Stand-in for the chat SDK (IM kit, not served here): decides which conversations the list shows.
package io.rong.imkit.config;

import java.util.List;

import io.rong.imlib.model.Conversation;

public interface DataProcessor<T> {
    Conversation.ConversationType[] supportedTypes();

    boolean isGathered(Conversation.ConversationType type);

    List<T> filtered(List<T> data);
}
