package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Stand-in for me.relex:photodraweeview's PhotoDraweeView (not served here): a SimpleDraweeView
 * that takes the loaded image's proportions; it does not zoom.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(int imageInfoWidth, int imageInfoHeight) {
        if (imageInfoWidth > 0 && imageInfoHeight > 0) setAspectRatio((float) imageInfoWidth / imageInfoHeight);
    }
}
