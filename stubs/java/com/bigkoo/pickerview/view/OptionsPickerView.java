package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (the library is not served here):
 * an AlertDialog with the options as a single-choice list, the preselected one checked;
 * submit reports the checked index to the builder's listener.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private List<T> options = new ArrayList<>();

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options) {
        this.options = options;
    }

    /**
     * Unlike the library, which shows scrolling wheels, this stub shows an AlertDialog
     * single-choice list with the preselected row checked.
     */
    public void show() {
        CharSequence[] labels = new CharSequence[options.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(options.get(i));
        final int[] checked = {builder.selectOption};

        TextView title = new TextView(builder.context);
        int padding = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        title.setGravity(Gravity.CENTER);
        title.setText(builder.titleText);
        title.setTextColor(builder.titleColor);
        title.setBackgroundColor(builder.titleBgColor);

        final AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setCustomTitle(title)
                .setSingleChoiceItems(labels, checked[0], (d, which) -> checked[0] = which)
                .setNegativeButton(builder.cancelText, null)
                .setPositiveButton(builder.submitText, null)
                .create();
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        dialog.show();
        dialog.getListView().setBackgroundColor(builder.bgColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.cancelColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.submitColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            builder.listener.onOptionsSelect(checked[0], 0, 0, v);
        });
    }
}
