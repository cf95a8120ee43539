package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

/**
 * Stand-in for com.zzhoujay.richtext's RichText (not served here): renders HTML into a TextView
 * with the platform's Html.fromHtml; its links are not made clickable.
 */
public class RichText {
    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    /**
     * The flag is ignored here; in the RichText library clickable(true) makes links and images in
     * the text respond to taps.
     */
    public RichText clickable(boolean clickable) {
        return this;
    }

    @SuppressWarnings("deprecation")
    public void into(TextView textView) {
        textView.setText(Html.fromHtml(html));
    }
}
