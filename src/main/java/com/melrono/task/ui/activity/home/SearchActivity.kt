/*
 * Shows hot search words as chips in four columns and a single results list for a typed keyword.
 * Tapping a chip copies its word into the search box, moves the cursor to its end and runs the
 * same search as the search button. Each search asks for page 1 with 20 items and replaces the
 * whole result list, and no further pages are requested. The hot words are fetched once, when the
 * screen is created.
 */
package com.melrono.task.ui.activity.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.bean.TagListBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.fragment.TagAdapter
import com.melrono.task.ui.fragment.TaskAdapter
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.other_toolslibrary.utils.ToastUtils
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener
import com.evrirex.ui_mvplibrary.ui.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Job search: hot words as chips, and the first page of results for a keyword.
 */
class SearchActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    lateinit var mHotAdapter: TagAdapter
    lateinit var mTaskAdapter: TaskAdapter

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)

        mHotAdapter = TagAdapter(context, object : OnAppListener.OnAdapterListener {
            override fun onInteractionAdapter(action: Int, bundle: Bundle?) {
                // A click whose bundle lacks the content string is ignored.
                val word = bundle?.getString("content") ?: return
                et_search.setText(word)
                et_search.setSelection(word.length)
                search()
            }
        })
        rec_hot.layoutManager = GridLayoutManager(context, 4)
        rec_hot.adapter = mHotAdapter
        mTaskAdapter = TaskAdapter(context)
        rec_search_list.layoutManager = LinearLayoutManager(context)
        rec_search_list.adapter = mTaskAdapter

        tv_search.setOnClickListener { search() }
        tv_cancel.setOnClickListener { finish() }
        requestHot()
    }

    private fun requestHot() {
        launch(Dispatchers.Main) {
            handleRequest { AppNetManage.getApi(AppNetService::class.java).postHot() }?.let {
                if (it.isSuccessShowError()) {
                    // Each word becomes a type-3 tag, and a null data list is passed on as null.
                    mHotAdapter.setDatas(it.data?.map { word -> TagListBean(TagAdapter.TAG_ITEM_TYPE_3, word) })
                    mHotAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun search() {
        // The keyword is trimmed, so input made only of spaces counts as empty and just shows the
        // toast.
        val keyword = et_search.text.toString().trim()
        if (keyword.isEmpty()) {
            ToastUtils.show("请输入搜索内容")
            return
        }
        // The keyword is captured before launching, so edits to the box after the tap do not
        // change this request.
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, Any>()
            map["keyword"] = keyword
            map["page"] = 1
            map["limit"] = 20
            handleRequest { AppNetManage.getApi(AppNetService::class.java).getSearch(map) }?.let {
                if (it.isSuccessShowError()) {
                    // Only a successful response replaces the list; after an error or a null
                    // response the previous results stay visible.
                    mTaskAdapter.setDatas(it.data)
                    mTaskAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
