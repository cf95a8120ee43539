/*
 * A bottom navigation bar that inflates five text tabs, highlights the tapped one, and passes its
 * index to the hosting context when that context implements OnViewListener. setPerformClick lets
 * code select a tab by view id through the same click path.
 */
package com.melrono.task.ui.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melrono.task.R
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener

/**
 * MainActivity's bottom bar: five tabs; a tap selects one and hands its index (0-4) to the host
 * activity's onInteractionView.
 */
class MainNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val tabs: List<TextView>

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.view_main_navigation, this, true)
        // The list order defines the index: tab1Button is 0, up to tab5Button at 4.
        tabs = listOf(R.id.tab1Button, R.id.tab2Button, R.id.tab3Button, R.id.tab4Button, R.id.tab5Button)
            .map { root.findViewById<TextView>(it)!! }
        tabs.forEachIndexed { index, tab ->
            tab.setOnClickListener { select(index) }
        }
    }

    /**
     * Runs on every tap, even on the tab already selected, so the host is told again each time; an
     * empty Bundle is passed every time.
     */
    private fun select(index: Int) {
        tabs.forEachIndexed { i, tab ->
            tab.isSelected = i == index
            tab.setTextColor(if (i == index) 0xFF00D8D8.toInt() else 0xFF595959.toInt())
        }
        (context as? OnAppListener.OnViewListener)?.onInteractionView(index, Bundle())
    }

    /**
     * viewId has to be a view inside this bar, or the non-null assertion throws; clicking one of
     * the five tabs runs select.
     */
    fun setPerformClick(viewId: Int) {
        findViewById<View>(viewId)!!.performClick()
    }
}
