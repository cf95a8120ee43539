/*
 * Shows the signed-in user's profile page and routes its buttons to other screens. When the view
 * is created it turns off load-more, hides the logout entry, registers click ids and calls
 * refreshData. refreshData checks the login state through UserInfoManage. If the user is logged
 * in, it fetches user info on the main dispatcher and hands it to setData. Otherwise it calls
 * setData(null), which draws the guest defaults. Pull-to-refresh and three event-bus event types
 * run the same refreshData path. Logout goes through a confirm dialog, a server call, and then the
 * local UserInfoManage logout.
 */
package com.melrono.task.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import com.melrono.task.R
import com.melrono.task.app.RongIMManage
import com.melrono.task.app.UserInfoManage
import com.melrono.task.app.gone
import com.melrono.task.app.handleRequest
import com.melrono.task.app.invisible
import com.melrono.task.app.visible
import com.melrono.task.bean.my.UserInfoBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.activity.TextActivity
import com.melrono.task.ui.activity.my.AboutActivity
import com.melrono.task.ui.activity.my.FeedbackActivity
import com.melrono.task.ui.activity.my.LogInActivity
import com.melrono.task.ui.activity.my.MyCollectionListActivity
import com.melrono.task.ui.activity.my.OrderActivity
import com.melrono.task.ui.activity.my.ShopListActivity
import com.melrono.task.ui.activity.my.UserInfoActivity
import com.melrono.task.ui.activity.my.UserResumeActivity
import com.melrono.task.ui.activity.my.UserSettingActivity
import com.melrono.task.ui.view.SignInWindow
import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean
import com.evrirex.ui_mvplibrary.ui.activity.Builder
import com.evrirex.ui_mvplibrary.ui.fragment.BaseFragment
import com.evrirex.ui_mvplibrary.utils.ImageShowUtils

