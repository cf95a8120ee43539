/*
 * Keeps the logged-in user as one JSON string under a single preference key. saveLogin writes it,
 * getUserInfo parses it anew on every call, and logOut blanks it, logs out of IM and posts a
 * logout event. AppNetManage reads it on each request to attach the token, so a change applies
 * from the next call.
 */
package com.melrono.task.app;

import android.text.TextUtils;

import com.evrirex.other_toolslibrary.tools.JsonTools;
import com.evrirex.other_toolslibrary.tools.PreferenceTools;
import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean;
import com.melrono.task.bean.login.LoginBean;
import com.melrono.task.bean.login.UserInfoManageBean;

import org.greenrobot.eventbus.EventBus;

/** The logged-in user, kept in preferences as JSON across restarts. */
public class UserInfoManage {
    private static final String KEY_USER_INFO = "USER_INFO";
    private static final UserInfoManage instance = new UserInfoManage();

    public static UserInfoManage getInstance() {
        return instance;
    }

    public int checkLoginState() {
        // Returns 1 when a LoginBean is stored and 0 otherwise, so a stored bean without a login
        // still reads as logged out.
        return getUserInfo().getLoginBean() != null ? 1 : 0;
    }

    public UserInfoManageBean getUserInfo() {
        String json = PreferenceTools.getInstance().readPreferences(KEY_USER_INFO, "");
        // The blank value written by logOut gives a fresh bean with no login instead of being
        // parsed.
        return TextUtils.isEmpty(json) ? new UserInfoManageBean() : JsonTools.fromJson(json, UserInfoManageBean.class);
    }

    public void saveLogin(LoginBean loginBean) {
        // Each save replaces the whole stored bean, so nothing from an earlier bean is carried
        // over.
        UserInfoManageBean bean = new UserInfoManageBean();
        bean.setLoginBean(loginBean);
        PreferenceTools.getInstance().writePreferences(KEY_USER_INFO, JsonTools.toJSON(bean));
    }

    public void logOut() {
        PreferenceTools.getInstance().writePreferences(KEY_USER_INFO, "");
        RongIMManage.INSTANCE.logout();
        EventBus.getDefault().post(new BaseEventBusBean.LogInEventBusBean(BaseEventBusBean.LogInEventBusBean.type_logout));
    }
}
