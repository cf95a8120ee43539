/*
 * Shows the user's point balance and the first page of redeemable products. Both reload when
 * sign-in, login or user-info refresh events arrive. Each row's redeem button passes its product
 * id through the adapter listener to requestRedeem. A successful redeem posts
 * refreshUserInfoEventBusBean, which this fragment receives in its own onEvent, so the balance and
 * list reload after every redeem. Only page 1 with 20 items is ever requested.
 */
package com.melrono.task.ui.activity.my

import android.content.Context
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.melrono.task.R
import com.melrono.task.app.gone
import com.melrono.task.app.handleRequest
import com.melrono.task.bean.my.ShopBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.evrirex.net_retrofitlibrary.JsonPostUtil
import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener
import com.evrirex.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.evrirex.ui_mvplibrary.ui.fragment.BaseFragment
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import com.evrirex.ui_mvplibrary.utils.ImageShowUtils
import kotlinx.android.synthetic.main.fragment_shop_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 积分商城: the user's points and the products to redeem. Type "1" is the 商城 tab, "2" the page
 * of ShopListActivity (with a back arrow).
 */
class ShopListFragment : BaseFragment() {

    companion object {
        val TAG: String = "ShopListFragment"

        /**
         * type is read only in onViewCreated. Any value other than "2", including a missing
         * argument, hides the back arrow.
         */
        fun getFragment(type: String): ShopListFragment {
            val fragment = ShopListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in onViewCreated before the first requestData; requestData and its replies use it, so it
     * has to exist before any of them run.
     */
    lateinit var mAdapter: PageAdapter

    override fun getLayoutId(): Int = R.layout.fragment_shop_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleBar = DefaultTitleBar(requireContext())
        titleBar.setTitleText("积分商城")
        if (arguments?.getString("type") != "2") {
            titleBar.findViewById<View>(R.id.libs_title_back).gone()
        }
        fl_shop_title.addView(titleBar)

        // The listener ignores the action code and reads product_id from the bundle. PageAdapter
        // always puts that key in, so the non-null assertions hold for taps coming from its rows.
        mAdapter = PageAdapter(requireContext(), object : OnAppListener.OnAdapterListener {
            override fun onInteractionAdapter(action: Int, bundle: Bundle?) {
                requestRedeem(bundle!!.getString("product_id")!!)
            }
        })
        rec_shop.layoutManager = LinearLayoutManager(context)
        rec_shop.adapter = mAdapter
        requestData()
    }

    /**
     * A redeem in this fragment posts refreshUserInfoEventBusBean, which lands back here and
     * reloads the score and the list.
     */
    override fun onEvent(event: BaseEventBusBean?) {
        super.onEvent(event)
        if (event is BaseEventBusBean.SignInBusBean || event is BaseEventBusBean.LogInEventBusBean || event is BaseEventBusBean.refreshUserInfoEventBusBean) {
            requestData()
        }
    }

    private fun requestData() {
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, Any>()
            // Fixed to page 1 with a limit of 20, so products past the first 20 are never shown.
            map["page"] = 1
            map["limit"] = 20
            handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getShopList(map)
            }?.let {
                val data = it.data
                // On a failed reply or one without data, the previous score and list stay on
                // screen.
                if (it.isSuccessShowError() && data != null) {
                    tv_shop_score.text = data.score
                    mAdapter.setDatas(data.list)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun requestRedeem(productId: String) {
        launch(Dispatchers.Main) {
            val params = ArrayMap<String, Any>()
            params["product_id"] = productId
            handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postRedeem(JsonPostUtil.getNormalBody(params))
            }?.let {
                // The refresh event is posted only on success; the score and list then reload
                // through onEvent.
                if (it.isSuccessShowAll()) {
                    EventBus.getDefault().post(BaseEventBusBean.refreshUserInfoEventBusBean())
                }
            }
        }
    }

    /**
     * One item type, 0, bound to item_shop_list. The listener given here receives action 0 from
     * every redeem tap.
     */
    class PageAdapter(context: Context, listener: OnAppListener.OnAdapterListener) :
        BaseCompleteRecyclerAdapter<ShopBean.Product>(context, listener) {

        override fun setItemLayout() {
            super.setItemLayout()
            addItemLayout(0, R.layout.item_shop_list)
        }

        override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: ShopBean.Product) {
            ImageShowUtils.setImgUrl(holder.getViewById<SimpleDraweeView>(R.id.img_product), item.image)
            holder.getViewById<TextView>(R.id.tv_product_name).text = item.name
            // For example, a product with score 500 shows "500 积分".
            holder.getViewById<TextView>(R.id.tv_product_score).text = "${item.score} 积分"
            holder.getViewById<TextView>(R.id.tv_redeem).setOnClickListener {
                val bundle = Bundle()
                // The id goes in as a String under product_id, which is the key and type that
                // requestRedeem's caller reads.
                bundle.putString("product_id", item.id.toString())
                listener.onInteractionAdapter(0, bundle)
            }
        }
    }
}
