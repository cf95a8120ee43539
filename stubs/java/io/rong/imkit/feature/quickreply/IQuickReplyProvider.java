// Stand-in for the chat SDK (IM kit, not served here): the phrases offered as quick replies.
package io.rong.imkit.feature.quickreply;

import java.util.List;

import io.rong.imlib.model.Conversation;

public interface IQuickReplyProvider {
    List<String> getPhraseList(Conversation.ConversationType conversationType);
}
