/*
 * The daily sign-in dialog. Tapping tv_sign sends the sign request on the main dispatcher, and
 * only a successful reply posts SignInBusBean and dismisses the dialog.
 */
package com.melrono.task.ui.view

import android.content.Context
import android.view.View
import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean
import com.evrirex.ui_mvplibrary.ui.view.window.BaseDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 签到: the daily sign-in dialog.
 */
class SignInWindow : BaseDialogFragment() {

    override fun onCreate(context: Context?) {
        setOnClick(R.id.tv_sign)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.tv_sign) {
            requestSign()
        }
    }

    private fun requestSign() {
        launch(Dispatchers.Main) {
            // launch is called on the fragment itself, so the base class supplies the coroutine
            // scope. A null or failed response leaves the dialog open.
            val response = handleRequest { AppNetManage.getApi(AppNetService::class.java).getSign() }
            if (response?.isSuccessShowAll() == true) {
                EventBus.getDefault().post(BaseEventBusBean.SignInBusBean())
                dismiss()
            }
        }
    }

    override fun onCreateContentLayout(): Int {
        return R.layout.window_sign_in
    }
}
