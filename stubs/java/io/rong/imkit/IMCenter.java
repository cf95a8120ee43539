// Stand-in for the chat SDK (IM kit, not served here): sends through the in-process client, adding
// the current user's info to the content when the kit is set to attach it.
package io.rong.imkit;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class IMCenter {
    private static final IMCenter instance = new IMCenter();

    public static IMCenter getInstance() {
        return instance;
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongUserInfoManager users = RongUserInfoManager.getInstance();
        if (users.isMessageAttachedUserInfo()) {
            message.getContent().setUserInfo(users.getCurrentUserInfo());
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }
}
