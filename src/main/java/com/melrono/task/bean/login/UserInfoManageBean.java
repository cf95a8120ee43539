/*
 * Holds one LoginBean so that login data can travel as a Serializable object, through a plain
 * setter and getter.
 */
package com.melrono.task.bean.login;

import java.io.Serializable;

public class UserInfoManageBean implements Serializable {
    LoginBean mLoginBean;

    public void setLoginBean(LoginBean mLoginBean) {
        this.mLoginBean = mLoginBean;
    }

    public LoginBean getLoginBean() {
        return mLoginBean;
    }
}
