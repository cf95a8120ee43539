// Stand-in for the chat SDK (IM lib, not served here): base of message contents; the object name
// comes from the class's @MessageTag.
package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

public abstract class MessageContent {
    private UserInfo userInfo;
    private boolean destruct;

    public abstract byte[] encode();

    public String getObjectName() {
        return getClass().getAnnotation(MessageTag.class).value();
    }

    public boolean isDestruct() {
        return destruct;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
