/*
 * Holds the rows of a RecyclerView and reports the item count from them.
 */
package com.evrirex.ui_mvplibrary.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over its own copy of a list of rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHoder> {
    private List<T> datas = new ArrayList<>();

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<? extends T> datas) {
        // Copies the given list and turns null into an empty list. It does not notify the
        // RecyclerView, so callers must do that themselves, as ListPager does.
        this.datas = datas == null ? new ArrayList<>() : new ArrayList<>(datas);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
