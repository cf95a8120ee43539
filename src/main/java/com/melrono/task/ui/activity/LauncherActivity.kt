/*
 * Startup screen that decides where the app goes first. onCreate shows the agreement window until
 * it has been accepted once, and then calls startActivity with a delay. startActivity initialises
 * the SDKs, connects IM when the login state is 1, checks the server version and then posts
 * mRunnable on mHandler. mRunnable opens the next screen and finishes this one. onDestroy cancels
 * a jump that has not run yet, so the stored handler and runnable tie the delayed path to the
 * lifecycle.
 */
package com.melrono.task.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler

import com.melrono.task.R
import com.melrono.task.app.MyApplication
import com.melrono.task.app.RongIMManage
import com.melrono.task.app.UserInfoManage
import com.melrono.task.app.handleRequest
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.activity.my.LogInActivity
import com.melrono.task.ui.view.AgreementWindow
import com.evrirex.other_toolslibrary.tools.PreferenceTools
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener
import com.evrirex.ui_mvplibrary.ui.activity.BaseActivity
import com.evrirex.ui_mvplibrary.ui.activity.Builder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LauncherActivity : BaseActivity() {
    var mHandler: Handler? = null
    /**
     * Runs on the main looper after the delay. Login state 1 opens MainActivity and any other
     * value opens LogInActivity. Either way the launcher finishes, so pressing Back never returns
     * to it.
     */
    var mRunnable: Runnable = Runnable {
        if(UserInfoManage.getInstance().checkLoginState()== 1){
            startActivity(Intent(this, MainActivity::class.java))

        }
        else{
            LogInActivity.startActivity(this, 1)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideNavigationBar()
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        //非任务根且由桌面入口启动时直接结束，避免出现重复实例
        if (!isTaskRoot) {
            val intent: Intent = this.intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action == Intent.ACTION_MAIN) {
                finish()
                return
            }
        }
        // On first launch, action 0 from AgreementWindow closes this screen. Action 1 starts with
        // no delay and stores KEY_AGREEMENT, so later launches skip the window and wait 1000 ms
        // instead.
        if(!PreferenceTools.getInstance().readPreferences("KEY_AGREEMENT", false)){
            AgreementWindow().apply {
                setListener(object : OnAppListener.OnFragmentListener {
                    override fun onInteractionFragment(action: Int, data: Any?, bundle: Bundle?) {
                        when(action){
                            0 -> finish()
                            1 -> {
                                startActivity(0)
                                PreferenceTools.getInstance().writePreferences("KEY_AGREEMENT", true)
                            }
                        }
                    }
                })
            }.show(supportFragmentManager, "AgreementWindow")
        }else{
            startActivity(1000)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_launcher
    }


    /**
     * 初始化跳转
     */
    private fun startActivity(delayMillis: Long) {
        // Both initialisations happen only on this path, so on first launch they wait until the
        // agreement is accepted.
        MyApplication.initRongIMClient()
        MyApplication.initThird()

        if (UserInfoManage.getInstance().checkLoginState() == 1) {
            // The IM connection uses rc_token from the stored login bean and is attempted only
            // when the login state is 1.
            RongIMManage.connect( UserInfoManage.getInstance().getUserInfo().loginBean.rc_token,0)
        }

        this.launch(Dispatchers.Main) {
            // The condition below treats a null result, an unsuccessful result or missing data as
            // no update.
            val bean= handleRequest { AppNetManage.getApi(AppNetService::class.java).getVersion() }
            bean.let {
                // A server version_code above the installed one shows the download dialog, which
                // schedules mRunnable when it is cancelled. A failed check jumps as usual.
                if(it != null && it.isSuccess() && it.data != null && it.data!!.version_code> getAppVersionCode()){
                    Builder()
                        .setContent("发现新版本，确认去下载? ")
                        .setButton2("取消")
                        .setButton3("确认")
                        .setDialogListener(DialogInterface.OnClickListener { dialog, i ->
                            if (i == DialogInterface.BUTTON_POSITIVE) {
                                startClient(it.data!!.download_url)
                            } else {
                                // The Handler is created on the main thread and kept in mHandler
                                // so that onDestroy can remove the posted runnable.
                                mHandler = Handler()
                                mHandler!!.postDelayed(mRunnable, delayMillis)
                            }
                            dialog.dismiss()
                        })
                        .show(context)
                }
                else{
                    mHandler = Handler()
                    mHandler!!.postDelayed(mRunnable, delayMillis)
                }
            }
        }

    }

    /**
     * Returns the installed versionCode, or 0 if the package lookup fails. A server version_code
     * of 12 against an installed 11 shows the dialog, and with a fallback of 0 any positive server
     * code does.
     */
    fun getAppVersionCode(): Int {
        var appVersionCode = 0

        try {
            appVersionCode = packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {}

        return appVersionCode
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mHandler != null && mRunnable != null) {
            //移除尚未执行的跳转
            mHandler!!.removeCallbacks(mRunnable)
        }
    }
}
