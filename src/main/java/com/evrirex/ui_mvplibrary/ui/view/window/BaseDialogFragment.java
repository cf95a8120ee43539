/*
 * Base dialog that inflates the subclass's content layout and, once the view exists, calls the
 * subclass's onCreate(Context), an overload separate from Fragment.onCreate(Bundle). The coroutine
 * scope is cancelled and replaced in onDestroyView, so each showing gets a fresh one. Clicks wired
 * with setOnClick arrive in onClick.
 */
package com.evrirex.ui_mvplibrary.ui.view.window;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.evrirex.ui_mvplibrary.interfaces.OnAppListener;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Base dialog: shows onCreateContentLayout(), then calls onCreate(Context) to set it up. Its
 * coroutine scope exists from construction, so work can start before show().
 */
public abstract class BaseDialogFragment extends DialogFragment implements CoroutineScope, View.OnClickListener {
    /**
     * Set only through setListener; unlike in BaseFragment, it is not taken from the host.
     */
    public OnAppListener.OnFragmentListener listener;
    private CoroutineScope libsScope = CoroutineScopeKt.MainScope();

    public abstract int onCreateContentLayout();

    public abstract void onCreate(Context context);

    public void setListener(OnAppListener.OnFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(onCreateContentLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so views can be looked up through requireView() and setOnClick
        // can be used.
        onCreate(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CoroutineScopeKt.cancel(libsScope, null);
        // Replacing the scope lets the same instance be shown again and launch new work.
        libsScope = CoroutineScopeKt.MainScope();
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return libsScope.getCoroutineContext();
    }

    public void setOnClick(int... ids) {
        for (int id : ids) {
            requireView().findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
