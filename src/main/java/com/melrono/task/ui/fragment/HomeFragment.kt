/*
 * Builds the home screen and fills it from the network. It has a banner carousel whose selected
 * page sets the header background, a four-column grid of category shortcuts, and a tabbed
 * ViewPager2 of list pages. onViewCreated runs the steps in order: initView creates the adapters,
 * initData builds the tab pages, and requestData then fills those adapters. The shared bannerDatas
 * list is written by requestData and read by the banner's page listener. Pull-to-refresh repeats
 * requestData and refreshes the visible tab page, and city events update the location label.
 */
package com.melrono.task.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.facebook.drawee.view.SimpleDraweeView
import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.bean.AlertBean
import com.melrono.task.bean.BannerBean
import com.melrono.task.bean.HomeBean
import com.melrono.task.bean.HomeTypeListBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.ImageAdapter
import com.melrono.task.ui.activity.home.SearchActivity
import com.melrono.task.ui.activity.home.TaskListActivity
import com.melrono.task.ui.activity.my.TabTypeBean
import com.melrono.task.ui.view.AlertInWindow
import com.melrono.task.ui.view.SignInWindow
import com.melrono.task.utils.TabUtils
import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener
import com.evrirex.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.evrirex.ui_mvplibrary.ui.fragment.BaseFragment
import com.evrirex.ui_mvplibrary.ui.view.RefreshLayout
import com.evrirex.ui_mvplibrary.utils.ImageShowUtils
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.zaaach.citypicker.CityPickerActivity

