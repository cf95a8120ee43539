/*
 * Shows a paged list of orders filtered by the id passed to getFragment, loading each page from
 * AppNetService.getOrderList and binding each OrderBean's title, price, address and status badge.
 * The id moves from the fragment arguments into mId during onAttach. From there it goes into the
 * request map for every page. A tap on an item's button sends the bound OrderBean up through the
 * adapter listener, and the fragment then opens ContactMerchantWindow with that bundle as its
 * arguments.
 */
package com.melrono.task.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.bean.my.OrderBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.view.ContactMerchantWindow
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener
import com.evrirex.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.evrirex.ui_mvplibrary.ui.adapter.item_decoration.ItemDecorationGrid
import com.evrirex.ui_mvplibrary.ui.fragment.BaseListFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderListFragment : BaseListFragment<OrderBean>() {


    companion object {
        /**
         * The id is stored under the key "id", which onAttach reads back; a fragment built without
         * this factory has no arguments, so mId stays null.
         */
        fun getFragment(id:String):OrderListFragment{
            val fragment = OrderListFragment()
            val bundle = Bundle()
            bundle.putString("id",id)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Sent as the "type" field of every page request, so a null here reaches the request map as a
     * null value.
     */
    var mId:String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mId = arguments?.getString("id")
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_order_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvType = requireView().findViewById<TextView>(R.id.tv_type)
        tvType.setOnClickListener {

        }
        val tvTime = requireView().findViewById<TextView>(R.id.tv_time)
        tvTime.setOnClickListener {

        }
    }

    override fun showErrorPage() = true

    override fun buildAdapter(): BaseRecyclerAdapter<OrderBean> {
        val adapter = PageAdapter(requireContext())
        adapter.setListener(object : OnAppListener.OnAdapterListener {
            // Every interaction type opens the same window; data is the bundle built by
            // PageAdapter, which holds the OrderBean under "data".
            override fun onInteractionAdapter(type: Int, data: Bundle?) {

                ContactMerchantWindow().apply {
                    arguments = data
                }.show(childFragmentManager, "ContactMerchantWindow")
            }
        })
        return adapter
    }

    /**
     * The call runs in a coroutine on the main dispatcher, and index and size go straight into
     * "page" and "limit"; for example, request(2, 20) asks for page 2 with 20 rows of type mId.
     */
    override fun request(index: Int, size: Int) {
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, Any?>()
            map["page"] = index
            map["limit"] = size
            map["type"] = mId
            handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getOrderList(map as Map<String, Any>)
            }?.let {
                if (it.isSuccessShowError()) {
                    refreshData(it.data)
                } else {
                    refreshData(mutableListOf())
                }
            }
        }
    }

    override fun buildItemDecoration(): RecyclerView.ItemDecoration =
        ItemDecorationGrid(mColumnCount, dip2px(12F), true)

    class PageAdapter : BaseCompleteRecyclerAdapter<OrderBean> {
        constructor(context: Context) : super(context)
        constructor(context: Context, listener: OnAppListener.OnAdapterListener) : super(context, listener)

        override fun setItemLayout() {
            super.setItemLayout()
            addItemLayout(0, R.layout.item_order_list)

        }

        // Status comes from item.type: "1", "2" and "3" each set their own text, background and
        // color, and a null or empty type gets the same look as "1"; any other value leaves the
        // status view as it was last bound.
        override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: OrderBean) {
            val tvTitle = holder.getViewById<TextView>(R.id.tv_title)
            val tvPrice = holder.getViewById<TextView>(R.id.tv_price)
            val tvContent = holder.getViewById<TextView>(R.id.tv_content)
            val tvStates = holder.getViewById<TextView>(R.id.tv_states)
            val tvButton1 = holder.getViewById<TextView>(R.id.tv_button1)

            tvTitle.text = item.job.job_name
            // The job_price value is followed by a fixed unit suffix.
            tvPrice.text = "${item.job.job_price}元/其他"
            if (item.job.isAddress())
                tvContent.text = item.job.getProvinceCityAreaString()
            else
                tvContent.text = "不限工作地址"

            if (!item.type.isNullOrEmpty()){
                when(item.type){
                    "1" -> {
                        tvStates.text = "待录取"
                        tvStates.setBackgroundResource(R.drawable.shape_e16e71_100)
                        tvStates.setTextColor(0xFFE16E71.toInt())
                    }
                    "2" -> {
                        tvStates.text = "已录取"
                        tvStates.setBackgroundResource(R.drawable.shape_2000d8d8_100)
                        tvStates.setTextColor(0xFF58D598.toInt())
                    }
                    "3" -> {
                        tvStates.text = "已结束"
                        tvStates.setBackgroundResource(R.drawable.shape_f6f6f6_100)
                        tvStates.setTextColor(0xFF757575.toInt())
                    }
                }
            }else{
                tvStates.text = "待录取"
                tvStates.setBackgroundResource(R.drawable.shape_e16e71_100)
                tvStates.setTextColor(0xFFE16E71.toInt())
            }
            // The listener here is the one set by buildAdapter, and this button is the only path
            // that opens the contact window.
            tvButton1.setOnClickListener {
                val bundle = Bundle()
                bundle.putSerializable("data",item)
                listener.onInteractionAdapter(0,bundle)
            }
        }
    }
}
