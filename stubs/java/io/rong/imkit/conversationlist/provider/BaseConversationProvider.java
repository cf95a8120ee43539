// Stand-in for the chat SDK (IM kit, not served here): draws a conversation-list row: the target's
// name (from the user-info manager) and the latest message's summary (from its message provider).
package io.rong.imkit.conversationlist.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class BaseConversationProvider {

    public boolean isItemViewType(BaseUiConversation item) {
        return true;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_conversation, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    /**
     * Only the title and latest-message summary are filled here; the SDK's row also shows the
     * portrait, the time of the latest message and the unread count.
     */
    @SuppressWarnings("unchecked")
    public void bindViewHolder(ViewHolder holder, BaseUiConversation uiConversation, int position,
                               List<BaseUiConversation> list, IViewProviderListener<BaseUiConversation> listener) {
        if (uiConversation == null) {
            return;
        }
        Conversation conversation = uiConversation.mCore;
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
        holder.setText(R.id.rc_conversation_title,
                userInfo == null ? conversation.getTargetId() : userInfo.getName(), TextView.BufferType.NORMAL);
        MessageContent latest = conversation.getLatestMessage();
        BaseMessageItemProvider<MessageContent> provider =
                (BaseMessageItemProvider<MessageContent>) RongConfigCenter.conversationConfig().getMessageProvider(latest);
        holder.setText(R.id.rc_conversation_content,
                provider.getSummarySpannable(holder.getContext(), latest).toString(), TextView.BufferType.SPANNABLE);
        holder.getConvertView().setOnClickListener(v -> {
            if (listener != null) {
                listener.onViewClick(uiConversation);
            }
        });
    }
}
