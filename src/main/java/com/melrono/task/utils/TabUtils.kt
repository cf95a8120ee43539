/*
 * Builds a row of text tabs for a ViewPager2 and keeps the two in step. A tab click sets the pager
 * page, and each page change restyles the tabs and scrolls the strip. The first select call
 * matches the style to the page already shown.
 */
package com.melrono.task.utils

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.melrono.task.R

/**
 * Tab strip helpers.
 */
object TabUtils {

    fun getHomeTab(
        context: Context, indicator: LinearLayout, titles: ArrayList<String>, pager: ViewPager2,
        selectedColor: Int, normalColor: Int, textSizeSp: Int, bold: Boolean
    ) {
        // Twelve density-independent pixels: at density 2 this gives 24 px left and right and 12
        // px top and bottom.
        val padding = (context.resources.displayMetrics.density * 12).toInt()
        indicator.removeAllViews()
        titles.forEachIndexed { index, title ->
            val tab = TextView(context)
            tab.text = title
            tab.textSize = textSizeSp.toFloat()
            tab.gravity = Gravity.CENTER
            tab.setPadding(padding, padding / 2, padding, padding / 2)
            tab.setOnClickListener { pager.currentItem = index }
            indicator.addView(tab, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        // Marks only the tab at position as selected, with colour, optional bold and underline
        // background; every other tab's background is cleared. The TextView cast holds because
        // removeAllViews above leaves only the tabs added here. Scrolling happens only when the
        // indicator sits directly in a HorizontalScrollView, and a position with no tab, as with
        // an empty title list, scrolls to 0.
        val select = { position: Int ->
            for (i in 0 until indicator.childCount) {
                val tab = indicator.getChildAt(i) as TextView
                tab.isSelected = i == position
                tab.setTextColor(if (tab.isSelected) selectedColor else normalColor)
                tab.typeface = if (tab.isSelected && bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                tab.setBackgroundResource(if (tab.isSelected) R.drawable.tab_home_line else 0)
            }
            (indicator.parent as? HorizontalScrollView)?.smoothScrollTo(indicator.getChildAt(position)?.left ?: 0, 0)
        }
        select(pager.currentItem)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
    }
}
