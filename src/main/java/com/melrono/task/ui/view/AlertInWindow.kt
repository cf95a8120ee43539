/*
 * Shows a job sign-up dialog with title, subhead and money from an AlertBean, and posts an
 * application when enroll is tapped. setAlertBean must be called before the dialog is created,
 * because it stores the bean that onCreate reads and also starts fetching the job detail into
 * mJobDetailBean. requestSign needs that detail: a tap before the fetch has stored a value sends
 * nothing. On success it copies wx from the reply into the detail, opens the success screen from
 * the top activity, finishes the detail and resume screens, and dismisses.
 */
package com.melrono.task.ui.view

import android.content.Context
import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.bean.AlertBean
import com.melrono.task.bean.JobDetailBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.activity.home.GetTaskSuccessActivity
import com.melrono.task.ui.activity.home.ResumeInfoActivity
import com.melrono.task.ui.activity.home.TaskDetailsActivity
import com.evrirex.net_retrofitlibrary.JsonPostUtil
import com.evrirex.other_toolslibrary.manager.AppManager
import com.evrirex.ui_mvplibrary.ui.view.window.BaseDialogFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 报名
 */
class AlertInWindow : BaseDialogFragment() {

    /**
     * Assigned only in setAlertBean, and reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAlertBean: AlertBean
    /**
     * Assigned only when the detail request succeeds with data, so it stays uninitialized after a
     * failed or pending fetch.
     */
    lateinit var mJobDetailBean: JobDetailBean

    override fun onCreate(context: Context?) {

        setOnClick(R.id.tv_enroll, R.id.img_close)


        requestData()
    }

    private fun requestData() {
        if (mAlertBean == null) return
        //标题
        requireView().findViewById<TextView>(R.id.tv_title).setText(mAlertBean.title)
        //副标题
        requireView().findViewById<TextView>(R.id.tv_subhead).setText(mAlertBean.subhead)
        //金额
        requireView().findViewById<TextView>(R.id.tv_money).setText(mAlertBean.money)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {

            R.id.tv_enroll -> {    //立即报名点击

                requestSign()
            }
            R.id.img_close -> {    //关闭
                dismiss()
            }
        }
    }

    /**
     * 申请该职位网络请求
     */
    fun requestSign() {
            // Without the job detail there is no success screen to open, so nothing is sent.
            if (!this::mJobDetailBean.isInitialized) return
            // The coroutine uses the main dispatcher, so the activity starts and dismiss after the
            // request run on the main thread.
            launch(Dispatchers.Main) {

                //参数
                val params = ArrayMap<String, Any>()
                params["job_id"] = mAlertBean.job_id
                //网络请求
                var bean = handleRequest {
                    AppNetManage.getApi(AppNetService::class.java).postApply(JsonPostUtil.getNormalBody(params))
                }

                // A null result or one that fails isSuccessShowAll leaves the dialog open with
                // nothing changed.
                if (bean?.isSuccessShowAll() == true) {
                    mJobDetailBean.wx = bean.data!!.wx
                    GetTaskSuccessActivity.startActivity(
                        AppManager.getInstance().getTopActivity(),
                        mJobDetailBean)
                    // Both earlier screens are closed once the success screen is open.
                    AppManager.getInstance().finishActivity(TaskDetailsActivity::class.java);
                    AppManager.getInstance().finishActivity(ResumeInfoActivity::class.java);
                    dismiss()
                }
            }
    }

    override fun onCreateContentLayout(): Int {
        return R.layout.window_alert_in
    }

    /**
     * Each call starts a new detail fetch, and a later reply overwrites mJobDetailBean.
     */
    fun setAlertBean(mAlertBean: AlertBean) {
        this.mAlertBean = mAlertBean

        //获取职位详情
        launch(Dispatchers.Main) {

            //参数
            val params = ArrayMap<String, Any>()
            params["job_id"] = mAlertBean.job_id
            //网络请求
            var response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getJobDetail(params)
            }

            // Both a success flag and non-null data are required before the detail is stored.
            if (response?.isSuccessShowError() == true && response.data != null) {
                mJobDetailBean=response.data!!
            }
        }
    }
}
