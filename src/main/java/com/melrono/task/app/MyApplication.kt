/*
 * Sets up the app-wide manager, Fresco and the logger when the process starts. The IM client and
 * analytics start only when their companion functions are called later.
 */
package com.melrono.task.app

import android.app.Application
import com.evrirex.other_toolslibrary.manager.AppManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.melrono.task.R
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.umeng.analytics.MobclickAgent

/** The app's Application: readies what every screen needs; the SDKs start after the agreement. */
class MyApplication : Application() {

    companion object {
        /**
         * Lives in the companion, so it survives for the whole process and stops a second onCreate
         * run from adding another log adapter.
         */
        private var loggerReady = false

        fun initRongIMClient() {
            val app = AppManager.getInstance().getApplication()
            RongIMManage.init(app, app.getString(R.string.rong_app_key), false)
        }

        fun initThird() {
            MobclickAgent.init(AppManager.getInstance().getApplication())
        }
    }

    override fun onCreate() {
        super.onCreate()
        // This must come first, because both companion functions fetch the Application back from
        // AppManager.
        AppManager.getInstance().init(this)
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(this)
        if (!loggerReady) {
            Logger.addLogAdapter(AndroidLogAdapter())
            loggerReady = true
        }
    }
}
