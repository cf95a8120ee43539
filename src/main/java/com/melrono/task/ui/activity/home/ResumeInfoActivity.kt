/*
 * Reuses the resume form of SettingResumeInfoActivity and, in onPerfected, applies for the job
 * passed in the intent. On success it copies the returned wx onto that job and opens the success
 * screen with it. It then closes both the job detail screen and itself, so going back returns to
 * neither.
 */
package com.melrono.task.ui.activity.home

import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import com.melrono.task.app.handleRequest
import com.melrono.task.bean.JobDetailBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.activity.my.SettingResumeInfoActivity
import com.evrirex.net_retrofitlibrary.JsonPostUtil
import com.evrirex.other_toolslibrary.manager.AppManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The resume form opened when applying needs a perfected resume; once saved it applies for the
 * job and opens the success screen.
 */
class ResumeInfoActivity : SettingResumeInfoActivity() {

    companion object {
        fun startActivity(context: Context, bean: JobDetailBean) {
            val intent = Intent(context, ResumeInfoActivity::class.java)
            intent.putExtra("bean", bean)
            context.startActivity(intent)
        }
    }

    override fun onPerfected() {
        // The bean is read back from the Serializable extra that startActivity puts. Opening this
        // screen any other way makes the cast throw.
        val bean = intent.getSerializableExtra("bean") as JobDetailBean
        launch(Dispatchers.Main) {
            val requestMap = ArrayMap<String, String>()
            requestMap["job_id"] = bean.job_id
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postApply(JsonPostUtil.getNormalBody(requestMap))
            } ?: return@launch
            if (response.isSuccessShowAll()) {
                bean.wx = response.data!!.wx
                GetTaskSuccessActivity.startActivity(context, bean)
                // The job detail screen is closed through AppManager by class, because it sits
                // below this screen in the back stack.
                AppManager.getInstance().finishActivity(TaskDetailsActivity::class.java)
                finish()
            }
        }
    }
}
