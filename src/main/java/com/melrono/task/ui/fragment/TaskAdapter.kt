/*
 * Binds task rows in one of three layouts chosen by each TaskBean's type. Type 0 uses
 * item_home_list, with background, address and merchant. Type 1 uses item_task_details_list1, with
 * address and a divider line. Type 2 uses item_task_collectionlist_list1, with only title, price
 * and tags. Every branch builds a fresh TagAdapter for the row's horizontal RecyclerView, filling
 * it with the task's plain tags and putting at most one hot label first. Tapping any row opens
 * TaskDetailsActivity with the task's job_id.
 */
package com.melrono.task.ui.fragment

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.melrono.task.R
import com.melrono.task.app.gone
import com.melrono.task.app.invisible
import com.melrono.task.app.visible
import com.melrono.task.bean.TagListBean
import com.melrono.task.bean.TaskBean
import com.melrono.task.ui.activity.home.TaskDetailsActivity
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener
import com.evrirex.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.evrirex.ui_mvplibrary.utils.ImageShowUtils

class TaskAdapter : BaseCompleteRecyclerAdapter<TaskBean> {
    constructor(context: Context) : super(context)
    constructor(context: Context, listener: OnAppListener.OnAdapterListener) : super(context, listener)

    override fun setItemLayout() {
        super.setItemLayout()
        addItemLayout(0, R.layout.item_home_list)
        addItemLayout(1, R.layout.item_task_details_list1)
        addItemLayout(2, R.layout.item_task_collectionlist_list1)
    }

    /**
     * The bean's own type is returned as the view type, so it has to be 0, 1 or 2 to match one of
     * the layouts registered in setItemLayout.
     */
    override fun getItemViewType(position: Int): Int = getDatas()[position].type

