// Stand-in for the chat SDK (IM kit, not served here): the current user's conversations, newest
// first, of the types the data processor supports (then its filter), each row drawn by the
// provider manager; a tap opens the conversation.
package io.rong.imkit.conversationlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.config.DataProcessor;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {
    private final List<BaseUiConversation> conversations = new ArrayList<>();
    private final Runnable refresher = this::refresh;
    private RecyclerView listView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new RecyclerView(requireContext());
        listView.setLayoutManager(new LinearLayoutManager(requireContext()));
        listView.setAdapter(new ConversationAdapter());
        return listView;
    }

    @Override
    public void onStart() {
        super.onStart();
        RongIMClient.getInstance().addOnChangeListener(refresher);
        refresh();
    }

    @Override
    public void onStop() {
        RongIMClient.getInstance().removeOnChangeListener(refresher);
        super.onStop();
    }

    /**
     * The processor's isGathered is never consulted here, so each conversation gets its own row;
     * in the SDK a type it gathers is folded into one aggregate row.
     */
    private void refresh() {
        DataProcessor<Conversation> processor = RongConfigCenter.conversationListConfig().getDataProcessor();
        conversations.clear();
        for (Conversation conversation : processor.filtered(RongIMClient.getInstance().getConversationList(processor.supportedTypes()))) {
            conversations.add(new BaseUiConversation(conversation));
        }
        listView.getAdapter().notifyDataSetChanged();
    }

    private class ConversationAdapter extends RecyclerView.Adapter<ViewHolder> implements IViewProviderListener<BaseUiConversation> {
        private final ProviderManager providerManager = RongConfigCenter.conversationListConfig().getProviderManager();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return providerManager.getProvider().onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            providerManager.getProvider()
                    .bindViewHolder(holder, conversations.get(position), position, conversations, this);
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }

        @Override
        public void onViewClick(BaseUiConversation data) {
            RouteUtils.routeToConversationActivity(requireContext(), data.mCore.getConversationType(), data.mCore.getTargetId());
        }

        /**
         * Returns false here, so a long press does nothing; the SDK's list opens a menu to pin or
         * remove the conversation.
         */
        @Override
        public boolean onViewLongClick(BaseUiConversation data) {
            return false;
        }
    }
}
