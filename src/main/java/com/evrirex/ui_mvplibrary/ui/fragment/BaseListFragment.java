/*
 * Sets up a ListPager over the base list layout once the view exists and loads page 1 straight
 * away. Subclasses give the adapter, an optional decoration and request(), and feed the results
 * back through refreshData().
 */
package com.evrirex.ui_mvplibrary.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.ui_mvplibrary.R;
import com.evrirex.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter;
import com.evrirex.ui_mvplibrary.ui.view.ListPager;

import java.util.List;

/**
 * A paged list fragment: request(page, size) loads page 1 when the view is created and on pull,
 * the next page on load-more, and hands the rows to refreshData().
 */
public abstract class BaseListFragment<T> extends BaseFragment {
    /**
     * A value above 1 gives a grid with that many columns; it must be set before onViewCreated to
     * take effect.
     */
    protected int mColumnCount = 1;
    private ListPager<T> basePager;

    public abstract BaseRecyclerAdapter<T> buildAdapter();

    public abstract void request(int index, int size);

    public RecyclerView.ItemDecoration buildItemDecoration() {
        return null;
    }

    public boolean showErrorPage() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.libs_layout_base_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        basePager = new ListPager<>(view, mColumnCount, buildItemDecoration(), buildAdapter(), this::request);
        // Called directly rather than posted, so request(1, size) runs while the view is still
        // being set up.
        onRefresh();
    }

    public void onRefresh() {
        basePager.load(1);
    }

    public void refreshData(List<? extends T> list) {
        basePager.refreshData(list, showErrorPage());
    }
}
