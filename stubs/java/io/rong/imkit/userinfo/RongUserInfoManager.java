// Stand-in for the chat SDK (IM kit, not served here): user names and portraits for the screens:
// a cache in front of the app's provider; a refresh redraws the open chat screens.
package io.rong.imkit.userinfo;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager instance = new RongUserInfoManager();

    private final Map<String, UserInfo> cache = new HashMap<>();
    private UserDataProvider.UserInfoProvider userInfoProvider;

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    /** Names come from the cache and the provider here, so attaching them to messages changes nothing. */
    public void setMessageAttachedUserInfo(boolean attached) {
    }

    /**
     * isCacheUserInfo is ignored, so provider answers are always cached; the chat SDK caches them
     * only when the flag is true.
     */
    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public synchronized UserInfo getUserInfo(String userId) {
        UserInfo userInfo = cache.get(userId);
        if (userInfo == null && userInfoProvider != null) {
            userInfo = userInfoProvider.getUserInfo(userId);
            if (userInfo != null) {
                cache.put(userId, userInfo);
            }
        }
        return userInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        synchronized (this) {
            cache.put(userInfo.getUserId(), userInfo);
        }
        RongIMClient.getInstance().postChanged();
    }

    /** The user's own name is in the cache already (refreshUserInfoCache comes first). */
    public void setCurrentUserInfo(UserInfo userInfo) {
    }

    public synchronized void clearCache() {
        cache.clear();
    }
}
