// Stand-in for the chat SDK (IM kit, not served here): the conversation screen: the target's name,
// the conversation's messages drawn by the registered templates, and the quick-reply phrases, each
// sending a text message; a long press on a message offers the more-actions menu.
package io.rong.imkit.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.R;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.feature.quickreply.IQuickReplyProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.TextMessage;
import io.rong.imlib.model.UserInfo;

/**
 * Unlike the SDK's conversation screen, there is no text input bar, emoji or plugin panel here:
 * the quick-reply phrases are the only way to send from this screen.
 */
public class RongConversationActivity extends AppCompatActivity {
    private Conversation.ConversationType type;
    private String targetId;
    private TextView nameView;
    private RecyclerView messageList;
    private final List<UiMessage> messages = new ArrayList<>();
    private final Runnable refresher = this::refresh;

    public static Intent newIntent(Context context, Conversation.ConversationType type, String targetId) {
        return new Intent(context, RongConversationActivity.class)
                .putExtra("ConversationType", type.name())
                .putExtra("targetId", targetId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_activity_conversation);
        type = Conversation.ConversationType.valueOf(getIntent().getStringExtra("ConversationType"));
        targetId = getIntent().getStringExtra("targetId");
        nameView = findViewById(R.id.rc_conversation_name);
        findViewById(R.id.rc_conversation_back).setOnClickListener(v -> finish());
        messageList = findViewById(R.id.rc_message_list);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(new MessageAdapter());

        IQuickReplyProvider quickReply = RongConfigCenter.featureConfig().getQuickReplyProvider();
        LinearLayout phrases = findViewById(R.id.rc_quick_reply_list);
        if (quickReply != null) {
            for (String phrase : quickReply.getPhraseList(type)) {
                TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.rc_item_quick_reply, phrases, false);
                item.setText(phrase);
                item.setOnClickListener(v -> IMCenter.getInstance().sendMessage(
                        Message.obtain(targetId, type, TextMessage.obtain(phrase)), null, null, null));
                phrases.addView(item);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        RongIMClient.getInstance().addOnChangeListener(refresher);
        refresh();
    }

    @Override
    protected void onStop() {
        RongIMClient.getInstance().removeOnChangeListener(refresher);
        super.onStop();
    }

    private void refresh() {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        nameView.setText(userInfo == null ? targetId : userInfo.getName());
        messages.clear();
        for (Message message : RongIMClient.getInstance().getMessages(type, targetId)) {
            messages.add(new UiMessage(message));
        }
        messageList.getAdapter().notifyDataSetChanged();
        if (!messages.isEmpty()) {
            messageList.scrollToPosition(messages.size() - 1);
        }
    }

    private void showMoreActions(Message message) {
        List<IClickActions> actions = RongConfigCenter.conversationConfig().getMoreClickActions();
        String[] titles = new String[actions.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = actions.get(i).getTitle(this);
        }
        new AlertDialog.Builder(this).setItems(titles, (dialog, which) -> actions.get(which).onClick(this, message)).show();
    }

    private class MessageAdapter extends RecyclerView.Adapter<ViewHolder> implements IViewProviderListener<UiMessage> {
        private final List<BaseMessageItemProvider<? extends MessageContent>> providers =
                RongConfigCenter.conversationConfig().getMessageProviders();

        @Override
        public int getItemViewType(int position) {
            MessageContent content = messages.get(position).getMessage().getContent();
            return providers.indexOf(RongConfigCenter.conversationConfig().getMessageProvider(content));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return providers.get(viewType).onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            providers.get(getItemViewType(position)).bindViewHolder(holder, messages.get(position), position, messages, this);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public void onViewClick(UiMessage data) {
        }

        @Override
        public boolean onViewLongClick(UiMessage data) {
            showMoreActions(data.getMessage());
            return true;
        }
    }
}
