/*
 * Shows a static guarantee page on top of the refresh base activity. It only sets up a transparent
 * status bar and a colored title bar, and loads no data.
 */
package com.melrono.task.ui.activity.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.melrono.task.R
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultBaiTitleBar

/**
 * @name 私活圈保障
 *
 */
class GuaranteeActivity : BaseRefreshActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, GuaranteeActivity::class.java))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化状态栏的颜色
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, false)
    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_guarantee
    }

    override fun buildTitleBar(): ITitleBar? {
        // 进行标题栏颜色的设置
        val titleBar = DefaultBaiTitleBar(context)
        // The hex literal is larger than Int.MAX_VALUE, so Kotlin types it as Long. toInt keeps
        // its low 32 bits as the int the setter takes.
        titleBar.setBackgroundColor(0xFF282765.toInt())
        titleBar.fitsSystemWindows = true
        titleBar.setTitleText("私活圈保障")
        return titleBar
    }

    override fun request() {
        // With nothing to load, any refresh is ended at once so the indicator does not stay
        // visible.
        finishRefresh()
    }
}
