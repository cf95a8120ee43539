/*
 * Maps view types to layout resources that a subclass registers on first use. onCreateViewHolder
 * inflates the matching layout into a BaseViewHoder, and onBindViewHolder hands the row at that
 * position to onBindBaseViewHoder. The listener field lets subclasses report row actions.
 */
package com.evrirex.ui_mvplibrary.ui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.evrirex.ui_mvplibrary.interfaces.OnAppListener;
import com.evrirex.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder;

/**
 * An adapter whose view types map to the layouts that setItemLayout() registers with
 * addItemLayout(); subclasses bind each row in onBindBaseViewHoder().
 */
public abstract class BaseCompleteRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {
    public Context context;
    public OnAppListener.OnAdapterListener listener;
    private final SparseIntArray itemLayouts = new SparseIntArray();

    public BaseCompleteRecyclerAdapter(Context context) {
        this.context = context;
    }

    public BaseCompleteRecyclerAdapter(Context context, OnAppListener.OnAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setListener(OnAppListener.OnAdapterListener listener) {
        this.listener = listener;
    }

    protected void setItemLayout() {
    }

    protected void addItemLayout(int viewType, @LayoutRes int layout) {
        itemLayouts.put(viewType, layout);
    }

    protected abstract void onBindBaseViewHoder(BaseViewHoder holder, int position, T item);

    @Override
    public BaseViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        // setItemLayout() runs only while nothing is registered, so in effect it runs once, when
        // the first holder is created.
        if (itemLayouts.size() == 0) {
            setItemLayout();
        }
        // An unregistered view type reads as 0 from the SparseIntArray, and inflating resource 0
        // fails. The default getItemViewType returns 0, so a single-layout adapter registers type
        // 0.
        return new BaseViewHoder(LayoutInflater.from(parent.getContext())
                .inflate(itemLayouts.get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHoder holder, int position) {
        // Reads from getDatas(), so the row list must already hold the position being bound.
        onBindBaseViewHoder(holder, position, getDatas().get(position));
    }
}