import kotlinx.android.synthetic.main.fragment_my.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyFragment : BaseFragment() {

    companion object {
        val TAG = MyFragment::class.java.simpleName
    }

    override fun getLayoutId(): Int = R.layout.fragment_my

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only pull-to-refresh is used; the page has no paging.
        mRefreshLayout.setEnableLoadMore(false)
        // Hidden from the start so a guest never sees it; only setData with non-null data makes it
        // visible.
        tv_logout.gone()
        initListener()
        // Listeners are wired before the first load, so a refresh started right away already
        // reports to the same layout.
        refreshData()
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        // Ids registered here are dispatched to onClick below; a new button needs both an id here
        // and a branch there.
        setOnClick(
            R.id.ll_userbutton,
            R.id.img_qd,
            R.id.tv_button1,
            R.id.tv_button2,
            R.id.tv_button3,
            R.id.tv_button4,
            R.id.tv_button5,
            R.id.ll_button5,
            R.id.ll_button6,
            R.id.ll_button7,
            R.id.ll_button8,
            R.id.ll_button9,
            R.id.tv_logout,
            R.id.ll_button10
        )
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.img_qd -> {
                SignInWindow().show(childFragmentManager, "SignInWindow")
            }
            // login state 1 means the user is logged in
            R.id.ll_userbutton -> if (UserInfoManage.getInstance()
                    .checkLoginState() == 1
            ) {
                UserInfoActivity.startActivity(requireContext())
            } else {
                LogInActivity.startActivity(requireContext())
            }
            R.id.tv_button1 -> {
                UserResumeActivity.startActivity(requireContext())
            }
            R.id.tv_button2 -> {
                // Each order button opens the same OrderActivity with a different string argument,
                // "0" through "3".
                OrderActivity.startActivity(requireContext(), "0")
            }
            R.id.tv_button3 -> {
                OrderActivity.startActivity(requireContext(), "1")
            }
            R.id.tv_button4 -> {
                OrderActivity.startActivity(requireContext(), "2")
            }
            R.id.tv_button5 -> {
                OrderActivity.startActivity(requireContext(), "3")
            }
            R.id.ll_button5 -> {
                MyCollectionListActivity.startActivity(requireContext())
            }
            R.id.ll_button6 -> {
                UserSettingActivity.startActivity(requireContext())
            }
            R.id.ll_button7 -> {
                FeedbackActivity.startActivity(requireContext())
            }
            R.id.ll_button8 -> {
                // Passes a fixed title and body text rather than loading content.
                TextActivity.startActivity(context, "帮助中心", "帮助内容帮助内容帮助内容帮助内容帮助内容帮助内容")
            }
            R.id.ll_button9 -> {
                TextActivity.startActivity(context, 2)
            }
            R.id.tv_logout -> {
                // Builds the logout confirmation dialog with two buttons.
                Builder()
                    .setContent("确定退出当前账号吗？")
                    .setButton2("取消")
                    .setButton3("确定")
                    .setDialogListener { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Only the positive button triggers the server logout; the cancel
                            // button just closes the dialog.
                            requestLogOut()
                        }
                        // Runs for every button, so the dialog closes whether or not logout was
                        // requested.
                        dialog.dismiss()
                    }
                    .show(requireContext())
            }
            R.id.ll_button10 -> {
                AboutActivity.startActivity(context)
            }

        }
    }

    override fun onEvent(event: BaseEventBusBean?) {
        super.onEvent(event)
        // A login, a profile change or a sign-in can each change what this page shows, so each one
        // reloads the user data.
        if (event is BaseEventBusBean.LogInEventBusBean || event is BaseEventBusBean.refreshUserInfoEventBusBean || event is BaseEventBusBean.SignInBusBean) {
            refreshData()
        }
    }

    private fun requestLogOut() {
        // handleRequest can yield null, and the ?.run skips that case.
        launch(Dispatchers.Main) {
            val response =
                handleRequest { AppNetManage.getApi(AppNetService::class.java).postlogOut() }

            response?.run {
                // The local session is cleared only after the server reports success, so a failed
                // call leaves the user logged in.
                if (isSuccessShowAll()) {
                    UserInfoManage.getInstance().logOut()
                }
            }
        }
    }

    private fun refreshData() {
        if (UserInfoManage.getInstance()
                .checkLoginState() == 1
        ) {
            // The request runs inside a coroutine on the main dispatcher, so setData touches views
            // on the UI thread.
            launch(Dispatchers.Main) {
                val response =
                    handleRequest {
                        AppNetManage.getApi(AppNetService::class.java).getUserInfo()
                    }

                response?.run {
                    // On an error response setData is not called, so the views keep whatever they
                    // showed before.
                    if (isSuccessShowError()) {
                        setData(response.data)
                    }
                }
            }
        } else {
            // A logged-out user gets the guest layout at once, without a network call.
            setData(null)
        }
        mRefreshLayout.finishRefresh()
    }


    private fun setData(data: UserInfoBean?) {
        if (data != null) {
            // Passes the fresh profile to RongIMManage as a refreshed user-info cache entry.
            RongIMManage.setRefreshUserInfoCache(data)
            // Set the same way in both branches, so the tv_tx action works logged in or not.
            tv_tx.setOnClickListener {
                ShopListActivity.startActivity(requireContext())
            }
            tv_logout.visible()

            ImageShowUtils.setImgUrl(img_tx, data.avatar)
            img_name.text = data.nick_name
            tv_order_count1.text = data.all_count
            tv_order_count2.text = data.registered_count
            tv_order_count3.text = data.admission_count
            tv_order_count4.text = data.end_count

            // The points row is shown only here; the guest branch hides it with invisible, which
            // keeps its space in the layout.
            ll_jf_root.visible()
            // For example, a score of 120 displays as "120 积分".
            tv_price.text = "${data.score} 积分"

        } else {
            tv_tx.setOnClickListener {
                ShopListActivity.startActivity(requireContext())
            }
            ll_jf_root.invisible()
            tv_logout.gone()

            ImageShowUtils.setImgUrl(img_tx, "res:///${R.drawable.iv_my_head}")
            img_name.text = "登录开启赚钱之旅"
            // All four order counters reset to "0" for a guest.
            tv_order_count1.text = "0"
            tv_order_count2.text = "0"
            tv_order_count3.text = "0"
            tv_order_count4.text = "0"
        }
    }


}
