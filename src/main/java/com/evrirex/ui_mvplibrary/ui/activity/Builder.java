/*
 * Collects a message, two button labels and a shared click listener through chained setters, then
 * builds and shows an AppCompat AlertDialog in a single call to show().
 */
package com.evrirex.ui_mvplibrary.ui.activity;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds a message dialog with a negative (button2) and a positive (button3) button that report to
 * one listener.
 */
public class Builder {
    private String content;
    private String button2;
    private String button3;
    private DialogInterface.OnClickListener dialogListener;

    public Builder setContent(String content) {
        this.content = content;
        return this;
    }

    public Builder setButton2(String button2) {
        this.button2 = button2;
        return this;
    }

    public Builder setButton3(String button3) {
        this.button3 = button3;
        return this;
    }

    public Builder setDialogListener(DialogInterface.OnClickListener dialogListener) {
        this.dialogListener = dialogListener;
        return this;
    }

    public AlertDialog show(Context context) {
        // Both buttons report to the same listener, which tells them apart by its which argument:
        // DialogInterface.BUTTON_NEGATIVE for button2 and BUTTON_POSITIVE for button3.
        return new AlertDialog.Builder(context)
                .setMessage(content)
                .setNegativeButton(button2, dialogListener)
                .setPositiveButton(button3, dialogListener)
                .show();
    }
}
