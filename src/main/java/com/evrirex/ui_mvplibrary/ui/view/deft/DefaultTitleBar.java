/*
 * A title bar view that inflates libs_title_bar into itself on a white background, wires the back
 * button, and gets or sets the title text. Because it is an ITitleBar, BaseActivity can place it
 * in its title slot.
 */
package com.evrirex.ui_mvplibrary.ui.view.deft;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrirex.ui_mvplibrary.R;
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar;

/**
 * A white title bar: a back arrow that finishes its activity, and a centred title.
 */
public class DefaultTitleBar extends FrameLayout implements ITitleBar {
    public DefaultTitleBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.libs_title_bar, this, true);
        setBackgroundColor(Color.WHITE);
        findViewById(R.id.libs_title_back).setOnClickListener(v -> {
            // Only an Activity context can be finished; with any other context, such as a wrapper,
            // the tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public String getTitleText() {
        return ((TextView) findViewById(R.id.libs_title_text)).getText().toString();
    }

    public void setTitleText(String text) {
        ((TextView) findViewById(R.id.libs_title_text)).setText(text);
    }
}
