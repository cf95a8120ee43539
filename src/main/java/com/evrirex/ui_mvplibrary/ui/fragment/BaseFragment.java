/*
 * Base class for fragments that ties EventBus registration, the count timer and the coroutine
 * scope to the life of the view: it registers in onCreateView and stops, unregisters and cancels
 * in onDestroyView. The scope is replaced after it is cancelled, so a fragment whose view is
 * rebuilt, for instance from the back stack, can launch work again. onAttach takes the host as
 * listener when the host implements OnFragmentListener.
 */
package com.evrirex.ui_mvplibrary.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean;
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener;
import com.evrirex.ui_mvplibrary.ui.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Base fragment: inflates getLayoutId(), receives EventBus events while its view lives, routes
 * setOnClick ids to onClick, and has a coroutine scope cancelled with the view.
 */
public abstract class BaseFragment extends Fragment implements CoroutineScope, View.OnClickListener {
    public OnAppListener.OnFragmentListener listener;
    private CoroutineScope libsScope = CoroutineScopeKt.MainScope();
    private CountDownTimer libsCountTimer;

    public interface TimerListener extends BaseActivity.TimerListener {
    }

    public abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Otherwise listener is left unchanged, so callers must check it for null.
        if (context instanceof OnAppListener.OnFragmentListener) {
            listener = (OnAppListener.OnFragmentListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists; the onEvent method below is what lets EventBus accept the registration.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopCountTimer();
        EventBus.getDefault().unregister(this);
        CoroutineScopeKt.cancel(libsScope, null);
        // A fresh scope replaces the cancelled one, ready for the next view.
        libsScope = CoroutineScopeKt.MainScope();
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return libsScope.getCoroutineContext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEventBusBean event) {
    }

    public void setOnClick(int... ids) {
        for (int id : ids) {
            // Needs the view, so call it from onViewCreated onward; an id that is not in the
            // layout throws a NullPointerException.
            requireView().findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void startCountTimer(long millisInFuture, long countDownInterval, TimerListener listener) {
        stopCountTimer();
        // Reuses BaseActivity.countTimer. The previous timer is cancelled first, and the new one
        // is stopped together with the view.
        libsCountTimer = BaseActivity.countTimer(millisInFuture, countDownInterval, listener);
    }

    public void stopCountTimer() {
        if (libsCountTimer != null) {
            libsCountTimer.cancel();
            libsCountTimer = null;
        }
    }

    public int dip2px(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to
        // 28.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
