/*
 * Shows a list of recommended tasks through BaseListActivity, using TaskAdapter for rows and a
 * DefaultTitleBar whose text comes from the launching intent. request loads the recommended-job
 * endpoint on the main dispatcher, marks every item with type 1 and passes the list to
 * refreshData. Tapping tv_task_type opens a single-column sort picker with three labels. The
 * chosen label is stored in mType and written back to the TextView. The request sends an empty
 * parameter map and ignores pageIndex, pageSize and mType.
 */
package com.melrono.task.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.melrono.task.R
import com.melrono.task.app.gone
import com.melrono.task.app.handleRequest
import com.melrono.task.bean.TaskBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.fragment.TaskAdapter
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.ui.activity.BaseListActivity
import com.evrirex.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecommendedTaskActivity : BaseListActivity<TaskBean>() {
    companion object {
        fun startActivity(context: Context, title: String) {
            val intent = Intent(context, RecommendedTaskActivity::class.java)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    lateinit var mTitle: String
    /**
     * Always holds one of the three picker labels. It only drives the picker's preselected row and
     * the label text.
     */
    var mType: String = "默认排序"
    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so mTitle is set by the time the base class may call
        // buildTitleBar. The companion's startActivity always supplies this extra.
        mTitle = intent.getStringExtra("title")!!
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        val ll_zstj = findViewById<LinearLayout>(R.id.ll_zstj)
        ll_zstj.gone()

        val tv_task_type = findViewById<TextView>(R.id.tv_task_type)
        tv_task_type.setOnClickListener {
            selPx(mType)
        }
    }

    override fun buildAdapter(): BaseRecyclerAdapter<TaskBean> {
        return TaskAdapter(getContext())
    }

    override fun buildTitleBar(): ITitleBar {
        val titleBar = DefaultTitleBar(this)
        titleBar.setFitsSystemWindows(true)
        titleBar.setTitleText(mTitle)
        return titleBar
    }

    override fun request(pageIndex: Int, pageSize: Int) {
        launch(Dispatchers.Main) {
            val request = handleRequest {
                AppNetManage.getApi(AppNetService::class.java)
                    .getRecommendJob(ArrayMap<String, String>())
            }
            // A null result leaves the list untouched. refreshData runs only when
            // isSuccessShowError returns true.
            if (request != null) {
                if (request.isSuccessShowError()) {
                    // If data is null, the marking loop is skipped but refreshData still receives
                    // null.
                    request.data?.forEach {
                        it.type = 1
                    }
                    refreshData(request.data)
                }
            }
        }
    }

    /**
     * Turns the current label into a row index for setSelectOptions. An unknown label falls back
     * to 0. For example, if mType is the second label, selected becomes 1 and the picker opens on
     * the second row.
     */
    private fun selPx(sub: String) {
        var selected = 0
        when (sub) {
            "默认排序" -> {
                selected = 0
            }
            "离我最近" -> {
                selected = 1
            }
            "薪资最高" -> {
                selected = 2
            }
        }
        //条件选择器
        val pvOptions = OptionsPickerBuilder(
            getContext(),
            OnOptionsSelectListener { options1, option2, options3, v ->
                when (options1) {
                    // options1 is the chosen row in mainList. Indexes 0 to 2 map back to the
                    // labels in the same order. Any other index leaves mType unchanged but still
                    // rewrites the TextView.
                    0 -> {
                        mType = "默认排序"
                    }
                    1 -> {
                        mType = "离我最近"
                    }
                    2 -> {
                        mType = "薪资最高"
                    }
                }
                val tv_task_type = findViewById<TextView>(R.id.tv_task_type)
                tv_task_type.text = mType
            }).setOutSideCancelable(true)
            .setTitleBgColor(Color.WHITE)
            .setBgColor(Color.WHITE)
            .setLineSpacingMultiplier(3f)
            .setTitleColor(Color.BLACK)
            .setTitleText("选择排序")
            .setItemVisibleCount(4)
            .setCancelColor(0xFF999999.toInt())
            .setCancelText("取消")
            .setSubmitColor(0xFF999999.toInt())
            .setSubmitText("确认")
            .setSelectOptions(selected)//默认选中项
            .build<String>()
        // The order of this list must match both the mapping in selPx and the mapping in the
        // selection callback. Otherwise the preselected row and the stored label drift apart.
        val mainList = ArrayList<String>()
        mainList.add("默认排序")
        mainList.add("离我最近")
        mainList.add("薪资最高")
        pvOptions.setPicker(mainList)//一级选择器
        pvOptions.show()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_recommended_task
    }

}
