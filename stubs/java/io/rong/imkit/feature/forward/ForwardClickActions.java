// Stand-in for the chat SDK (IM kit, not served here): the kit's default 转发 (forward) menu action.
// RongIMManage takes it out of the more-actions list, so it does nothing here.
package io.rong.imkit.feature.forward;

import android.content.Context;

import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imlib.model.Message;

public class ForwardClickActions implements IClickActions {
    @Override
    public String getTitle(Context context) {
        return "转发";
    }

    /**
     * Empty here; the SDK's forward action opens a chat picker to send the message on.
     */
    @Override
    public void onClick(Context context, Message message) {
    }
}
