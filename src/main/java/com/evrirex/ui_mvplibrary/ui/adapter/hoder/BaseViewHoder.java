/*
 * Wraps a row view and looks up its child views by id, cast to whatever view type the caller
 * assigns; an id that is not found gives null.
 */
package com.evrirex.ui_mvplibrary.ui.adapter.hoder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder that finds the row's views by id.
 */
public class BaseViewHoder extends RecyclerView.ViewHolder {
    public BaseViewHoder(View itemView) {
        super(itemView);
    }

    public <T extends View> T getViewById(int id) {
        return itemView.findViewById(id);
    }
}
