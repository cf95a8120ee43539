/*
 * A static page that shows the app name from resources and the installed version name from the
 * package manager. request only ends the refresh, because nothing is loaded.
 */
package com.melrono.task.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.melrono.task.R
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_about.*

/**
 * 关于我们: the app's name and version.
 */
class AboutActivity : BaseRefreshActivity() {
    companion object {
        fun startActivity(ctx: Context?) {
            ctx?.startActivity(Intent(ctx, AboutActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        tv_about_name.text = getString(R.string.app_name)
        // Reads the version of this app's own installed package. Example: with versionName 1.2.0
        // the text reads the prefix followed by 1.2.0.
        tv_about_version.text = "版本 ${packageManager.getPackageInfo(packageName, 0).versionName}"
    }

    override fun request() {
        // Pull-to-refresh has nothing to reload, so it is stopped at once.
        finishRefresh()
    }

    override fun buildTitleBar(): ITitleBar {
        val titleBar = DefaultTitleBar(context)
        titleBar.setFitsSystemWindows(true)
        titleBar.setTitleText("关于我们")
        return titleBar
    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_about
    }
}
