/*
 * Reuses DefaultTitleBar's layout and back behaviour, then restyles the views after the parent
 * constructor has inflated them: a transparent background so the colour behind shows, a white back
 * icon and a white title.
 */
package com.evrirex.ui_mvplibrary.ui.view.deft;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.ui_mvplibrary.R;

/**
 * DefaultTitleBar with a white arrow and white title, for a coloured bar.
 */
public class DefaultBaiTitleBar extends DefaultTitleBar {
    public DefaultBaiTitleBar(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        ((ImageView) findViewById(R.id.libs_title_back)).setImageResource(R.drawable.libs_icon_back_bai);
        ((TextView) findViewById(R.id.libs_title_text)).setTextColor(Color.WHITE);
    }
}
