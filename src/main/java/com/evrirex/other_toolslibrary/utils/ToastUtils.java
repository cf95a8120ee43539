/*
 * Keeps the last toast in a static field and cancels it before showing a new short one, so quick
 * calls replace each other. The Application context comes from AppManager, whose init() must have
 * run.
 */
package com.evrirex.other_toolslibrary.utils;

import android.widget.Toast;

import com.evrirex.other_toolslibrary.manager.AppManager;

/**
 * Shows one short toast at a time.
 */
public class ToastUtils {
    private static Toast toast;

    public static void show(CharSequence text) {
        cancel();
        toast = Toast.makeText(AppManager.getInstance().getApplication(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
