/*
 * Displays two default-constructed BlankListBean rows, each with fixed location and job text plus
 * a horizontal strip of three tags in a nested RecyclerView. request returns the same two items
 * whatever index and size it gets. Binding a row builds the inner tag list from scratch, so the
 * nested list never depends on the outer item.
 */
package com.melrono.task.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrono.task.R
import com.melrono.task.bean.BlankListBean
import com.melrono.task.bean.TagListBean
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener
import com.evrirex.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.evrirex.ui_mvplibrary.ui.fragment.BaseListFragment

class PostTaskFragment : BaseListFragment<BlankListBean>() {


    companion object {
        val TAG: String = "PostTaskFragment"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onClick(v: View) {
        super.onClick(v)
    }

    override fun buildAdapter(): BaseRecyclerAdapter<BlankListBean> {
        // context!! throws if the fragment is not attached when the adapter is built.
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
            addItemLayout(0, R.layout.item_posttask_list)
        }

        override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: BlankListBean) {
            val recyclerView = holder.getViewById<RecyclerView>(R.id.recyclerView)
            val tvPos = holder.getViewById<TextView>(R.id.tv_pos)
            val tvContent1 = holder.getViewById<TextView>(R.id.tv_content1)
            val tvContent2 = holder.getViewById<TextView>(R.id.tv_content2)

            tvPos.text = "据我25km 在全季酒店（混球中心附近）"
            tvContent1.text = "工作内容：具体负责电视台综艺节目频道"
            tvContent2.text = "工作要求：性格开朗,形象好,有过大型综艺主持经验"

            // A new TagAdapter and LinearLayoutManager are created on every bind, replacing
            // whatever the recycled holder's RecyclerView held before; the horizontal,
            // non-reversed layout places the tags from left to right.
            val adapter = TagAdapter(context)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL,false)

            val list = mutableListOf<TagListBean>()
            list.add(TagListBean(1,"最新发布"))
            list.add(TagListBean(1,"限男生"))
            list.add(TagListBean(1,"又提成"))

            // setDatas supplies the three tags, all with 1 as their first value, and
            // notifyDataSetChanged makes the inner list redraw them.
            adapter.setDatas(list)
            adapter.notifyDataSetChanged()
        }
    }
}
