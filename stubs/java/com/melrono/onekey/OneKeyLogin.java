package com.melrono.onekey;

import android.content.Context;
import android.text.TextUtils;

import com.melrono.task.R;

/**
 * Stand-in for a carrier's number-authentication (one-click sign-in) SDK, which can't be had here:
 * the device's phone number is a setting (system property onekey.phone, else the string resource
 * onekey_phone); its token is "onekey-" + that number, which the backend stand-in accepts.
 */
public final class OneKeyLogin {
    private OneKeyLogin() {
    }

    public static String getToken(Context context) {
        String phone = System.getProperty("onekey.phone");
        if (phone == null) phone = context.getString(R.string.onekey_phone);
        return TextUtils.isEmpty(phone) ? null : "onekey-" + phone;
    }
}
