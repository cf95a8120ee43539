// Stand-in for the chat SDK (IM kit, not served here): the row provider of private conversations.
package io.rong.imkit.conversationlist.provider;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imlib.model.Conversation;

public class PrivateConversationProvider extends BaseConversationProvider {
    @Override
    public boolean isItemViewType(BaseUiConversation item) {
        return item.mCore.getConversationType() == Conversation.ConversationType.PRIVATE;
    }
}
