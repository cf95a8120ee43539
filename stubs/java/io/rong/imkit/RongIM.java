// Stand-in for the chat SDK (IM kit, not served here): the kit's entry: init, connect, logout,
// message templates, and the notification of incoming messages (through the interceptor).
package io.rong.imkit;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evrirex.other_toolslibrary.manager.AppManager;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.notification.NotificationConfig;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static final String CHANNEL_ID = "rc_notification_id";

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * The application and enablePush arguments are ignored here, so no push channel is registered
     * as the SDK would do when push is enabled.
     */
    public static void init(Application application, String appKey, boolean enablePush) {
        RongIMClient.init(appKey);
        RongUserInfoManager.getInstance().clearCache();
        RongIMClient.getInstance().setOnReceiveMessageListener(RongIM::notifyMessage);
    }

    public static void registerMessageTemplate(BaseMessageItemProvider<? extends MessageContent> provider) {
        RongConfigCenter.conversationConfig().addMessageProvider(provider);
    }

    /**
     * timeLimit is ignored here; in the SDK it bounds how long the connection is attempted before
     * the callback reports a timeout.
     */
    public static void connect(String token, int timeLimit, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public RongIMClient.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    @SuppressWarnings("unchecked")
    private static void notifyMessage(Message message) {
        RongUserInfoManager users = RongUserInfoManager.getInstance();
        MessageContent content = message.getContent();
        NotificationConfig.Interceptor interceptor = RongConfigCenter.notificationConfig().getInterceptor();
        if (interceptor.isNotificationIntercepted(message)) {
            return;
        }
        Context context = AppManager.getInstance().getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean high = interceptor.isHighPriorityMessage(message);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "消息通知",
                    high ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(interceptor.onRegisterChannel(channel));
        }
        Intent intent = RongConversationActivity.newIntent(context, message.getConversationType(), message.getTargetId())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = interceptor.onPendingIntent(PendingIntent.getActivity(context, message.getMessageId(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), intent);
        UserInfo sender = users.getUserInfo(message.getSenderUserId());
        BaseMessageItemProvider<MessageContent> provider =
                (BaseMessageItemProvider<MessageContent>) RongConfigCenter.conversationConfig().getMessageProvider(content);
        manager.notify(message.getMessageId(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(sender == null ? message.getSenderUserId() : sender.getName())
                .setContentText(provider.getSummarySpannable(context, content))
                .setPriority(high ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
