/*
 * Displays a list of two default-constructed BlankListBean items, each bound with the same fixed
 * title and description text. request ignores index and size and hands the same two-item list to
 * refreshData on every call, so paging never adds other rows. The adapter registers one layout for
 * view type 0 and reads nothing from the bound item.
 */
package com.melrono.task.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.melrono.task.R
import com.melrono.task.bean.BlankListBean
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener
import com.evrirex.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.evrirex.ui_mvplibrary.ui.fragment.BaseListFragment

class OtherTaskFragment : BaseListFragment<BlankListBean>() {


    companion object {
        val TAG: String = "OtherTaskFragment"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onClick(v: View) {
        super.onClick(v)
    }

    override fun buildAdapter(): BaseRecyclerAdapter<BlankListBean> {
        // context!! throws if the fragment is not attached when the base class builds the adapter.
        return PageAdapter(context!!)
    }

    override fun request(index: Int, size: Int) {
        val list = mutableListOf<BlankListBean>()
        list.add(BlankListBean())
        list.add(BlankListBean())
        refreshData(list)
    }

    class PageAdapter : BaseCompleteRecyclerAdapter<BlankListBean> {
        constructor(context: Context) : super(context)
        constructor(context: Context, listener: OnAppListener.OnAdapterListener) : super(context, listener)

        override fun setItemLayout() {
            super.setItemLayout()
            addItemLayout(0, R.layout.item_othertask_list)
        }

        /**
         * The item and position are unused; both texts are constant, so every row looks identical.
         */
        override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: BlankListBean) {
            val tvTitle = holder.getViewById<TextView>(R.id.tv_title)
            val tvContent = holder.getViewById<TextView>(R.id.tv_content)

            tvTitle.text = "播音主持"
            tvContent.text = "月薪6000+起,在“影视广告公司做兼职主播”想了解一下吗？"
        }
    }
}
