/*
 * Loads a merchant's details by id and fills in the name, introduction, avatar and a job list. The
 * merchant id is read from the intent before super.onCreate, so it is set before anything the base
 * class runs from there. Each successful request replaces the whole job list and sets every row to
 * type 1 before it reaches the shared TaskAdapter. The refresh state is ended after every attempt.
 */
package com.melrono.task.ui.activity.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.fragment.TaskAdapter
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import com.evrirex.ui_mvplibrary.utils.ImageShowUtils
import kotlinx.android.synthetic.main.activity_company_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 公司详情: the merchant's name, avatar, introduction and jobs.
 */
class CompanyInfoActivity : BaseRefreshActivity() {
    companion object {
        fun startActivity(context: Context, merchantId: String) {
            val intent = Intent(context, CompanyInfoActivity::class.java)
            intent.putExtra("merchant_id", merchantId)
            context.startActivity(intent)
        }
    }

    lateinit var mMerchantId: String
    lateinit var mTaskAdapter: TaskAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The !! throws when the extra is missing, so callers must open this screen through
        // startActivity.
        mMerchantId = intent.getStringExtra("merchant_id")!!
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        // The adapter starts empty, and rows arrive only through request.
        mTaskAdapter = TaskAdapter(context)
        rec_company_jobs.layoutManager = LinearLayoutManager(context)
        rec_company_jobs.adapter = mTaskAdapter
    }

    override fun request() {
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, Any>()
            map["merchant_id"] = mMerchantId
            handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getCompanyDetail(map)
            }?.let {
                val data = it.data
                // Nothing on screen changes unless the result is a success and its data is
                // present, so a failed refresh keeps the last shown details.
                if (it.isSuccessShowError() && data != null) {
                    tv_company_name.text = data.user_nickname
                    tv_company_introduce.text = data.introduce
                    ImageShowUtils.setImgUrl(img_company_avatar, data.avatar)
                    // Every job row gets type 1 before it reaches TaskAdapter, which overrides any
                    // type the server sent.
                    data.list?.forEach { job -> job.type = 1 }
                    // setDatas replaces the rows rather than appending, so a pull-to-refresh does
                    // not duplicate jobs.
                    mTaskAdapter.setDatas(data.list)
                    mTaskAdapter.notifyDataSetChanged()
                }
            }
            // Runs whether the request succeeded, failed or returned null, so the refresh
            // indicator is stopped in each case.
            finishRefresh()
        }
    }

    override fun buildTitleBar(): ITitleBar {
        val titleBar = DefaultTitleBar(context)
        titleBar.setFitsSystemWindows(true)
        titleBar.setTitleText("公司详情")
        return titleBar
    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_company_info
    }
}
