/*
 * Collects real name, sex, age and a self-description on one screen, refuses to submit while any
 * of them is empty, and posts them with the type id passed in by startActivity. Sex and age are
 * picked through UserResumeActivity's shared pickers. The sex is kept as the server code in mSex,
 * while the age is read back from its label. After a successful post, onPerfected may open the
 * main screen, then closes the first resume step and this activity; subclasses can override
 * onPerfected to change where the user goes.
 */
package com.melrono.task.ui.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.activity.MainActivity
import com.evrirex.net_retrofitlibrary.JsonPostUtil
import com.evrirex.other_toolslibrary.manager.AppManager
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.other_toolslibrary.utils.ToastUtils
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_setting_resume_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Resume form (real name, sex, age, self-description) sent with postPerfectResume and the chosen
 * type id; then the main screen when coming from the launcher (form 1).
 */
open class SettingResumeInfoActivity : BaseRefreshActivity() {

    companion object {
        /**
         * Both extras are read later: form in onCreate, and type_id only at submit time, from the
         * launching intent.
         */
        fun startActivity(context: Context, form: Int, typeId: String) {
            val intent = Intent(context, SettingResumeInfoActivity::class.java)
            intent.putExtra("form", form)
            intent.putExtra("type_id", typeId)
            context.startActivity(intent)
        }
    }

    var form = 0
    /**
     * Empty until the user picks a sex. The picker sets it to options1 + 1, so index 0 gives "1"
     * and index 1 gives "2"; requestSubmit refuses an empty value.
     */
    var mSex = "" //"1"男 "2"女

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusContentColorBar(this, true)
        form = intent.getIntExtra("form", 0)
        tv_sex.setOnClickListener {
            // selSex opens the picker on 女 only when mSex is "2", and on 男 otherwise, including
            // before any choice.
            UserResumeActivity.selSex(context, mSex, OnOptionsSelectListener { options1, _, _, _ ->
                tv_sex.text = UserResumeActivity.sexes[options1]
                mSex = (options1 + 1).toString()
            })
        }
        tv_age.setOnClickListener {
            // The current label is passed so the picker opens on that age; an empty label falls
            // back to the first entry, 16.
            UserResumeActivity.selAge(context, tv_age.text.toString(), OnOptionsSelectListener { options1, options2, options3, v ->
                tv_age.text = UserResumeActivity.mAges.get(options1)
            })
        }
        tv_submit.setOnClickListener { requestSubmit() }
    }

    private fun requestSubmit() {
        val realName = et_real_name.text.toString().trim()
        val age = tv_age.text.toString()
        val introduce = et_introduce.text.toString().trim()
        // Fields are checked in screen order. The first empty one shows its own hint as a toast
        // and stops the submit, so no request is sent.
        when {
            realName.isEmpty() -> return ToastUtils.show(et_real_name.hint)
            mSex.isEmpty() -> return ToastUtils.show(tv_sex.hint)
            age.isEmpty() -> return ToastUtils.show(tv_age.hint)
            introduce.isEmpty() -> return ToastUtils.show(et_introduce.hint)
        }
        val map = ArrayMap<String, String>()
        map["real_name"] = realName
        map["sex"] = mSex
        map["age"] = age
        map["introduce"] = introduce
        // A missing extra becomes an empty string, so the map always carries the type_id key.
        map["type_id"] = intent.getStringExtra("type_id") ?: ""
        launch(Dispatchers.Main) {
            // handleRequest yields null when the call fails, and the coroutine then ends here; a
            // non-success reply shows its error and skips onPerfected.
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postPerfectResume(JsonPostUtil.getNormalBody(map))
            } ?: return@launch
            if (response.isSuccessShowError()) {
                onPerfected()
            }
        }
    }

    /**
     * Only form 1 opens MainActivity; other callers return to whatever screen was below.
     * SettingResumeInfoOneActivity is finished through AppManager so that the earlier step does
     * not stay in the back stack.
     */
    open fun onPerfected() {
        if (form == 1) {
            MainActivity.startActivity(context)
        }
        AppManager.getInstance().finishActivity(SettingResumeInfoOneActivity::class.java)
        finish()
    }

    /**
     * There is nothing to load, so a pull-to-refresh ends at once.
     */
    override fun request() {
        finishRefresh()
    }

    override fun buildTitleBar(): ITitleBar {
        val titleBar = DefaultTitleBar(context)
        titleBar.fitsSystemWindows = true
        titleBar.setTitleText("完善简历")
        return titleBar
    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_setting_resume_info
    }
}
