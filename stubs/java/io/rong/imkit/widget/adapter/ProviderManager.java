// Stand-in for the chat SDK (IM kit, not served here): the conversation-list row providers; each
// slot (named by the class first registered there) can be replaced, and a row uses the first
// provider that accepts it, else the base provider.
package io.rong.imkit.widget.adapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider;

public class ProviderManager {
    private final Map<Class<? extends BaseConversationProvider>, BaseConversationProvider> providers = new LinkedHashMap<>();
    private final BaseConversationProvider defaultProvider = new BaseConversationProvider();

    public ProviderManager() {
        providers.put(PrivateConversationProvider.class, new PrivateConversationProvider());
    }

    public void replaceProvider(Class<? extends BaseConversationProvider> slot, BaseConversationProvider provider) {
        providers.put(slot, provider);
    }

    public int getItemViewType(BaseUiConversation item) {
        List<BaseConversationProvider> list = new ArrayList<>(providers.values());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isItemViewType(item)) {
                return i;
            }
        }
        return list.size();
    }

    public BaseConversationProvider getProvider(int viewType) {
        List<BaseConversationProvider> list = new ArrayList<>(providers.values());
        return viewType < list.size() ? list.get(viewType) : defaultProvider;
    }
}
