/*
 * Hosts the main tabbed screen. onCreate sets the layout and a transparent status bar, then asks
 * the navigation view to perform a click on the first tab button. onInteractionView maps action
 * codes 0 to 4 onto five cached fragments, showing each in the FrameLayout container and setting
 * the status bar content color. The companion object offers a launcher and getUserInfo, which
 * turns a merchant-info response into a UserInfo for a callback. Leaving the screen takes two back
 * presses within 2000 ms.
 */
package com.melrono.task.ui.activity

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.activity.my.ShopListFragment
import com.melrono.task.ui.fragment.FindFragment
import com.melrono.task.ui.fragment.HomeFragment
import com.melrono.task.ui.fragment.MsgFragment
import com.melrono.task.ui.fragment.MyFragment
import com.melrono.task.ui.view.MainNavigationView
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.other_toolslibrary.utils.ToastUtils
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener
import com.evrirex.ui_mvplibrary.ui.activity.BaseActivity
import io.rong.imlib.model.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        /**
         * Runs on the main dispatcher in GlobalScope, so the work is not tied to any activity's
         * lifetime and the listener is called on the main thread.
         */
        fun getUserInfo(id: String, listener: OnAppListener.OnBackListener<UserInfo>) {
            GlobalScope.launch(Dispatchers.Main) {
                val request = handleRequest {
                    AppNetManage.getApi(AppNetService::class.java)
                        .getMerchantInfo(ArrayMap<String, String>().also {
                            it["uid"] = id
                        })
                }
                // A null result still answers the caller with a placeholder that uses the id as
                // both id and name and an empty Uri. A non-null result that is not a success
                // produces no callback at all.
                if (request == null) {
                    listener.OnBack(UserInfo(id, id, Uri.parse("")))
                } else {
                    if (request.isSuccess()) {
                        listener.OnBack(
                            UserInfo(
                                id, request.data!!.user_nickname,
                                Uri.parse(request.data!!.avatar)
                            )
                        )
                    }
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_main

    /**
     * Each fragment field stays null until its action code is first handled. Later switches reuse
     * the same instance rather than creating a new one.
     */
    var mHomeFragment: HomeFragment? = null//首页
    var mFindFragment: FindFragment? = null
    var mMsgFragment: MsgFragment? = null//消息
    var mMyFragment: MyFragment? = null//我的
    var mShopListFragment: ShopListFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        initViews()
    }

    private fun initViews() {
        findViewById<MainNavigationView>(R.id.mMainNavigation).setPerformClick(R.id.tab1Button)
    }

    override fun onInteractionView(action: Int, bundle: Bundle) {
        super.onInteractionView(action, bundle)
        // Code 0 passes false to setStatusContentColorBar and every other code passes true. An
        // action code outside 0 to 4 is ignored.
        when (action) {
            0 -> {
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment()
                }
                showFragment(R.id.FrameLayout, mHomeFragment!!, HomeFragment.TAG)
                AppUtils.setStatusContentColorBar(this, false)
            }

            1 -> {
                if (mFindFragment == null) {
                    mFindFragment = FindFragment()
                }
                showFragment(R.id.FrameLayout, mFindFragment!!, FindFragment.TAG)
                AppUtils.setStatusContentColorBar(this, true)
            }

            2 -> {
                if (mMsgFragment == null) {
                    mMsgFragment = MsgFragment()
                }
                showFragment(R.id.FrameLayout, mMsgFragment!!, MsgFragment.TAG)
                AppUtils.setStatusContentColorBar(this, true)
            }

            3 -> {
                if (mMyFragment == null) {
                    mMyFragment = MyFragment()
                }
                showFragment(R.id.FrameLayout, mMyFragment!!, MyFragment.TAG)
                AppUtils.setStatusContentColorBar(this, true)
            }
            4 -> {
                if (mShopListFragment == null) {
                    mShopListFragment = ShopListFragment.getFragment("1")
                }
                showFragment(R.id.FrameLayout, mShopListFragment!!, ShopListFragment.TAG)
                AppUtils.setStatusContentColorBar(this, true)
            }
        }
    }

    /**
     * Starts at 0, so the first press always gives a difference far above 2000 and only shows the
     * toast.
     */
    private var lastBackPressed: Long = 0
    override fun onBackPressed() {
        // Example: a press at time t shows the toast and stores t. A second press at t+1500 gives
        // 1500, which is not above 2000, so the toast is cancelled and the activity goes back. A
        // press at t+2500 instead shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressed > 2000) {
            ToastUtils.show("再按一次退出哦");
            lastBackPressed = System.currentTimeMillis()
        } else {
            ToastUtils.cancel()
            super.onBackPressed()
        }

    }
}
