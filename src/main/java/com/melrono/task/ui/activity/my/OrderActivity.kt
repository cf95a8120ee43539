/*
 * Four tabs over a ViewPager2 whose pages are OrderListFragments created with their position as a
 * string, "0" to "3". Tab clicks move the pager, and page changes recolor the tabs, so either
 * input keeps the highlighted tab in step with the page. The type extra picks the starting page.
 */
package com.melrono.task.ui.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.melrono.task.R
import com.melrono.task.ui.fragment.OrderListFragment
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.ui_mvplibrary.ui.activity.BaseActivity
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_order.*

/**
 * 我的订单: tabs 全部/待录取/已录取/已结束, each an OrderListFragment of its type "0".."3".
 */
class OrderActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context, type: String) {
            val intent = Intent(context, OrderActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_order

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusContentColorBar(this, true)
        fl_title.addView(DefaultTitleBar(context).apply { setTitleText("我的订单") })

        val tabs = listOf(tv_tab0, tv_tab1, tv_tab2, tv_tab3)
        // Colors the tab at the given index in the highlight color and every other tab grey.
        fun selectTab(position: Int) = tabs.forEachIndexed { i, tab ->
            tab.setTextColor(if (i == position) 0xFF00D8D8.toInt() else 0xFF333333.toInt())
        }
        viewPager2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabs.size

            // The fragment's type is simply its page index, so the tab order must match the order
            // of the types.
            override fun createFragment(position: Int): Fragment =
                OrderListFragment.getFragment(position.toString())
        }
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = selectTab(position)
        })
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { viewPager2.currentItem = i } }

        // Example: "2" opens the third tab, while a missing extra or one that is not a number,
        // such as "x", opens tab 0.
        val position = intent.getStringExtra("type")?.toIntOrNull() ?: 0
        viewPager2.setCurrentItem(position, false)
        // The tab is also colored directly here, rather than waiting for the pager callback.
        selectTab(position)
    }
}
