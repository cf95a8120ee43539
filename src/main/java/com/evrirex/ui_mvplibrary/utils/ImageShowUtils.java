package com.evrirex.ui_mvplibrary.utils;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads images into Fresco views.
 */
public class ImageShowUtils {
    /**
     * A null or empty url leaves the view as it is.
     */
    public static void setImgUrl(SimpleDraweeView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        view.setImageURI(url);
    }

    public static void setImgUrl(SimpleDraweeView view, String url, @DrawableRes int placeholder) {
        view.getHierarchy().setPlaceholderImage(placeholder);
        setImgUrl(view, url);
    }

    /**
     * Loads an animated image (such as a res:/// gif) that plays as soon as it is loaded.
     */
    public static void setGifImgUrl(SimpleDraweeView view, String url) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build());
    }
}