    /**
     * Views are looked up inside each branch because each layout has its own set of ids. The
     * branches share the title, price and tag-building steps and differ only in address,
     * background, merchant and divider handling.
     */
    override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: TaskBean) {
        when (item.type) {
            0 -> {
                val llContent = holder.getViewById<View>(R.id.ll_content)
                val tvTitle = holder.getViewById<TextView>(R.id.tv_title)
                val tvPrice = holder.getViewById<TextView>(R.id.tv_price)
                val recyclerView = holder.getViewById<RecyclerView>(R.id.recyclerView)
                val llMerchant = holder.getViewById<View>(R.id.ll_merchant)
                val tvMerchant = holder.getViewById<TextView>(R.id.tv_merchant)
                val ivAvatar =
                    holder.getViewById<SimpleDraweeView>(R.id.SimpleDraweeView)
                val tvAddress = holder.getViewById<TextView>(R.id.tv_address)
                // The address line appears only when isAddress is set. GONE rather than INVISIBLE
                // lets the card close the gap when there is no address.
                if (item.isAddress) {
                    tvAddress.text = item.addressString
                    visible(tvAddress)
                } else {
                    gone(tvAddress)
                }
                // background code "1".."3" picks an item background; empty uses the plain shape
                if (!item?.bg.isNullOrEmpty()) {
                    when (item.bg) {
                        "1" -> {
                            llContent.setBackgroundResource(R.drawable.icon_home_itembg_h)
                        }
                        "2" -> {
                            llContent.setBackgroundResource(R.drawable.icon_home_itembg_n)
                        }
                        "3" -> {
                            llContent.setBackgroundResource(R.drawable.icon_home_itembg_l)
                        }
                    }
                } else {
                    llContent.setBackgroundResource(R.drawable.shape_ffffff_15)
                }
                tvTitle.text = item.job_name
                // The price is job_price followed by a fixed unit suffix, so a price of 30 is
                // shown as "30元/其他".
                tvPrice.text = "${item.job_price}元/其他"
                // A new TagAdapter and LinearLayoutManager are attached on every bind, replacing
                // whatever the reused holder showed for an earlier row.
                var adapter = TagAdapter(context)
                recyclerView.adapter = adapter
                recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // Plain tags become type 1 chips, kept in their given order.
                var listTag = ArrayList<TagListBean>()
                if (!item?.tags.isNullOrEmpty()) {
                    for (tag in item.tags) {
                        listTag.add(TagListBean(TagAdapter.TAG_ITEM_TYPE_1, tag))
                    }
                }
                // A hot_tags value from "1" to "4" inserts one highlighted label at index 0, so it
                // comes before the plain tags. For example, tags [A, B] with hot_tags "2" give
                // [type 5 label, A, B]. Any other value adds no label.
                if (!item?.hot_tags.isNullOrEmpty()) {
                    when (item.hot_tags) {
                        "1" -> {
                            listTag.add(0, TagListBean(TagAdapter.TAG_ITEM_TYPE_4, "热招"))
                        }
                        "2" -> {
                            listTag.add(0, TagListBean(TagAdapter.TAG_ITEM_TYPE_5, "潜力职位"))

                        }
                        "3" -> {
                            listTag.add(0, TagListBean(TagAdapter.TAG_ITEM_TYPE_6, "优秀商家"))

                        }
                        "4" -> {
                            listTag.add(0, TagListBean(TagAdapter.TAG_ITEM_TYPE_0, "最新发布"))

                        }
                    }
                }
                // The nested list is redrawn from the freshly built tag list.
                adapter.setDatas(listTag)
                adapter.notifyDataSetChanged()
                // The merchant block shows the nickname and avatar when merchant is present.
                // INVISIBLE keeps the block's space, so the card height stays the same with or
                // without a merchant.
                if (item.merchant != null) {
                    visible(llMerchant)
                    tvMerchant.text = item.merchant.user_nickname
                    ImageShowUtils.setImgUrl(ivAvatar, item.merchant.avatar)
                } else {
                    invisible(llMerchant)
                }

            }
            // This branch uses the same tag building as type 0 but has no background or merchant.
            // It adds a divider below the row instead.
            1 -> {
                val tvTitle = holder.getViewById<TextView>(R.id.tv_title)
                val tvPrice = holder.getViewById<TextView>(R.id.tv_price)
                val recyclerView = holder.getViewById<RecyclerView>(R.id.recyclerView)
                val viewLine = holder.getViewById<View>(R.id.view_line)
                val tvAddress = holder.getViewById<TextView>(R.id.tv_address)
                if (item.isAddress) {
                    tvAddress.text = item.addressString
                    visible(tvAddress)
                } else {
                    gone(tvAddress)
                }
                tvTitle.text = item.job_name
                tvPrice.text = "${item.job_price}元/其他"
                var adapter = TagAdapter(context)
                recyclerView.adapter = adapter
                recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                var listTag = ArrayList<TagListBean>()
                if (!item?.tags.isNullOrEmpty()) {
                    for (tag in item.tags) {
                        listTag.add(TagListBean(TagAdapter.TAG_ITEM_TYPE_1, tag))
                    }
                }
                if (!item?.hot_tags.isNullOrEmpty()) {
                    when (item.hot_tags) {
                        "1" -> {
                            listTag.add(0, TagListBean(TagAdapter.TAG_ITEM_TYPE_4, "热招"))
                        }
                        "2" -> {
                            listTag.add(0, TagListBean(TagAdapter.TAG_ITEM_TYPE_5, "潜力职位"))

                        }
                        "3" -> {
                            listTag.add(0, TagListBean(TagAdapter.TAG_ITEM_TYPE_6, "优秀商家"))

                        }
                        "4" -> {
                            listTag.add(0, TagListBean(TagAdapter.TAG_ITEM_TYPE_0, "最新发布"))

                        }
                    }
                }
                adapter.setDatas(listTag)
                adapter.notifyDataSetChanged()
                // The divider is hidden only under the last row. With 5 rows, position 4 hides it
                // and positions 0 to 3 show it. Both states are set explicitly because holders are
                // reused.
                if (position == datas.size - 1) {
                    viewLine.visibility = View.GONE
                } else {
                    viewLine.visibility = View.VISIBLE

                }

            }
            // Type 2 rows skip the address, background, merchant and divider, and show only the
            // title, price and tags.
            2 -> {
                val tvTitle = holder.getViewById<TextView>(R.id.tv_title)
                val tvPrice = holder.getViewById<TextView>(R.id.tv_price)
                val recyclerView = holder.getViewById<RecyclerView>(R.id.recyclerView)
                tvTitle.text = item.job_name
                tvPrice.text = "${item.job_price}元/其他"
                var adapter = TagAdapter(context)
                recyclerView.adapter = adapter
                recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                var listTag = ArrayList<TagListBean>()
                if (!item?.tags.isNullOrEmpty()) {
                    for (tag in item.tags) {
                        listTag.add(TagListBean(TagAdapter.TAG_ITEM_TYPE_1, tag))
                    }
                }
                if (!item?.hot_tags.isNullOrEmpty()) {
                    when (item.hot_tags) {
                        "1" -> {
                            listTag.add(0, TagListBean(TagAdapter.TAG_ITEM_TYPE_4, "热招"))
                        }
                        "2" -> {
                            listTag.add(0, TagListBean(TagAdapter.TAG_ITEM_TYPE_5, "潜力职位"))

                        }
                        "3" -> {
                            listTag.add(0, TagListBean(TagAdapter.TAG_ITEM_TYPE_6, "优秀商家"))

                        }
                        "4" -> {
                            listTag.add(0, TagListBean(TagAdapter.TAG_ITEM_TYPE_0, "最新发布"))

                        }
                    }
                }
                adapter.setDatas(listTag)
                adapter.notifyDataSetChanged()

            }
        }
        // This listener is set for all three types. It opens task details keyed by job_id and is
        // separate from tag clicks, since the nested TagAdapter is created without a listener.
        holder.itemView.setOnClickListener {
            TaskDetailsActivity.startActivity(context, item.job_id)
        }
    }
}
