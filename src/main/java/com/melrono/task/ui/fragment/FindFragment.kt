/*
 * Hosts two task-list fragments in a ViewPager2, with two text tabs kept in step with the pager. A
 * swipe or a tab tap changes the page, and onPageSelected marks the matching tab selected and
 * recolours all of them. A separate button opens the recommended task list.
 */
package com.melrono.task.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.melrono.task.R
import com.melrono.task.ui.activity.RecommendedTaskActivity
import com.evrirex.ui_mvplibrary.ui.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_find.*

/**
 * 发现 tab: two task lists under two tabs, and the entry to the recommended tasks.
 */
class FindFragment : BaseFragment() {

    companion object {
        val TAG: String = "FindFragment"
    }

    override fun getLayoutId(): Int = R.layout.fragment_find

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list order fixes the page index: 0 is PostTaskFragment and 1 is OtherTaskFragment,
        // matching tabs 0 and 1 below.
        val fragments = listOf<Fragment>(PostTaskFragment(), OtherTaskFragment())
        vp_find.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragments.size

            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        val tabs = listOf(tv_find_tab1, tv_find_tab2)
        // The tab for the selected page gets the teal colour and the others grey; the tab list has
        // to stay in the same order as the fragments.
        vp_find.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabs.forEachIndexed { i, tab ->
                    tab.isSelected = i == position
                    tab.setTextColor(if (i == position) 0xFF00D8D8.toInt() else 0xFF757575.toInt())
                }
            }
        })
        // Tapping tab i moves the pager, and the callback above then updates the tab styling.
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { vp_find.currentItem = i } }
        tv_find_recommend.setOnClickListener {
            RecommendedTaskActivity.startActivity(requireContext(), "推荐任务")
        }
    }
}
