// Stand-in for the chat SDK (IM kit, not served here): sends through the in-process client.
package io.rong.imkit;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class IMCenter {
    private static final IMCenter instance = new IMCenter();

    public static IMCenter getInstance() {
        return instance;
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }
}
