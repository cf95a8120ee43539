package com.evrirex.ui_mvplibrary.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.ui_mvplibrary.R;
import com.evrirex.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter;
import com.evrirex.ui_mvplibrary.ui.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list fragment: request(page, size) loads page 1 when the view is created and on pull,
 * the next page on load-more, and hands the rows to refreshData().
 */
public abstract class BaseListFragment<T> extends BaseFragment {
    private static final int PAGE_SIZE = 10;

    protected int mColumnCount = 1;
    protected RefreshLayout baseRefreshLayout;
    private BaseRecyclerAdapter<T> baseAdapter;
    private View baseEmptyView;
    private int basePageIndex = 1;
    private int baseRequestPage = 1;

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
        baseEmptyView = view.findViewById(R.id.libs_empty_view);
        RecyclerView recyclerView = view.findViewById(R.id.libs_recycler_view);
        recyclerView.setLayoutManager(mColumnCount > 1
                ? new GridLayoutManager(getContext(), mColumnCount) : new LinearLayoutManager(getContext()));
        RecyclerView.ItemDecoration decoration = buildItemDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        baseAdapter = buildAdapter();
        recyclerView.setAdapter(baseAdapter);
        baseRefreshLayout = view.findViewById(R.id.libs_refresh_layout);
        baseRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh());
        baseRefreshLayout.setOnLoadMoreListener(refreshLayout -> requestPage(basePageIndex + 1));
        onRefresh();
    }

    public void onRefresh() {
        requestPage(1);
    }

    private void requestPage(int page) {
        baseRequestPage = page;
        request(page, PAGE_SIZE);
    }

    public void refreshData(List<? extends T> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        List<T> datas = new ArrayList<>();
        if (baseRequestPage > 1) {
            datas.addAll(baseAdapter.getDatas());
        }
        datas.addAll(list);
        baseAdapter.setDatas(datas);
        baseAdapter.notifyDataSetChanged();
        basePageIndex = baseRequestPage;
        baseRefreshLayout.finishRefresh();
        baseRefreshLayout.finishLoadMore();
        baseRefreshLayout.setEnableLoadMore(list.size() >= PAGE_SIZE);
        baseEmptyView.setVisibility(showErrorPage() && datas.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
