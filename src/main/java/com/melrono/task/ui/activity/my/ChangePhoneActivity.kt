/*
 * Runs the change-phone-number screen. onCreate makes the status bar transparent with dark content
 * and wires the buttons. request fills in the masked current number and ends the refresh.
 * buildTitleBar supplies a fixed title. Tapping the get-code button starts a 60-second countdown
 * that blocks further taps and shows the seconds left until stopCode restores the button.
 */
package com.melrono.task.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.melrono.task.R
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.ui.activity.BaseActivity
import com.evrirex.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_change_phone.*

/**
 *  类描述：更改手机号
 */
class ChangePhoneActivity : BaseRefreshActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ChangePhoneActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        initListener()
    }

    private fun initListener() {
        tv_submit.setOnClickListener {
        }
        tv_login_getCode.setOnClickListener {
            startCode()
        }
    }

    override fun request() {
        tv_phone.text = "130****0000"
        finishRefresh()
    }

    override fun buildTitleBar(): ITitleBar {
        val titleBar = DefaultTitleBar(context)
        titleBar.fitsSystemWindows = true
        titleBar.titleText = "更换手机号"
        return titleBar
    }

    fun startCode() {
        // Turning off clicks keeps a second countdown from starting while one is running.
        tv_login_getCode.isClickable = false
        tv_login_getCode.text = 60.toString() + "s"
        startCountTimer(60 * 1000.toLong(), 1000.toLong(), object : BaseActivity.TimerListener {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates the remaining time, so 1 is added. For example,
                // 59,999 ms shows "60s" and 500 ms shows "1s" instead of "0s".
                tv_login_getCode.text = ((millisUntilFinished / 1000.toLong()).toInt() + 1).toString() + "s"
            }

            override fun onFinish() {
                stopCode()
            }
        })
    }

    fun stopCode() {
        // stopCode is also public, so callers can end the countdown early and reset the button
        // text.
        stopCountTimer()
        tv_login_getCode.isClickable = true
        tv_login_getCode.text = "获取验证码"
    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_change_phone
    }
}
