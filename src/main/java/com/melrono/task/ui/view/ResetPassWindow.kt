/*
 * A dialog for resetting a password. The code button requests an SMS code and starts a 60-second
 * countdown, and submit sends the phone, code and new password. mTimer also marks a running
 * countdown, which blocks further code requests until it finishes, the request fails or the view
 * is destroyed. On success the phone goes to the listener as action 1.
 */
package com.melrono.task.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.evrirex.net_retrofitlibrary.JsonPostUtil
import com.evrirex.other_toolslibrary.utils.ToastUtils
import com.evrirex.ui_mvplibrary.ui.view.window.BaseDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 忘记密码: phone, SMS code (type "forget") and a new password; success reports action 1 with the
 * phone to the listener and closes.
 */
class ResetPassWindow : BaseDialogFragment() {

    private var mTimer: CountDownTimer? = null

    override fun onCreate(context: Context?) {
        setOnClick(R.id.tv_reset_getCode, R.id.tv_reset_submit, R.id.img_reset_close)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_reset_getCode -> requestGetCode()
            R.id.tv_reset_submit -> requestSubmit()
            R.id.img_reset_close -> dismiss()
        }
    }

    /**
     * Looks views up through requireView, so it can only be called while the dialog's view exists.
     */
    private fun input(id: Int): EditText = requireView().findViewById(id)

    /**
     * Shows the field's hint as a toast and returns true when the trimmed text is empty.
     */
    private fun isEmpty(id: Int): Boolean {
        if (input(id).text.toString().trim().isEmpty()) {
            ToastUtils.show(input(id).hint)
            return true
        }
        return false
    }

    fun requestGetCode() {
        // The countdown starts before the request, so repeated taps are blocked at once.
        if (mTimer != null || isEmpty(R.id.et_reset_phone)) return
        startCode()
        val map = mapOf("phone" to input(R.id.et_reset_phone).text.toString().trim(), "type" to "forget")
        launch(Dispatchers.Main) {
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postSmsCode(JsonPostUtil.getNormalBody(map))
            }
            // A null or non-success reply stops the countdown and restores the button text so the
            // user can ask again.
            if (response?.isSuccessShowAll() != true) {
                stopCode()
            }
        }
    }

    fun requestSubmit() {
        // The checks short-circuit, so only the first empty field's hint is shown.
        if (isEmpty(R.id.et_reset_phone) || isEmpty(R.id.et_reset_code) || isEmpty(R.id.et_reset_pass)) return
        val phone = input(R.id.et_reset_phone).text.toString().trim()
        val map = mapOf(
            "phone" to phone,
            "code" to input(R.id.et_reset_code).text.toString().trim(),
            "password" to input(R.id.et_reset_pass).text.toString().trim()
        )
        launch(Dispatchers.Main) {
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postForgetPass(JsonPostUtil.getNormalBody(map))
            } ?: return@launch
            if (response.isSuccessShowAll()) {
                listener?.onInteractionFragment(1, phone, null)
                dismiss()
            }
        }
    }

    private fun startCode() {
        val tvGetCode = requireView().findViewById<TextView>(R.id.tv_reset_getCode)
        tvGetCode.text = "60s"
        mTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Adds 1 so the label never reads 0s. For example, 59,400 ms left shows 60s, and
                // 400 ms left shows 1s.
                tvGetCode.text = "${millisUntilFinished / 1000 + 1}s"
            }

            override fun onFinish() {
                stopCode()
            }
        }.start()
    }

    /**
     * Works when no countdown is running. If the view is already gone, the label update is
     * skipped.
     */
    private fun stopCode() {
        mTimer?.cancel()
        mTimer = null
        view?.findViewById<TextView>(R.id.tv_reset_getCode)?.text = "获取验证码"
    }

    /**
     * Stopping here keeps the timer from ticking against a view that no longer exists, and clears
     * mTimer before the view goes.
     */
    override fun onDestroyView() {
        stopCode()
        super.onDestroyView()
    }

    override fun onCreateContentLayout(): Int {
        return R.layout.window_reset_pass
    }
}
