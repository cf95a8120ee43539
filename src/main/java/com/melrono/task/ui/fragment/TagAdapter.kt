/*
 * Shows a row of short text tags, each drawn with a layout picked by the tag's own type, for the
 * nested tag lists that TaskAdapter builds for every task row. The bean's type is used directly as
 * the view type, so each of the seven constants maps to one row layout registered in
 * setItemLayout. Binding only fills the tvContent text. Only type 3 tags forward a click, sending
 * the tag text under the "content" key with code 0.
 */
package com.melrono.task.ui.fragment

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.melrono.task.R
import com.melrono.task.bean.TagListBean
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener
import com.evrirex.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder

class TagAdapter : BaseCompleteRecyclerAdapter<TagListBean> {
    companion object {
        const val TAG_ITEM_TYPE_0 = 0
        const val TAG_ITEM_TYPE_1 = 1
        const val TAG_ITEM_TYPE_2 = 2
        const val TAG_ITEM_TYPE_3 = 3
        const val TAG_ITEM_TYPE_4 = 4
        const val TAG_ITEM_TYPE_5 = 5
        const val TAG_ITEM_TYPE_6 = 6
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, listener: OnAppListener.OnAdapterListener) : super(context, listener)

    override fun setItemLayout() {
        super.setItemLayout()
        addItemLayout(TAG_ITEM_TYPE_6, R.layout.item_home_child_list7)
        addItemLayout(TAG_ITEM_TYPE_5, R.layout.item_home_child_list6)
        addItemLayout(TAG_ITEM_TYPE_4, R.layout.item_home_child_list5)
        addItemLayout(TAG_ITEM_TYPE_0, R.layout.item_home_child_list1)
        addItemLayout(TAG_ITEM_TYPE_1, R.layout.item_home_child_list2)
        addItemLayout(TAG_ITEM_TYPE_2,R.layout.item_home_child_list3)
        addItemLayout(TAG_ITEM_TYPE_3,R.layout.item_home_child_list4)
    }

    override fun getItemViewType(position: Int): Int = getDatas()[position].type

    override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: TagListBean) {
        var tvContent = holder.getViewById<TextView>(R.id.tvContent)

        tvContent.text = item.content
        // Only type 3 tags react to taps. The listener call is null-safe, so a tap does nothing
        // when listener is null, as with the one-argument constructor.
        if (item.type == TAG_ITEM_TYPE_3){
            holder.itemView.setOnClickListener {
                var bundle = Bundle()
                bundle.putString("content", item.content)
                listener?.onInteractionAdapter(0,bundle)
            }
        }
    }
}
