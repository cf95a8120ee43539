/*
 * Loads one home category's tasks page by page for the base list fragment. The base class calls
 * request with a page index and size and receives the rows through refreshData. The category comes
 * from the serialized TabTypeBean argument, which getFragment sets and onAttach reads before any
 * request.
 */
package com.melrono.task.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.ArrayMap
import com.melrono.task.app.handleRequest
import com.melrono.task.bean.TaskBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.activity.my.TabTypeBean
import com.evrirex.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.fragment.BaseListFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A home category page: getJobList for the tab's id, paged, as TaskAdapter rows of type 0.
 */
class HomeListFragment : BaseListFragment<TaskBean>() {

    companion object {
        fun getFragment(tab: TabTypeBean): HomeListFragment {
            val fragment = HomeListFragment()
            val bundle = Bundle()
            bundle.putSerializable("tab", tab)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var mTab: TabTypeBean

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reading the argument in onAttach sets mTab before any request can run; a missing or
        // wrongly typed argument throws here.
        mTab = requireArguments().getSerializable("tab") as TabTypeBean
    }

    override fun buildAdapter(): BaseRecyclerAdapter<TaskBean> {
        return TaskAdapter(requireContext())
    }

    /**
     * index and size are passed through unchanged as page and limit.
     */
    override fun request(index: Int, size: Int) {
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, Any>()
            map["tab"] = mTab.id
            map["page"] = index
            map["limit"] = size
            handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getJobList(map)
            }?.let {
                // A failed reply is handed on as an empty page, and a success with no data passes
                // null. A null from handleRequest calls refreshData with neither.
                if (it.isSuccessShowError()) {
                    refreshData(it.data?.list)
                } else {
                    refreshData(mutableListOf())
                }
            }
        }
    }
}
