/*
 * Loads the user's resume on refresh and lets the user change name, sex and age in place; the
 * self-description is edited on another screen. All fields are then saved together. The companion
 * holds the age and sex lists and the picker helpers that SettingResumeInfoActivity also uses. A
 * successful save posts SaveResumeEventBusBean, and onEvent answers any such event by reloading,
 * so the screen shows what the server stored. mSex and mTypeId come from the loaded resume and go
 * back unchanged unless the sex is picked again.
 */
package com.melrono.task.ui.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.bean.my.ResumeBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.evrirex.net_retrofitlibrary.JsonPostUtil
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_user_resume.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 我的简历: shows the resume from postResume, edits it and saves it with postSaveResume.
 */
class UserResumeActivity : BaseRefreshActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, UserResumeActivity::class.java))
        }

        /**
         * Ages 16 through 60 inclusive, 45 entries as strings; index 0 is "16" and index 44 is
         * "60".
         */
        val ages: List<String> = (16..60).map { it.toString() }

        /**
         * Mutable and shared by every caller. selAge and both age pickers index into it, so the
         * picker's options1 maps straight to an entry.
         */
        var mAges: List<String> = ages

        val sexes = listOf("男", "女")

        /**
         * indexOf gives -1 for an empty or unknown label, and that is raised to 0. For example,
         * "18" opens at index 2, while "" opens at "16".
         */
        fun selAge(ctx: Context, current: String?, l: OnOptionsSelectListener) =
            pick(ctx, "请选择年龄", mAges, mAges.indexOf(current).coerceAtLeast(0), l)

        /** sex is the code sent to the server: "1" 男, "2" 女. */
        fun selSex(ctx: Context, sex: String, l: OnOptionsSelectListener) =
            pick(ctx, "请选择性别", sexes, if (sex == "2") 1 else 0, l)

        /**
         * Builds a one-column option picker preselected at selected; the listener gets the chosen
         * index as options1. Tapping outside cancels without calling the listener.
         */
        private fun pick(ctx: Context, title: String, items: List<String>, selected: Int, l: OnOptionsSelectListener) {
            val pvOptions = OptionsPickerBuilder(ctx, l)
                .setOutSideCancelable(true)
                .setTitleText(title)
                .setCancelText("取消")
                .setSubmitText("确认")
                .setItemVisibleCount(4)
                .setSelectOptions(selected)
                .build<String>()
            pvOptions.setPicker(items)
            pvOptions.show()
        }
    }

    /**
     * Server code "1" or "2", or empty until it is loaded or chosen; requestSave sends it as it
     * is.
     */
    var mSex = ""
    /**
     * Not editable here. It is carried over from the loaded resume so that the save keeps the same
     * type.
     */
    var mTypeId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusContentColorBar(this, true)
        tv_sex.setOnClickListener {
            selSex(context, mSex, OnOptionsSelectListener { options1, _, _, _ ->
                mSex = (options1 + 1).toString()
                tv_sex.text = sexes[options1]
            })
        }
        tv_age.setOnClickListener {
            selAge(context, tv_age.text.toString(), OnOptionsSelectListener { options1, _, _, _ ->
                tv_age.text = mAges[options1]
            })
        }
        ll_introduce.setOnClickListener { UserIntroduceActivity.startActivity(context) }
        tv_save.setOnClickListener { requestSave() }
    }

    /**
     * finishRefresh runs after the request whether it succeeded, failed or came back null.
     */
    override fun request() {
        launch(Dispatchers.Main) {
            handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postResume()
            }?.let {
                // A failed reply, or one without data, leaves the fields as they were.
                if (it.isSuccessShowError() && it.data != null) {
                    setData(it.data)
                }
            }
            finishRefresh()
        }
    }

    override fun onEvent(event: BaseEventBusBean?) {
        super.onEvent(event)
        if (event is BaseEventBusBean.SaveResumeEventBusBean) request()
    }

    private fun setData(resume: ResumeBean) {
        et_real_name.setText(resume.real_name)
        mSex = resume.sex
        // Any code other than "1" or "2" shows an empty label, while mSex still keeps the raw
        // code.
        tv_sex.text = when (mSex) {
            "1" -> "男"
            "2" -> "女"
            else -> ""
        }
        tv_age.text = resume.age
        tv_introduce.text = resume.introduce
        mTypeId = resume.type_id
    }

    /**
     * Values are read from the views at tap time, before the coroutine starts, so later edits do
     * not change this request.
     */
    private fun requestSave() {
        val map = ArrayMap<String, Any>()
        map["real_name"] = et_real_name.text.toString()
        map["sex"] = mSex
        map["age"] = tv_age.text.toString()
        map["introduce"] = tv_introduce.text.toString()
        map["type_id"] = mTypeId
        launch(Dispatchers.Main) {
            handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postSaveResume(JsonPostUtil.getNormalBody(map))
            }?.let {
                if (it.isSuccessShowAll()) {
                    // Handled by this screen's onEvent, which calls request and shows what the
                    // server stored.
                    EventBus.getDefault().post(BaseEventBusBean.SaveResumeEventBusBean())
                }
            }
        }
    }

    override fun buildTitleBar(): ITitleBar {
        val titleBar = DefaultTitleBar(context)
        titleBar.setTitleText("我的简历")
        return titleBar
    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_user_resume
    }
}
