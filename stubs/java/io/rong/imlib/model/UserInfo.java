// Stand-in for the chat SDK (IM lib, not served here): a chat user's id and name (no portrait is shown here).
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private final String userId;
    private final String name;

    /**
     * portraitUri is dropped; the chat SDK's UserInfo keeps it.
     */
    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
