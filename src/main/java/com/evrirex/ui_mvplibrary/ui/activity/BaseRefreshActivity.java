/*
 * Chooses its layout from the subclass and wires a pull on the refresh layout to request().
 * Subclasses call finishRefresh() to stop the spinner once data has arrived.
 */
package com.evrirex.ui_mvplibrary.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.evrirex.ui_mvplibrary.R;
import com.evrirex.ui_mvplibrary.ui.view.RefreshLayout;

/**
 * A page of a title bar over pull-to-refresh content; request() loads it once after onCreate and
 * on every pull.
 */
public abstract class BaseRefreshActivity extends BaseActivity {
    private RefreshLayout baseRefreshLayout;

    public abstract int buildContentLayout();

    public int buildContentLayout2() {
        return -1;
    }

    public abstract void request();

    @Override
    public int getLayoutId() {
        // A content layout other than -1 is placed inside the standard refresh page; -1 means
        // buildContentLayout2() is used as the whole screen instead.
        return buildContentLayout() == -1 ? buildContentLayout2() : R.layout.libs_activity_base_refresh;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (buildContentLayout() != -1) {
            getLayoutInflater().inflate(buildContentLayout(), (ViewGroup) findViewById(R.id.libs_content_layout), true);
        }
        baseRefreshLayout = findViewById(R.id.libs_refresh_layout);
        // A layout from buildContentLayout2() may lack libs_refresh_layout, so the pull is wired
        // only when it exists; load-more is always off here.
        if (baseRefreshLayout != null) {
            baseRefreshLayout.setEnableLoadMore(false);
            baseRefreshLayout.setOnRefreshListener(refreshLayout -> request());
        }
        // Posted so the first request runs after onCreate has returned, including the subclass's
        // own setup.
        new Handler(Looper.getMainLooper()).post(this::request);
    }

    public void finishRefresh() {
        if (baseRefreshLayout != null) {
            baseRefreshLayout.finishRefresh();
        }
    }
}
