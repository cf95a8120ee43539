// Stand-in for the chat SDK (IM kit, not served here): the menu action that forwards the message to
// another of the user's conversations, picked from a list.
package io.rong.imkit.feature.forward;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ForwardClickActions implements IClickActions {
    @Override
    public String getTitle(Context context) {
        return "转发";
    }

    @Override
    public void onClick(Context context, Message message) {
        List<Conversation> targets = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList(Conversation.ConversationType.values())) {
            if (!conversation.getTargetId().equals(message.getTargetId())) {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
                targets.add(conversation);
                names.add(userInfo == null ? conversation.getTargetId() : userInfo.getName());
            }
        }
        new AlertDialog.Builder(context).setTitle(getTitle(context))
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    Conversation target = targets.get(which);
                    IMCenter.getInstance().sendMessage(Message.obtain(target.getTargetId(), target.getConversationType(),
                            message.getContent()), null, null, null);
                })
                .show();
    }
}
