// Stand-in for the chat SDK (IM kit, not served here): opens the conversation screen.
package io.rong.imkit.utils;

import android.content.Context;

import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imlib.model.Conversation;

public class RouteUtils {
    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        context.startActivity(RongConversationActivity.newIntent(context, type, targetId));
    }
}
