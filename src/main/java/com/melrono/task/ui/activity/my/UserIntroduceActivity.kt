/*
 * Edits a free-text self-description and saves it through postSaveResume, with a live character
 * counter shown against 140. A click on tv_next wraps the text in a map under "introduce" and
 * sends it as a JSON body from a coroutine on the main dispatcher. It then posts a
 * SaveResumeEventBusBean on the default EventBus and closes the screen, but only after a
 * successful response. request clears the field, and the text watcher then updates the counter.
 */
package com.melrono.task.ui.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.evrirex.net_retrofitlibrary.JsonPostUtil
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_user_introduce.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class UserIntroduceActivity : BaseRefreshActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtils.setStatusContentColorBar(this, true)
        initListener()
    }

    private fun initListener() {
        tv_next.setOnClickListener {
            val map = ArrayMap<String, Any>()
            map["introduce"] = et_text.text.toString()
            // Runs on the main dispatcher, so the code in the let block can call finish and touch
            // views directly.
            launch(Dispatchers.Main) {
                handleRequest {
                    AppNetManage.getApi(AppNetService::class.java).postSaveResume(JsonPostUtil.getNormalBody(map))
                }?.let {
                    // The event is posted before finish, so subscribers can reload the saved data
                    // once this screen closes.
                    if (it.isSuccessShowAll()) {
                        EventBus.getDefault().post(BaseEventBusBean.SaveResumeEventBusBean())
                        finish()
                    }
                }
            }
        }
         et_text.addTextChangedListener(object : TextWatcher {
             override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
             }

             // The counter shows the current length, for example "5/140" after five characters. A
             // null or empty value shows "0/140".
             override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                 if (s == null || s.isEmpty()) {
                     tv_count.text = "0/140"
                 } else {
                     tv_count.text = "${s.length}/140"
                 }
             }

             override fun afterTextChanged(s: Editable?) {
             }
         })
    }

    override fun request() {
        // Setting empty text also fires the watcher above, which resets the counter to "0/140".
        // Any unsaved text is discarded whenever request runs.
        et_text.setText("")
        finishRefresh()
    }

    override fun buildTitleBar(): ITitleBar {

        var titleBar = DefaultTitleBar(context)
        titleBar.setTitleText("自我描述")
        return titleBar
    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_user_introduce
    }

    companion object {
        /**
         * Takes no extras; the field always starts empty because request clears it.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, UserIntroduceActivity::class.java))
        }
    }
}
