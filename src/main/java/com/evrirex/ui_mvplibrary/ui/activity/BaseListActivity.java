/*
 * Uses the base list layout and wires a single-column ListPager to it in onCreate. Subclasses
 * supply the adapter and request(), and pass each loaded page back through refreshData().
 */
package com.evrirex.ui_mvplibrary.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evrirex.ui_mvplibrary.R;
import com.evrirex.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter;
import com.evrirex.ui_mvplibrary.ui.view.ListPager;

import java.util.List;

/**
 * A paged list page: request(page, size) loads page 1 on start and on pull, the next page on
 * load-more, and hands the rows to refreshData().
 */
public abstract class BaseListActivity<T> extends BaseActivity {
    private ListPager<T> basePager;

    public abstract BaseRecyclerAdapter<T> buildAdapter();

    public abstract void request(int pageIndex, int pageSize);

    public boolean showErrorPage() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.libs_layout_base_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The decor view is the root for the id lookups, so the layout's list ids must be present;
        // no item decoration is used.
        basePager = new ListPager<>(getWindow().getDecorView(), 1, null, buildAdapter(), this::request);
        // Posting delays the first page-1 load until onCreate has finished, including any subclass
        // code after super.onCreate.
        new Handler(Looper.getMainLooper()).post(this::onRefresh);
    }

    public void onRefresh() {
        basePager.load(1);
    }

    public void refreshData(List<? extends T> list) {
        // showErrorPage() decides whether the empty view appears when no rows are left.
        basePager.refreshData(list, showErrorPage());
    }
}