import java.lang.reflect.Field

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Assigned in initView, which runs before requestData calls setDatas on it.
     */
    lateinit var mHomeTypeListAdapter: HomeTypeListAdapter
    lateinit var mImageAdapter: ImageAdapter
    /**
     * Built in initData in tab order, so index i is the fragment shown at pager position i; the
     * refresh listener relies on that.
     */
    lateinit var fragments: ArrayList<HomeListFragment>
    /**
     * Replaced by a new list on each successful home response and handed to the banner adapter, so
     * banner position n reads bannerDatas[n] in onPageSelected.
     */
    var bannerDatas = ArrayList<BannerBean>()
    /**
     * Set only when the advertisement response carries data; read right after in the same
     * coroutine.
     */
    lateinit var mAlertBean: AlertBean

    /**
     * Order matters: initView must create the adapters before requestData fills them, and initData
     * must build fragments before any refresh indexes them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initListener()
        initData()

        requestData()
    }

    fun initListener() {
        view?.findViewById<LinearLayout>(R.id.ll_home_search)?.setOnClickListener {
            SearchActivity.startActivity(requireContext())
        }

        view?.findViewById<SimpleDraweeView>(R.id.img_home_qd)?.setOnClickListener {
            SignInWindow().show(childFragmentManager, "SignInWindow")
        }

        view?.findViewById<TextView>(R.id.tv_home_location)?.setOnClickListener {
            startActivity(Intent(context, CityPickerActivity::class.java))
        }

        // requestData only launches coroutines and returns, so finishRefresh runs straight away
        // rather than when the responses arrive.
        view?.findViewById<RefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            requestData()
            // Only the page currently shown is refreshed; its pager position indexes the fragments
            // list directly.
            fragments[view?.findViewById<ViewPager2>(R.id.viewPager2)!!.currentItem].onRefresh()
            view?.findViewById<RefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
        }
    }

    fun initView() {
        // Four columns, so the four shortcuts added in requestData fill exactly one row.
        view!!.findViewById<RecyclerView>(R.id.rec_type_list).layoutManager =
            GridLayoutManager(context, 4)
        mHomeTypeListAdapter = HomeTypeListAdapter(requireContext())
        view!!.findViewById<RecyclerView>(R.id.rec_type_list).adapter = mHomeTypeListAdapter
        val listDatas: MutableList<BannerBean> = ArrayList()
        // The banner starts empty and gets its items from mImageAdapter.setDatas once the home
        // response succeeds.
        mImageAdapter = ImageAdapter(listDatas)
        view!!.findViewById<Banner<BannerBean, ImageAdapter>>(R.id.banner).addOnPageChangeListener(
            object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Swaps the header background to the selected banner's bg_img, passing
                // R.drawable.shape_f44336 along with it.
                override fun onPageSelected(position: Int) {
                    ImageShowUtils.setImgUrl(requireView().findViewById(R.id.img_bg), bannerDatas[position].bg_img,
                        R.drawable.shape_f44336)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

        // Attaches the adapter and a circle indicator, then starts the banner.
        view!!.findViewById<Banner<BannerBean, ImageAdapter>>(R.id.banner)
            .setAdapter(mImageAdapter).setIndicator(CircleIndicator(context)).start()

        // The layout is used for pull-down refresh only, so load-more and both overscroll effects
        // are turned off.
        view?.findViewById<RefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
        view?.findViewById<RefreshLayout>(R.id.refreshLayout)?.setEnableOverScrollBounce(false)
        view?.findViewById<RefreshLayout>(R.id.refreshLayout)?.setEnableOverScrollDrag(false)

        // Double the ViewPager2's inner RecyclerView touch slop so horizontal swipes are less sensitive
        try {
            // Reads ViewPager2's private mRecyclerView by reflection. Any failure, such as a
            // missing field, lands in the catch and leaves the default slop in place.
            val f = view?.findViewById<ViewPager2>(R.id.viewPager2)?.javaClass?.getDeclaredField(
                "mRecyclerView"
            )
            f!!.setAccessible(true)
            val recyclerView = view?.findViewById<ViewPager2>(R.id.viewPager2)
                ?.let { f.get(it) } as RecyclerView
            val touchSlopField: Field =
                RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.setAccessible(true)
            val touchSlop: Int = touchSlopField.get(recyclerView) as Int
            // For example, a slop of 8 px becomes 16 px, so a horizontal drag must travel further
            // before the pager takes it.
            touchSlopField.set(recyclerView, touchSlop * 2)
        } catch (ignore: Exception) {
            // No need to handle
        }
    }

    private fun initData() {
        // Loads an animated image into the sign-in button from a resource URI.
        ImageShowUtils.setGifImgUrl(view!!.findViewById(R.id.img_home_qd), "res:///2131230876")
        // Eight tabs with ids "0" to "7"; each becomes one HomeListFragment page.
        val tabTypes: MutableList<TabTypeBean> = java.util.ArrayList()
        tabTypes.add(TabTypeBean("0", "圈子精选"))
        tabTypes.add(TabTypeBean("1", "配音"))
        tabTypes.add(TabTypeBean("2", "PS"))
        tabTypes.add(TabTypeBean("3", "剪辑PR"))
        tabTypes.add(TabTypeBean("4", "原画"))
        tabTypes.add(TabTypeBean("5", "自媒体"))
        tabTypes.add(TabTypeBean("6", "特效师"))
        tabTypes.add(TabTypeBean("7", "其他"))
        fragments = ArrayList()
        val tabs = java.util.ArrayList<String>()
        // tabs and fragments are filled in the same loop, so tab i always labels pager page i.
        // After a recreation the pager shows the pages it restored (tagged "f" + position).
        for (i in tabTypes.indices) {
            tabs.add(tabTypes[i].content)
            fragments.add(childFragmentManager.findFragmentByTag("f$i") as HomeListFragment?
                ?: HomeListFragment.getFragment(tabTypes[i]))
        }
        view!!.findViewById<ViewPager2>(R.id.viewPager2).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return fragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }
            }

        // Links the indicator view to the tab labels and the pager, with black for both colour
        // arguments and size 14.
        TabUtils.getHomeTab(
            requireContext(),
            view?.findViewById(R.id.indicator)!!,
            tabs,
            view?.findViewById(R.id.viewPager2)!!,
            Color.BLACK,
            Color.BLACK,
            14,
            false
        )

        // A limit equal to the page count (8) keeps every tab page alive once it has been created.
        view?.findViewById<ViewPager2>(R.id.viewPager2)?.offscreenPageLimit = (fragments.size)
        view?.findViewById<ViewPager2>(R.id.viewPager2)?.setCurrentItem(0, false)
    }

    private fun requestData() {
        // Runs on the main thread, so the views and adapters can be touched directly once the
        // response returns.
        launch(Dispatchers.Main) {
            val params = ArrayMap<String, Any>()
            // Asks for page 1 with a limit of 1.
            params["page"] = 1
            params["limit"] = 1
            val response = handleRequest { AppNetManage.getApi(AppNetService::class.java).getHomeData(params) }
            if (response != null) {
                if (response.isSuccessShowError()) {
                    // Reset on every successful response, even when data is null; the banner then
                    // gets an empty list, while the background keeps its previous image.
                    bannerDatas = ArrayList()
                    if (response.data != null) {
                        val bean: HomeBean = response.data
                        if (!bean.banner.isNullOrEmpty()) {
                            bannerDatas.addAll(bean.banner!!)
                            ImageShowUtils.setImgUrl(
                                requireView().findViewById(R.id.img_bg),
                                bannerDatas[0].bg_img,
                                R.drawable.shape_f44336
                            )

                        }
                    }
                    // The shortcut list is fixed, not taken from the response, but it is shown
                    // only after a successful home response.
                    mImageAdapter.setDatas(bannerDatas)
                    val homeTypeListBean :MutableList<HomeTypeListBean> = ArrayList()
                    // The first string is the type passed to TaskListActivity when the item is
                    // tapped, here "2" to "5".
                    homeTypeListBean.add(HomeTypeListBean("2",R.drawable.icon_home_type_1,"躺家赚钱"))
                    homeTypeListBean.add(HomeTypeListBean("3",R.drawable.icon_home_type_2,"快速结算"))
                    homeTypeListBean.add(HomeTypeListBean("4",R.drawable.icon_home_type_3,"海量职位"))
                    homeTypeListBean.add(HomeTypeListBean("5",R.drawable.icon_home_type_4,"名企热招"))
                    mHomeTypeListAdapter.setDatas(homeTypeListBean)
                    mHomeTypeListAdapter.notifyDataSetChanged()
                }
            }
        }

        // A separate coroutine, so the advertisement request runs independently of the home
        // request above.
        launch(Dispatchers.Main) {
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getAdvertisement()
            }
            if (response?.data != null) {
                mAlertBean = response.data
                // The window is shown only when is_alert() returns exactly 1. The nested launch
                // waits 1000 ms before showing it, without holding up the rest of this coroutine.
                if (mAlertBean.is_alert() == 1) {
                    launch {
                        delay(1000L)
                        val alertInWindow = AlertInWindow()
                        alertInWindow.setAlertBean(mAlertBean)
                        alertInWindow.show(childFragmentManager, "AlertInWindow")
                    }
                }
            }
        }
    }

    /**
     * City events only replace the location label; every other event goes to the base class.
     */
    override fun onEvent(event: BaseEventBusBean) {
        if (event is BaseEventBusBean.CityEventBusBean) { //City
            val location = view?.findViewById<TextView>(R.id.tv_home_location)
            location?.text = (event.cityName)
        } else {
            super.onEvent(event)
        }
    }

    /**
     * Grid adapter for the shortcut items, each showing an icon resource and a name.
     */
    class HomeTypeListAdapter : BaseCompleteRecyclerAdapter<HomeTypeListBean> {
        constructor(context: Context) : super(context)
        constructor(context: Context, listener: OnAppListener.OnAdapterListener) : super(
            context,
            listener
        )

        override fun setItemLayout() {
            super.setItemLayout()
            // Registers a single item layout under view type 0.
            addItemLayout(0, R.layout.item_home_type_list1)
        }

        override fun onBindBaseViewHoder(
            holder: BaseViewHoder,
            position: Int,
            item: HomeTypeListBean
        ) {
            val icon_view: ImageView = holder.getViewById(R.id.img_icon)
            val title_view: TextView = holder.getViewById(R.id.tv_name)
            icon_view.setImageResource(item.resId)
            title_view.text = (item.name)
            // Tapping a shortcut opens the task list for that item's type string.
            holder.itemView.setOnClickListener {
                TaskListActivity.startActivity(context, item.type)
            }
        }
    }

    companion object {
        val TAG: String = "HomeFragment"
    }
}
