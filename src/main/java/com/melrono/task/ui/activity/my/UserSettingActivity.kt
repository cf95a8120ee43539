/*
 * Builds a settings screen whose rows open other activities, and whose account-closure row, push
 * row and push switch depend on UserInfoManage.checkLoginState() returning 1. onCreate styles the
 * status bar, then initListener wires the click handlers. When the state is 1, initListener also
 * loads user info to set the switch before attaching its change listener. initData then shows or
 * hides the state-dependent rows, and it runs again after a successful account closure and logout.
 * Pull-to-refresh loads nothing and only ends the refresh.
 */
package com.melrono.task.ui.activity.my

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.widget.LinearLayout
import android.widget.Switch

import com.melrono.task.R
import com.melrono.task.app.UserInfoManage
import com.melrono.task.app.gone
import com.melrono.task.app.handleRequest
import com.melrono.task.app.visible
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.other_toolslibrary.utils.ToastUtils
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.evrirex.ui_mvplibrary.ui.activity.Builder
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserSettingActivity : BaseRefreshActivity() {
    companion object {

        /**
         * Starts the screen with a plain intent and no extras.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, UserSettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this,true)
        // initListener runs before initData, and each reads the login state when it is called, so
        // the rows only follow a later state change when initData is called again, as after
        // account closure.
        initListener()
        initData()
    }

    /**
     * Shows or hides ll_button4 and ll_push together, depending on whether checkLoginState()
     * returns 1; gone() takes them out of the layout rather than just hiding them.
     */
    fun initData() {
        if (UserInfoManage.getInstance().checkLoginState() == 1) {
            findViewById<LinearLayout>(R.id.ll_button4).visible()
            findViewById<LinearLayout>(R.id.ll_push).visible()
        } else {
            findViewById<LinearLayout>(R.id.ll_button4).gone()
            findViewById<LinearLayout>(R.id.ll_push).gone()
        }
    }

    private fun initListener() {
        // The destination is chosen at click time, so it follows the state current at the click
        // rather than the one at creation.
        findViewById<LinearLayout>(R.id.ll_button3).setOnClickListener {
            if (UserInfoManage.getInstance().checkLoginState() == 1) {
                UserInfoActivity.startActivity(context)
            } else {
                LogInActivity.startActivity(context)
            }
        }
        // The switch is filled in and given its listener only when the state is 1 at creation;
        // otherwise it keeps its layout default and reacts to nothing.
        if (UserInfoManage.getInstance().checkLoginState() == 1) {
            launch(Dispatchers.Main) {
                handleRequest { AppNetManage.getApi(AppNetService::class.java).getUserInfo() }?.let {
                    if (it.isSuccessShowError()) {
                        // Set before the listener is attached below, so this programmatic change
                        // sends no request.
                        findViewById<Switch>(R.id.switch1).isChecked = it.data!!.is_push == 1
                    }

                    // Attached whenever handleRequest returned a non-null result, even if
                    // isSuccessShowError reported a failure.
                    findViewById<Switch>(R.id.switch1).setOnCheckedChangeListener { buttonView, isChecked ->
                        if (isChecked) {
                            // Each toggle sends is_push as 1 or 0 to match the new checked state;
                            // a null result from handleRequest ends the coroutine without a toast,
                            // and the switch keeps the position the user set.
                            GlobalScope.launch(Dispatchers.Main) {
                                val map = ArrayMap<String, Any>()
                                map["is_push"] = 1
                                val result = handleRequest {
                                    AppNetManage.getApi(AppNetService::class.java).isPush(map)
                                } ?: return@launch
                                if (result.isSuccess()) {
                                    ToastUtils.show("开启成功")
                                }
                            }

                        } else {
                            GlobalScope.launch(Dispatchers.Main) {
                                val map = ArrayMap<String, Any>()
                                map["is_push"] = 0
                                val result = handleRequest {
                                    AppNetManage.getApi(AppNetService::class.java).isPush(map)
                                } ?: return@launch
                                if (result.isSuccess()) {
                                    ToastUtils.show("关闭成功")
                                }
                            }
                        }
                    }
                }
            }
        }
        findViewById<LinearLayout>(R.id.ll_button1).setOnClickListener {
            ChangePassActivity.startActivity(context)
        }
        findViewById<LinearLayout>(R.id.ll_button2).setOnClickListener {
            AboutActivity.startActivity(context)
        }
        findViewById<LinearLayout>(R.id.ll_change_phone).setOnClickListener {
            ChangePhoneActivity.startActivity(context)
        }
        findViewById<LinearLayout>(R.id.ll_button4).setOnClickListener {
            // The dialog listener dismisses the dialog for any button, but only BUTTON_POSITIVE
            // starts the closure request.
            Builder().setContent("账号注销后无法恢复!确认注销吗 ")
                .setButton2("取消").setButton3("确认").setDialogListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        launch(Dispatchers.Main) {
                            handleRequest { AppNetManage.getApi(AppNetService::class.java).getCloseAccount() }?.let {
                                if (it.isSuccessShowError()) {
                                    // initData reruns after logOut so the state-dependent rows
                                    // follow the updated login state.
                                    UserInfoManage.getInstance().logOut()
                                    initData()
                                }
                            }
                        }

                    }
                    dialog.dismiss()
                }.show(context)
        }
    }

    override fun request() {
        // No data is reloaded on refresh; the indicator is simply ended.
        finishRefresh()
    }

    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(context).apply {
            fitsSystemWindows = true
            titleText="用户设置"
        }
    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_user_setting
    }
}
