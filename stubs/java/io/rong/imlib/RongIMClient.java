// Stand-in for the chat SDK (IM lib, not served here): an in-process chat client. It connects the
// user named by the token, keeps each user's messages per conversation in memory, sends, receives
// (decoding through the registered message types) and answers history and conversation queries.
// Callbacks run on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.TextMessage;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();

    static {
        messageTypes.put("RC:TxtMsg", TextMessage.class);
    }

    private String currentUserId;
    private int lastMessageId;
    private final Map<String, LinkedHashMap<String, List<Message>>> store = new HashMap<>();
    private OnReceiveMessageListener receiveMessageListener;
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();

    public static RongIMClient getInstance() {
        return instance;
    }

    public static synchronized void init(String appKey) {
        // The app key is ignored, and init here forgets the connected user and all stored
        // messages; the chat SDK's init configures the client for that key, and its messages are
        // kept in a database on the device.
        instance.currentUserId = null;
        instance.store.clear();
    }

    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) {
            messageTypes.put(type.getAnnotation(MessageTag.class).value(), type);
        }
    }

    public void connect(String token, ConnectCallback callback) {
        // The user id is read off the token itself, and the connection always succeeds; the chat
        // SDK sends the token to its service, which answers with the user id or with an error such
        // as an expired token.
        String userId = token.startsWith("rc-") ? token.substring(3) : token;
        synchronized (this) {
            currentUserId = userId;
        }
        post(() -> {
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            callback.onSuccess(userId);
            notifyChanged();
        });
    }

    public void logout() {
        synchronized (this) {
            currentUserId = null;
        }
        postChanged();
    }

    public synchronized ConnectionStatus getCurrentConnectionStatus() {
        return currentUserId == null ? ConnectionStatus.DISCONNECTED : ConnectionStatus.CONNECTED;
    }

    /**
     * pushContent and pushData are ignored here; the chat SDK passes them on for the push
     * notification that an offline receiver gets.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        synchronized (this) {
            if (currentUserId == null) {
                if (callback != null) {
                    post(() -> callback.onError(message, ErrorCode.NOT_CONNECTED));
                }
                return;
            }
            message.setSenderUserId(currentUserId);
            message.setMessageDirection(Message.MessageDirection.SEND);
            store(message);
        }
        post(() -> {
            if (callback != null) {
                callback.onAttached(message);
                callback.onSuccess(message);
            }
            notifyChanged();
        });
    }

    public boolean receiveMessage(Message message) {
        MessageContent original = message.getContent();
        Class<? extends MessageContent> type = messageTypes.get(original.getObjectName());
        synchronized (this) {
            if (currentUserId == null || type == null) {
                return false;
            }
            MessageContent content;
            try {
                content = type.getConstructor(byte[].class).newInstance((Object) original.encode());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
            message.setContent(content);
            if (message.getSenderUserId() == null) {
                message.setSenderUserId(message.getTargetId());
            }
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
            store(message);
        }
        post(() -> {
            if (receiveMessageListener != null) {
                receiveMessageListener.onReceived(message);
            }
            notifyChanged();
        });
        return true;
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName,
                                   int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        if (getCurrentConnectionStatus() != ConnectionStatus.CONNECTED) {
            post(() -> callback.onError(ErrorCode.NOT_CONNECTED));
            return;
        }
        List<Message> all = getMessages(type, targetId);
        List<Message> result = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
            Message m = all.get(i);
            if ((oldestMessageId <= 0 || m.getMessageId() < oldestMessageId) && m.getObjectName().equals(objectName)) {
                result.add(m);
            }
        }
        post(() -> callback.onSuccess(result));
    }

    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = currentUserId == null ? null : conversations().get(key(type, targetId));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        if (currentUserId == null) {
            return result;
        }
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        for (List<Message> messages : conversations().values()) {
            Message last = messages.get(messages.size() - 1);
            if (wanted.contains(last.getConversationType())) {
                result.add(0, new Conversation(last.getConversationType(), last.getTargetId(), last.getContent()));
            }
        }
        return result;
    }

    public void deleteMessage(Message message) {
        synchronized (this) {
            String key = key(message.getConversationType(), message.getTargetId());
            List<Message> list = conversations().get(key);
            if (list != null && list.remove(message) && list.isEmpty()) {
                conversations().remove(key);
            }
        }
        postChanged();
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public void addOnChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeOnChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    private void store(Message message) {
        message.setMessageId(++lastMessageId);
        message.setSentTime(System.currentTimeMillis());
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> list = conversations().remove(key);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(message);
        conversations().put(key, list);
    }

    private LinkedHashMap<String, List<Message>> conversations() {
        return store.computeIfAbsent(currentUserId, id -> new LinkedHashMap<>());
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    /** Tells the open chat screens that messages or names changed. */
    public void postChanged() {
        post(this::notifyChanged);
    }

    private void notifyChanged() {
        for (Runnable listener : changeListeners) {
            listener.run();
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface OnReceiveMessageListener {
        void onReceived(Message message);
    }

    public enum ConnectionStatus {
        CONNECTED(0), DISCONNECTED(12);

        private final int value;

        ConnectionStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ConnectionErrorCode { RC_CONN_TOKEN_EXPIRE, RC_CONNECT_TIMEOUT }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS }

    public enum ErrorCode { NOT_CONNECTED }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus code);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }
}
