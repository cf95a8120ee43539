/*
 * Pages through the user's collected jobs using BaseListActivity, setting every row to type 2
 * before handing the page to refreshData. It calls onRefresh whenever the base class passes it a
 * refreshUserMyCollectionListBean event, so another screen can post that event to have this list
 * reloaded.
 */
package com.melrono.task.ui.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import com.melrono.task.app.handleRequest
import com.melrono.task.bean.TaskBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.fragment.TaskAdapter
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.ui.activity.BaseListActivity
import com.evrirex.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 我的收藏: the collected jobs as TaskAdapter rows of type 2 (a row opens its job).
 */
class MyCollectionListActivity : BaseListActivity<TaskBean>() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MyCollectionListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusContentColorBar(this, true)
    }

    override fun buildAdapter(): BaseRecyclerAdapter<TaskBean> {
        return TaskAdapter(getContext())
    }

    override fun buildTitleBar(): ITitleBar {
        val titleBar = DefaultTitleBar(this)
        titleBar.setTitleText("我的收藏")
        return titleBar
    }

    override fun request(pageIndex: Int, pageSize: Int) {
        launch(Dispatchers.Main) {
            val params = ArrayMap<String, Any>()
            params["page"] = pageIndex
            params["limit"] = pageSize
            handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getCollectList(params)
            }?.let {
                if (it.isSuccessShowError()) {
                    // Type 2 replaces the parsed type on every row before display. A null data
                    // list skips the loop and is passed on as null.
                    it.data?.forEach { bean -> bean.type = 2 }
                    refreshData(it.data)
                } else {
                    // An error response yields an empty page, while a null response from
                    // handleRequest calls neither branch.
                    refreshData(mutableListOf())
                }
            }
        }
    }

    override fun onEvent(event: BaseEventBusBean?) {
        // super.onEvent runs first, so the base class still handles its own events before this
        // screen checks for its refresh event.
        super.onEvent(event)
        if (event is BaseEventBusBean.refreshUserMyCollectionListBean) {
            onRefresh()
        }
    }
}
