// Stand-in for the chat SDK (IM kit, not served here): the plain row for any message no registered
// template takes: a text message's text, else its object name in brackets.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.TextMessage;

public class DefaultMessageItemProvider extends BaseMessageItemProvider<MessageContent> {

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return true;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent.getContext(),
                LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_text_content, parent, false));
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, MessageContent content, UiMessage uiMessage,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ((TextView) holder.getConvertView()).setText(getSummarySpannable(holder.getContext(), content));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, MessageContent content, UiMessage uiMessage, int position,
                                  List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, MessageContent content) {
        return new SpannableString(content instanceof TextMessage
                ? ((TextMessage) content).getContent() : "[" + content.getObjectName() + "]");
    }
}
