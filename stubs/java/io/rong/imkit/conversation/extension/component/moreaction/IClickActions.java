// Stand-in for the chat SDK (IM kit, not served here): an action of a message's long-press menu.
package io.rong.imkit.conversation.extension.component.moreaction;

import android.content.Context;

import io.rong.imlib.model.Message;

public interface IClickActions {
    String getTitle(Context context);

    void onClick(Context context, Message message);
}
