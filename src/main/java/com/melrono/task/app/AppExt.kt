/*
 * Gives screens one wrapper around their Retrofit calls and short visibility helpers for View.
 * Each helper is also exposed as a plain top-level function under its own JVM name, so Java
 * callers can reach it.
 */
package com.melrono.task.app

import android.view.View
import com.evrirex.other_toolslibrary.utils.ToastUtils
import com.melrono.task.net.AppBaseResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs a request off the main thread; a network or parse failure toasts and gives null. */
suspend fun <T> handleRequest(block: suspend () -> AppBaseResponse<T>): AppBaseResponse<T>? =
    try {
        withContext(Dispatchers.IO) { block() }
    } catch (e: CancellationException) {
        // Cancellation is rethrown before the general catch, so a cancelled coroutine stops
        // instead of showing the failure toast and returning null.
        throw e
    } catch (e: Exception) {
        ToastUtils.show("网络请求失败，请稍后重试")
        null
    }

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

@JvmName("visibleView")
fun visible(v: View) = v.visible()

@JvmName("goneView")
fun gone(v: View) = v.gone()

@JvmName("invisibleView")
fun invisible(v: View) = v.invisible()
