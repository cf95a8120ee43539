/*
 * Event payload types, nested as subclasses of one base so each event is told apart by its class;
 * most carry no data, while the city and login ones carry a name or a code.
 */
package com.evrirex.ui_mvplibrary.bean;

public class BaseEventBusBean {
    public static class SignInBusBean extends BaseEventBusBean {

    }

    public static class RongConnectEventBusBean extends BaseEventBusBean {

    }

    public static class LoginBusBean extends BaseEventBusBean {

    }

    public static class CityEventBusBean extends BaseEventBusBean {
        public String cityName;

        public CityEventBusBean(String cityName) {
            // Stored as passed, with no null or empty check.
            this.cityName = cityName;
        }
    }

    public static class refreshUserInfoEventBusBean extends BaseEventBusBean {

    }

    public static class refreshUserMyCollectionListBean extends BaseEventBusBean {

    }

    public static class SaveResumeEventBusBean extends BaseEventBusBean {

    }

    //登录
    public static class LogInEventBusBean extends BaseEventBusBean {
        public static final int type_login = 1;//登入
        public static final int type_logout = 2;//登出

        /**
         * The type is not checked, so callers should pass type_login or type_logout.
         */
        public LogInEventBusBean(int type) {
            this.type = type;
        }

        public int type;

    }


}
