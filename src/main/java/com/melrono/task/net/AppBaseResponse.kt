/*
 * Wraps a server reply whose code 1 means success; each check returns that result and may show msg
 * as a toast, but codes 10001 and 10002 never trigger one.
 */
package com.melrono.task.net

import com.evrirex.other_toolslibrary.utils.ToastUtils

data class AppBaseResponse<T>(
    val code: Int,
    val msg: String?,
    var data: T
) {
    fun isSuccess(): Boolean {
        return code == 1
    }

    fun isSuccessShowAll(): Boolean {
        // Toasts on success and failure alike, as long as isShowMsg allows it.
        if (isShowMsg())
            ToastUtils.show(msg)
        return isSuccess()
    }

    //code不等于1，有提示才会Toast提示
    fun isSuccessShowError(): Boolean {
        if (!isSuccess() && isShowMsg())
            ToastUtils.show(msg)
        return isSuccess()
    }

    //code等于1，有提示才会Toast提示
    fun isSuccessShowSuccess(): Boolean {
        if (isSuccess() && isShowMsg())
            ToastUtils.show(msg)
        return isSuccess()
    }

    fun isShowMsg(): Boolean {
        return !(code == 10001 || code == 10002)
    }
}
