/*
 * Static helpers that point a Fresco SimpleDraweeView at an image URL, optionally with a
 * placeholder, or at an animated image that starts playing once loaded.
 */
package com.evrirex.ui_mvplibrary.utils;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads images into Fresco views.
 */
public class ImageShowUtils {
    public static void setImgUrl(SimpleDraweeView view, String url) {
        // An empty or null URL returns before touching the view, so the view keeps whatever it
        // showed before.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        view.setImageURI(url);
    }

    public static void setImgUrl(SimpleDraweeView view, String url, @DrawableRes int placeholder) {
        // The placeholder is set even when the URL is empty, and is then all the view shows.
        view.getHierarchy().setPlaceholderImage(placeholder);
        setImgUrl(view, url);
    }

    public static void setGifImgUrl(SimpleDraweeView view, String url) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build());
    }
}
