/*
 * Shows one text page whose title and HTML body come either from intent extras or from getArticle.
 * request chooses by the integer type extra. A value of 0, which is also the default when the
 * extra is absent, shows the title and content extras at once. Any other value is sent as the
 * article type, and the response fills the page. Both paths end with finishRefresh, and setText
 * relies on mTitleBar, which buildTitleBar assigns.
 */
package com.melrono.task.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import androidx.core.text.HtmlCompat
import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_text.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows an article of a type (2 user agreement, 3 privacy policy) from getArticle, or a given
 * title and HTML content.
 */
class TextActivity : BaseRefreshActivity() {

    companion object {
        /**
         * This overload puts no title or content, and the other overload puts no type, so request
         * reads 0 for it and skips the network.
         */
        fun startActivity(context: Context?, type: Int) {
            val intent = Intent(context, TextActivity::class.java)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }

        fun startActivity(context: Context?, title: String, content: String) {
            val intent = Intent(context, TextActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            context?.startActivity(intent)
        }
    }

    /**
     * Assigned only in buildTitleBar, and setText writes to it, so setText must not run before the
     * title bar is built.
     */
    lateinit var mTitleBar: DefaultTitleBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusContentColorBar(this, true)
    }

    override fun request() {
        val type = intent.getIntExtra("type", 0)
        if (type == 0) {
            // Missing extras arrive as null and are shown as an empty title and empty body.
            setText(intent.getStringExtra("title"), intent.getStringExtra("content"))
            finishRefresh()
            return
        }
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, Any>()
            map["type"] = type
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getArticle(map)
            }
            // A null response or a failed result leaves the page unchanged. Only a success that
            // carries data rewrites it.
            if (response?.isSuccessShowError() == true) {
                response.data?.let { setText(it.title, it.content) }
            }
            finishRefresh()
        }
    }

    private fun setText(title: String?, content: String?) {
        mTitleBar.setTitleText(title ?: "")
        // Null content becomes empty text. LEGACY mode separates HTML block elements with blank
        // lines.
        tv_text_content.text = HtmlCompat.fromHtml(content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    override fun buildTitleBar(): ITitleBar {
        mTitleBar = DefaultTitleBar(context)
        mTitleBar.fitsSystemWindows = true
        return mTitleBar
    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_text
    }
}
