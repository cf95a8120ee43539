/*
 * Static helpers that act on an activity's window or on a Context: one lets content draw under a
 * coloured status bar, one picks dark or light status bar icons, and one puts plain text on the
 * clipboard.
 */
package com.evrirex.other_toolslibrary.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar and clipboard helpers.
 */
public class AppUtils {
    public static void setStatusBarTransparent(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Clearing the translucent flag and asking the window to draw system bar backgrounds is
        // what lets setStatusBarColor below take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // Adds to the existing flags instead of replacing them; these two let the layout extend
        // under the status bar.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
    }

    public static void setStatusContentColorBar(Activity activity, boolean dark) {
        // The light status bar flag exists only from API 23, so older devices keep their icons
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // dark=true sets the flag, which gives dark icons for a light bar; false clears only that
        // bit and keeps the other flags.
        decorView.setSystemUiVisibility(dark
                ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
