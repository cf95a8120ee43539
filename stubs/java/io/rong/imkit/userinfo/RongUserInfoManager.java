// Stand-in for the chat SDK (IM kit, not served here): user names and portraits for the screens:
// a cache in front of the app's provider; screens observe cache refreshes.
package io.rong.imkit.userinfo;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager instance = new RongUserInfoManager();

    private final Map<String, UserInfo> cache = new HashMap<>();
    private final List<Runnable> observers = new CopyOnWriteArrayList<>();
    private UserDataProvider.UserInfoProvider userInfoProvider;
    private boolean cacheProvidedUserInfo;
    private boolean messageAttachedUserInfo;
    private UserInfo currentUserInfo;

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public boolean isMessageAttachedUserInfo() {
        return messageAttachedUserInfo;
    }

    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheProvidedUserInfo = isCacheUserInfo;
    }

    public synchronized UserInfo getUserInfo(String userId) {
        UserInfo userInfo = cache.get(userId);
        if (userInfo == null && userInfoProvider != null) {
            userInfo = userInfoProvider.getUserInfo(userId);
            if (userInfo != null && cacheProvidedUserInfo) {
                cache.put(userId, userInfo);
            }
        }
        return userInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        synchronized (this) {
            cache.put(userInfo.getUserId(), userInfo);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable observer : observers) {
                observer.run();
            }
        });
    }

    public synchronized void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public synchronized UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public synchronized void clearCache() {
        cache.clear();
        currentUserInfo = null;
    }

    public void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        observers.remove(observer);
    }
}
