/*
 * Base class for screens. onCreate registers the activity with AppManager, sets the subclass
 * layout, optionally adds a title bar and registers with EventBus; onDestroy stops the timer,
 * cancels the coroutine scope and undoes the registrations. Coroutines launched from a subclass
 * run on the main thread and end with the screen. showFragment swaps fragments inside one
 * container by hiding the others. At most one count timer runs per activity, and BaseFragment
 * reuses countTimer for its own timer.
 */
package com.evrirex.ui_mvplibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evrirex.other_toolslibrary.manager.AppManager;
import com.evrirex.ui_mvplibrary.R;
import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean;
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar;
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Base screen: content view from getLayoutId(), EventBus, a main-thread coroutine scope, fragment
 * switching and a count timer.
 */
public abstract class BaseActivity extends AppCompatActivity implements CoroutineScope, OnAppListener.OnViewListener {
    /**
     * Created with the activity and cancelled once in onDestroy, never recreated, so work launched
     * after destruction does not run.
     */
    private final CoroutineScope libsScope = CoroutineScopeKt.MainScope();
    private CountDownTimer libsCountTimer;

    public interface TimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public abstract int getLayoutId();

    /** A title bar for the layout's libs_title_layout, or null for none. */
    public ITitleBar buildTitleBar() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(getLayoutId());
        ITitleBar titleBar = buildTitleBar();
        // A non-null title bar must be a View, and the layout must contain libs_title_layout as a
        // ViewGroup; the bar is added full width and wrap-content high.
        if (titleBar != null) {
            ((ViewGroup) findViewById(R.id.libs_title_layout)).addView((View) titleBar, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // EventBus rejects subscribers that have no @Subscribe method, and onEvent below gives
        // every subclass one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer first keeps its callbacks from reaching a destroyed screen.
        stopCountTimer();
        CoroutineScopeKt.cancel(libsScope, null);
        EventBus.getDefault().unregister(this);
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // Lets subclasses call launch directly on the activity, using the main-thread scope above.
        return libsScope.getCoroutineContext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEventBusBean event) {
    }

    @Override
    public void onInteractionView(int action, Bundle bundle) {
    }

    public Context getContext() {
        return this;
    }

    public void showFragment(int containerId, Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // An existing fragment with this tag is reused, and then the passed fragment is ignored.
        // For example, with a and b already in the container, showFragment(id, new B(), "b") hides
        // a and shows the old b.
        Fragment shown = manager.findFragmentByTag(tag);
        for (Fragment other : manager.getFragments()) {
            // Only fragments in this container are hidden; fragments in other containers keep
            // their visibility.
            if (other != shown && other.getId() == containerId) {
                transaction.hide(other);
            }
        }
        if (shown == null) {
            shown = fragment;
            transaction.add(containerId, shown, tag);
        }
        // commitAllowingStateLoss lets this run even after the state was saved, and then the
        // change can be lost if the activity is restored.
        transaction.show(shown).commitAllowingStateLoss();
    }

    public void startCountTimer(long millisInFuture, long countDownInterval, TimerListener listener) {
        // Cancels any running timer first, so a second call restarts the countdown instead of
        // running two.
        stopCountTimer();
        libsCountTimer = countTimer(millisInFuture, countDownInterval, listener);
    }

    /** A started CountDownTimer that reports to the listener (BaseFragment's too). */
    public static CountDownTimer countTimer(long millisInFuture, long countDownInterval, final TimerListener listener) {
        // The timer starts at once. listener must not be null, because each callback calls it
        // directly.
        return new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        }.start();
    }

    public void stopCountTimer() {
        if (libsCountTimer != null) {
            libsCountTimer.cancel();
            libsCountTimer = null;
        }
    }

    public void hideNavigationBar() {
        // Replaces every visibility flag rather than adding these two, so flags set earlier, such
        // as those from AppUtils.setStatusBarTransparent, are cleared.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void startClient(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it; if no app handles it,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
