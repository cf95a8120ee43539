// Stand-in for the chat SDK (IM kit, not served here): draws one message row of the conversation
// screen: portraits and sender name around the rc_content frame, which holds the content view the
// subclass makes and binds; taps go to onItemClick, long presses to the screen's listener.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public abstract class BaseMessageItemProvider<T extends MessageContent> {
    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    public abstract boolean isMessageViewType(MessageContent messageContent);

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T t, UiMessage uiMessage,
                                                         int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T t, UiMessage uiMessage, int position,
                                           List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    public abstract Spannable getSummarySpannable(Context context, T t);

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_message, parent, false);
        ViewGroup contentFrame = row.findViewById(R.id.rc_content);
        ViewHolder contentHolder = onCreateMessageContentViewHolder(contentFrame, viewType);
        contentFrame.addView(contentHolder.getConvertView());
        contentFrame.setTag(contentHolder);
        return new ViewHolder(parent.getContext(), row);
    }

    @SuppressWarnings("unchecked")
    public void bindViewHolder(ViewHolder holder, UiMessage uiMessage, int position, List<UiMessage> list,
                               IViewProviderListener<UiMessage> listener) {
        Message message = uiMessage.getMessage();
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        holder.setVisible(R.id.rc_left_portrait, !sent);
        holder.setVisible(R.id.rc_right_portrait, sent);
        UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        holder.setText(R.id.rc_title, sender == null ? message.getSenderUserId() : sender.getName(), TextView.BufferType.NORMAL);
        holder.setVisible(R.id.rc_title, true);
        holder.setText(R.id.rc_title2, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(message.getSentTime())),
                TextView.BufferType.NORMAL);
        holder.setVisible(R.id.rc_title2, true);
        // Read state here is only inferred, unlike the SDK, which uses read receipts: a sent
        // message shows 已读 once any received message follows it in the list, e.g. at position 0
        // sent and 1 received, row 0 reads 已读.
        holder.setVisible(R.id.rc_read_state, mConfig.showReadState && sent);
        holder.setText(R.id.rc_read_state, repliedAfter(list, position) ? "已读" : "未读", TextView.BufferType.NORMAL);
        ((LinearLayout) holder.getView(R.id.rc_message_body)).setGravity(sent ? Gravity.END : Gravity.START);

        View contentFrame = holder.getView(R.id.rc_content);
        ViewHolder contentHolder = (ViewHolder) contentFrame.getTag();
        T content = (T) message.getContent();
        bindMessageContentViewHolder(contentHolder, holder, content, uiMessage, position, list, listener);
        contentFrame.setOnClickListener(v -> onItemClick(contentHolder, content, uiMessage, position, list, listener));
        contentFrame.setOnLongClickListener(v -> listener != null && listener.onViewLongClick(uiMessage));
    }

    private static boolean repliedAfter(List<UiMessage> list, int position) {
        for (int i = position + 1; i < list.size(); i++) {
            if (list.get(i).getMessage().getMessageDirection() == Message.MessageDirection.RECEIVE) {
                return true;
            }
        }
        return false;
    }

    public static class MessageItemProviderConfig {
        public boolean showReadState = true;
    }
}
