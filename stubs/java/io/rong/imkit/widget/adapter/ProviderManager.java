// Stand-in for the chat SDK (IM kit, not served here): the conversation-list row provider; every
// conversation here is private, so there is one slot, which replaceProvider fills.
package io.rong.imkit.widget.adapter;

import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;

public class ProviderManager {
    private BaseConversationProvider provider = new PrivateConversationProvider();

    public void replaceProvider(Class<? extends BaseConversationProvider> slot, BaseConversationProvider provider) {
        this.provider = provider;
    }

    public BaseConversationProvider getProvider() {
        return provider;
    }
}
