/*
 * Lets the user pick one type of interest from a fixed grid of seven options, then opens
 * SettingResumeInfoActivity with the chosen id and the incoming form value. request fills the
 * adapter with the beans. Each item click rewrites their shared check flags so that one entry
 * stays checked, and calls the listener that keeps the submit button enabled. The submit handler
 * reads the choice back through getSelBean, so the check flags in the adapter's list are the only
 * record of the selection.
 */
package com.melrono.task.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.melrono.task.R
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.other_toolslibrary.utils.ToastUtils
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener
import com.evrirex.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.evrirex.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.evrirex.ui_mvplibrary.ui.adapter.item_decoration.ItemDecorationGrid
import kotlinx.android.synthetic.main.activity_setting_resume_info_one.*
import net.lucode.hackware.magicindicator.buildins.UIUtil

class SettingResumeInfoOneActivity : BaseRefreshActivity() {
    /**
     * Read from the "form" extra in onCreate and passed on unchanged to the next screen. It is 0
     * when the caller set no extra.
     */
    var form = 0
    /**
     * lateinit: it is assigned in onCreate before any click or request can use it.
     */
    private lateinit var mPageListAdapter: PageListAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)

        form = intent.getIntExtra("form", 0)
        // Three columns, so the seven options fill two full rows of three and a last row with one
        // item.
        rec_list.layoutManager = GridLayoutManager(this, 3)

        // Spacing of 12 dp between grid cells, converted to pixels for the current screen density.
        rec_list.addItemDecoration(ItemDecorationGrid(3, UIUtil.dip2px(this, 12.0), true))

        mPageListAdapter = PageListAdapter(this)
        rec_list.adapter = mPageListAdapter

        // Enabled from the start because request preselects the first option, so a selection
        // already exists.
        setEnabled(true)

        // The adapter is built with the one-argument constructor, so its click callback is
        // attached here. Each item tap ends up calling setEnabled(true).
        mPageListAdapter.setListener(object : OnAppListener.OnAdapterListener {
            override fun onInteractionAdapter(form: Int, bundle: Bundle?) {
                setEnabled(true)
            }
        })

        tv_submit.setOnClickListener {
            // Guards the !! below. getSelBean scans the list again on the next line and gets the
            // same result, because nothing changes in between.
            if (mPageListAdapter.getSelBean() == null) {
                ToastUtils.show("请选择比较感兴趣的类型")
                return@setOnClickListener
            }
            SettingResumeInfoActivity.startActivity(this, form, mPageListAdapter.getSelBean()!!.id)
        }
    }

    /**
     * Changes the background along with the enabled state, so a disabled button shows the
     * translucent variant of the same colour.
     */
    fun setEnabled(enabled: Boolean) {
        tv_submit.isEnabled = enabled
        if (tv_submit.isEnabled) {
            tv_submit.setBackgroundResource(R.drawable.shape_00d8d8_10)
        } else {
            tv_submit.setBackgroundResource(R.drawable.shape_4000d8d8_10)
        }
    }

    /**
     * Keeps the selection inside the data beans rather than in a separate index, so redrawing the
     * list reflects the current choice.
     */
    class PageListAdapter : BaseCompleteRecyclerAdapter<SettingResumeInfoBean> {

        constructor(context: Context) : super(context)

        constructor(context: Context, listener: OnAppListener.OnAdapterListener) : super(
            context,
            listener
        )

        override fun setItemLayout() {
            super.setItemLayout()
            addItemLayout(0, R.layout.item_setting_resume_info_one)
        }

        /**
         * Every bind restyles the cell in both branches, because recycled views may still carry
         * the other state.
         */
        override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: SettingResumeInfoBean) {
            val tvContent = holder.getViewById<TextView>(R.id.tv_content)
            tvContent.text = item.content
            if (item.check) {
                tvContent.setBackgroundResource(R.drawable.stroke_00d8d8_100)
                tvContent.setTextColor(0xFF00D8D8.toInt())
            } else {
                tvContent.setBackgroundResource(R.drawable.stroke_adadad_100)
                tvContent.setTextColor(0xFF000000.toInt())
            }
            // Tapping item "3" clears every check flag, sets item 3's flag and tells the listener.
            // notifyDataSetChanged then rebinds all cells, so the previously checked one loses its
            // highlight.
            holder.itemView.setOnClickListener {
                for (itemBean in datas) {
                    itemBean.check = false
                }
                item.check = true
                listener.onInteractionAdapter(0, Bundle())
                notifyDataSetChanged()
            }
        }

        /**
         * Returns the last checked bean, or null if none is checked. Because clicks clear all
         * other flags first, at most one bean is checked after any tap.
         */
        fun getSelBean(): SettingResumeInfoBean? {
            return datas.lastOrNull { item -> item.check }
        }
    }

    /**
     * Builds a fixed local list with entry "1" checked by default, replaces the adapter data,
     * redraws, and calls finishRefresh.
     */
    override fun request() {
        val list = ArrayList<SettingResumeInfoBean>()
        list.add(SettingResumeInfoBean("1", "播音配音员", true))
        list.add(SettingResumeInfoBean("2", "PS设计师", false))
        list.add(SettingResumeInfoBean("3", "剪辑PR", false))
        list.add(SettingResumeInfoBean("4", "原画设计师", false))
        list.add(SettingResumeInfoBean("5", "自媒体师", false))
        list.add(SettingResumeInfoBean("6", "特效师", false))
        list.add(SettingResumeInfoBean("7", "其他", false))
        mPageListAdapter.setDatas(list)
        mPageListAdapter.notifyDataSetChanged()
        finishRefresh()
    }

    override fun buildContentLayout(): Int {
        return -1
    }

    override fun buildContentLayout2(): Int {
        return R.layout.activity_setting_resume_info_one
    }

    companion object {
        /**
         * Puts form under the same "form" key that onCreate reads.
         */
        fun startActivity(context: Context, form: Int) {
            val intent = Intent(context, SettingResumeInfoOneActivity::class.java)
            intent.putExtra("form", form)
            context.startActivity(intent)
        }
    }

    /**
     * check is mutable because the adapter toggles it in place.
     */
    data class SettingResumeInfoBean(var id: String, var content: String, var check: Boolean)
}
