/*
 * Pages through the jobs of one type using BaseListActivity. The base class supplies pageIndex and
 * pageSize, request sends them with the type as page and limit, and refreshData hands each page
 * back. The type string chosen by the caller also picks the title.
 */
package com.melrono.task.ui.activity.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import com.melrono.task.app.handleRequest
import com.melrono.task.bean.TaskBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.fragment.TaskAdapter
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.ui.activity.BaseListActivity
import com.evrirex.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Jobs of one home type-grid entry ("2".."5"), paged.
 */
class TaskListActivity : BaseListActivity<TaskBean>() {
    companion object {
        fun startActivity(context: Context, type: String) {
            val intent = Intent(context, TaskListActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    lateinit var mType: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so it is set before any step of the base class that builds
        // the title or requests data. The !! throws if the extra is missing.
        mType = intent.getStringExtra("type")!!
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
    }

    override fun showErrorPage() = true

    override fun buildAdapter(): BaseRecyclerAdapter<TaskBean> {
        return TaskAdapter(getContext())
    }

    override fun buildTitleBar(): ITitleBar {
        val titleBar = DefaultTitleBar(this)
        titleBar.setFitsSystemWindows(true)
        // Types "2" to "5" get their own titles, and any other string gets the generic list title.
        titleBar.setTitleText(
            when (mType) {
                "2" -> "躺家赚钱"
                "3" -> "快速结算"
                "4" -> "海量职位"
                "5" -> "名企热招"
                else -> "职位列表"
            }
        )
        return titleBar
    }

    override fun request(pageIndex: Int, pageSize: Int) {
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, Any>()
            // The type is sent as the same string that came in the intent, unparsed.
            map["type"] = mType
            map["page"] = pageIndex
            map["limit"] = pageSize
            handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getJobList(map)
            }?.let {
                if (it.isSuccessShowError()) {
                    // A null data value or a null list is handed to refreshData as null.
                    refreshData(it.data?.list)
                } else {
                    // An error response is turned into an empty page so refreshData still runs.
                    // When handleRequest returns null, neither branch runs.
                    refreshData(mutableListOf())
                }
            }
        }
    }
}
