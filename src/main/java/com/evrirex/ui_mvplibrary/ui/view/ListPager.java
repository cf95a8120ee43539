/*
 * Connects a RecyclerView, a RefreshLayout and an empty view found under root, and turns pulls and
 * load-mores into request(page, 10) calls. The caller answers each request by calling
 * refreshData() with that page's rows. requestPage holds the page last asked for and pageIndex the
 * last page that came back.
 */
package com.evrirex.ui_mvplibrary.ui.view;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.ui_mvplibrary.R;
import com.evrirex.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged list of BaseListActivity and BaseListFragment (layout libs_layout_base_list or one
 * with its ids): page 1 on load() and on pull, the next page on load-more.
 */
public class ListPager<T> {
    public interface Request {
        void request(int page, int size);
    }

    private static final int PAGE_SIZE = 10;

    private final BaseRecyclerAdapter<T> adapter;
    private final Request request;
    private final RefreshLayout refreshLayout;
    private final View emptyView;
    private int pageIndex = 1;
    /**
     * Set by load() before the request goes out; refreshData() reads it to choose between
     * replacing and appending.
     */
    private int requestPage = 1;

    public ListPager(View root, int columnCount, RecyclerView.ItemDecoration decoration,
                     BaseRecyclerAdapter<T> adapter, Request request) {
        this.adapter = adapter;
        this.request = request;
        emptyView = root.findViewById(R.id.libs_empty_view);
        RecyclerView recyclerView = root.findViewById(R.id.libs_recycler_view);
        recyclerView.setLayoutManager(columnCount > 1
                ? new GridLayoutManager(root.getContext(), columnCount) : new LinearLayoutManager(root.getContext()));
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(adapter);
        refreshLayout = root.findViewById(R.id.libs_refresh_layout);
        refreshLayout.setOnRefreshListener(layout -> load(1));
        // Computed from pageIndex, which moves only when data arrives, so after an unanswered
        // load-more the next one asks for the same page again.
        refreshLayout.setOnLoadMoreListener(layout -> load(pageIndex + 1));
    }

    public void load(int page) {
        requestPage = page;
        request.request(page, PAGE_SIZE);
    }

    /** Replaces the rows on page 1, appends after; load-more stops when fewer than a page came. */
    public void refreshData(List<? extends T> list, boolean showEmpty) {
        if (list == null) {
            list = new ArrayList<>();
        }
        List<T> datas = new ArrayList<>();
        if (requestPage > 1) {
            // Page 1 replaces the rows, while later pages keep the current rows and append; for
            // example, 10 rows plus a page 2 of 4 rows gives 14.
            datas.addAll(adapter.getDatas());
        }
        datas.addAll(list);
        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();
        pageIndex = requestPage;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // A short page ends load-more: a page 2 with 4 rows turns it off, and a full page of 10
        // keeps it on; a page-1 refresh that returns 10 rows turns it back on.
        refreshLayout.setEnableLoadMore(list.size() >= PAGE_SIZE);
        // The empty view shows only when the caller asks for it and no rows remain at all.
        emptyView.setVisibility(showEmpty && datas.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
