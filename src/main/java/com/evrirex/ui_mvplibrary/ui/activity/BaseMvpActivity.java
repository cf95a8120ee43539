/*
 * Adds one call for subclasses, statusBarTransparent(), which makes the status bar transparent and
 * lets the layout draw beneath it.
 */
package com.evrirex.ui_mvplibrary.ui.activity;

import android.graphics.Color;

import com.evrirex.other_toolslibrary.utils.AppUtils;

/**
 * BaseActivity for full-screen pages that draw under a transparent status bar.
 */
public abstract class BaseMvpActivity extends BaseActivity {
    public void statusBarTransparent() {
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT);
    }
}
