// Stand-in for the chat SDK (IM kit, not served here): the row provider of private conversations.
package io.rong.imkit.conversationlist.provider;

public class PrivateConversationProvider extends BaseConversationProvider {
}
