// Stand-in for the chat SDK (IM kit, not served here): the kit's settings that the screens read:
// quick replies, message templates and more-actions, conversation-list providers and filter,
// notification interceptor.
package io.rong.imkit.config;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversation.extension.component.moreaction.DeleteClickActions;
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.DefaultMessageItemProvider;
import io.rong.imkit.feature.forward.ForwardClickActions;
import io.rong.imkit.feature.quickreply.IQuickReplyProvider;
import io.rong.imkit.notification.NotificationConfig;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class RongConfigCenter {
    private static final FeatureConfig featureConfig = new FeatureConfig();
    private static final ConversationConfig conversationConfig = new ConversationConfig();
    private static final ConversationListConfig conversationListConfig = new ConversationListConfig();
    private static final NotificationConfig notificationConfig = new NotificationConfig();

    public static FeatureConfig featureConfig() {
        return featureConfig;
    }

    public static ConversationConfig conversationConfig() {
        return conversationConfig;
    }

    public static ConversationListConfig conversationListConfig() {
        return conversationListConfig;
    }

    public static NotificationConfig notificationConfig() {
        return notificationConfig;
    }

    public static class FeatureConfig {
        private IQuickReplyProvider quickReplyProvider;

        public void enableQuickReply(IQuickReplyProvider provider) {
            quickReplyProvider = provider;
        }

        public IQuickReplyProvider getQuickReplyProvider() {
            return quickReplyProvider;
        }
    }

    public static class ConversationConfig {
        private final List<IClickActions> moreClickActions = new ArrayList<>();
        private final List<BaseMessageItemProvider<? extends MessageContent>> messageProviders = new ArrayList<>();

        /**
         * Only the forward and delete actions and the catch-all fallback row are registered here;
         * the SDK also registers its own row templates for text, image, voice and the other
         * built-in message types.
         */
        ConversationConfig() {
            moreClickActions.add(new ForwardClickActions());
            moreClickActions.add(new DeleteClickActions());
            messageProviders.add(new DefaultMessageItemProvider());
        }

        public List<IClickActions> getMoreClickActions() {
            return moreClickActions;
        }

        public void addMessageProvider(BaseMessageItemProvider<? extends MessageContent> provider) {
            for (int i = 0; i < messageProviders.size(); i++) {
                if (messageProviders.get(i).getClass() == provider.getClass()) {
                    messageProviders.set(i, provider);
                    return;
                }
            }
            messageProviders.add(messageProviders.size() - 1, provider);
        }

        public List<BaseMessageItemProvider<? extends MessageContent>> getMessageProviders() {
            return messageProviders;
        }

        public BaseMessageItemProvider<? extends MessageContent> getMessageProvider(MessageContent content) {
            for (BaseMessageItemProvider<? extends MessageContent> provider : messageProviders) {
                if (provider.isMessageViewType(content)) {
                    return provider;
                }
            }
            return null;
        }
    }

    public static class ConversationListConfig {
        private final ProviderManager providerManager = new ProviderManager();
        private DataProcessor<Conversation> dataProcessor = new DataProcessor<Conversation>() {
            @Override
            public Conversation.ConversationType[] supportedTypes() {
                return Conversation.ConversationType.values();
            }

            @Override
            public boolean isGathered(Conversation.ConversationType type) {
                return false;
            }

            @Override
            public List<Conversation> filtered(List<Conversation> data) {
                return data;
            }
        };

        public ProviderManager getProviderManager() {
            return providerManager;
        }

        public void setDataProcessor(DataProcessor<Conversation> processor) {
            dataProcessor = processor;
        }

        public DataProcessor<Conversation> getDataProcessor() {
            return dataProcessor;
        }
    }
}
