/*
 * Hosts the login flow in one frame layout and swaps between the one-click login fragment and the
 * other-login fragment. The "form" extra decides whether the back button is shown, and it is
 * passed to each fragment when that fragment is first created. Fragments ask for a swap through
 * onInteractionFragment, and a LoginBusBean event also swaps to the other-login fragment. The skip
 * button opens MainActivity and closes this screen.
 */
package com.melrono.task.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.gyf.immersionbar.ImmersionBar
import com.melrono.task.R
import com.melrono.task.app.gone
import com.melrono.task.app.visible
import com.melrono.task.ui.activity.MainActivity
import com.melrono.task.ui.fragment.LoginOneCickFragment
import com.melrono.task.ui.fragment.LoginOtherFragment
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener
import com.evrirex.ui_mvplibrary.ui.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_login.*

/**
 *  类描述：登录
 */
class LogInActivity : BaseActivity(), OnAppListener.OnFragmentListener {

    // Starting without a form value uses 0, which keeps the back button visible.
    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, LogInActivity::class.java)
            intent.putExtra("form", 0)
            context.startActivity(intent)
        }

        fun startActivity(context: Context, form: Int) {
            val intent = Intent(context, LogInActivity::class.java)
            intent.putExtra("form", form)
            context.startActivity(intent)
        }
    }

    // Each fragment is created once, on first show, and kept, so switching back reuses the same
    // instance and its form value.
    var mLoginOneCickFragment: LoginOneCickFragment? = null
    var mLoginOtherFragment: LoginOtherFragment? = null

    var form = 0

    override fun onEvent(event: BaseEventBusBean?) {
        super.onEvent(event)
        when (event) {
            is BaseEventBusBean.LoginBusBean -> {
                showLoginOtherFragment()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // form is assigned before super.onCreate, so it already holds the extra while the base
        // setup runs.
        form = intent.getIntExtra("form", 0)
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(titleBar)
            .keyboardEnable(true)
            .init()
        // Values other than 0 and 1 leave the back button as the layout defines it.
        when (form) {
            0 -> backButton.visible()
            1 -> backButton.gone()
        }
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, false)
        backButton.setOnClickListener {
            finish()
        }
        tv_skip.setOnClickListener {
            MainActivity.startActivity(context)
            finish()
        }
        showLoginOneCickFragment()
    }

    fun showLoginOneCickFragment() {
        if (mLoginOneCickFragment == null) {
            mLoginOneCickFragment = LoginOneCickFragment.getFragment(form)
        }
        showFragment(R.id.mFrameLayout, mLoginOneCickFragment, LoginOneCickFragment.TAG)
    }

    fun showLoginOtherFragment() {
        if (mLoginOtherFragment == null) {
            mLoginOtherFragment = LoginOtherFragment.getFragment(form)
        }
        showFragment(R.id.mFrameLayout, mLoginOtherFragment, LoginOtherFragment.TAG)
    }

    // Action 0 swaps to the other-login fragment and action 1 swaps back to one-click. Any other
    // action is ignored.
    override fun onInteractionFragment(action: Int, data: Any?, ext: Bundle?) {
        when (action) {
            0 -> {
                showLoginOtherFragment()
            }
            1 -> {
                showLoginOneCickFragment()
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_login
}
