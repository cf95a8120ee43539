// Stand-in for the chat SDK (IM kit, not served here): the menu action that deletes the message.
package io.rong.imkit.conversation.extension.component.moreaction;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class DeleteClickActions implements IClickActions {
    @Override
    public String getTitle(Context context) {
        return "删除";
    }

    @Override
    public void onClick(Context context, Message message) {
        RongIMClient.getInstance().deleteMessage(message);
    }
}
