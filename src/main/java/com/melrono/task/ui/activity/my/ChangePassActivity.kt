/*
 * A form that sends the old and the new password as a JSON body to postChangePass. Both fields are
 * trimmed and checked for emptiness first, and each empty field toasts its own hint. The screen
 * closes only when the server reports success.
 */
package com.melrono.task.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.evrirex.net_retrofitlibrary.JsonPostUtil
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.other_toolslibrary.utils.ToastUtils
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_change_pass.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 修改密码: the old and the new password.
 */
class ChangePassActivity : BaseRefreshActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ChangePassActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        tv_change_pass_submit.setOnClickListener { submit() }
    }

    private fun submit() {
        // Trimming drops leading and trailing spaces from both passwords before they are checked
        // and sent.
        val oldPass = et_old_pass.text.toString().trim()
        val newPass = et_new_pass.text.toString().trim()
        // Returning the toast call works because submit returns Unit. The field's hint doubles as
        // the error message, so changing a hint changes the toast.
        if (oldPass.isEmpty()) return ToastUtils.show(et_old_pass.hint)
        if (newPass.isEmpty()) return ToastUtils.show(et_new_pass.hint)
        launch(Dispatchers.Main) {
            val params = ArrayMap<String, String>()
            params["old_password"] = oldPass
            // The new password is sent under the key password, next to old_password.
            params["password"] = newPass
            handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postChangePass(JsonPostUtil.getNormalBody(params))
            }?.let {
                // On failure or a null response the form stays open with its input kept.
                if (it.isSuccessShowAll()) {
                    finish()
                }
            }
        }
    }

    override fun request() {
        // Nothing is loaded here, so a pull-to-refresh is ended immediately.
        finishRefresh()
    }

    override fun buildTitleBar(): ITitleBar {
        val titleBar = DefaultTitleBar(context)
        titleBar.setFitsSystemWindows(true)
        titleBar.setTitleText("修改密码")
        return titleBar
    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_change_pass
    }
}
