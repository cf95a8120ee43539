/*
 * Shows the confirmation screen after a task is taken. It reads a JobDetailBean from the Intent,
 * logs an analytics event and posts an EventBus request to refresh the user's info. Depending on
 * the bean, it shows either a copy-contact button or a waiting message. Below that,
 * requestRecommendJob loads a vertical list of recommended jobs, called both from the base class's
 * request() hook and from a throttled refresh button.
 */
package com.melrono.task.ui.activity.home

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrono.task.R
import com.melrono.task.app.RongIMManage
import com.melrono.task.app.UserInfoManage
import com.melrono.task.app.gone
import com.melrono.task.app.handleRequest
import com.melrono.task.app.visible
import com.melrono.task.bean.JobDetailBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.fragment.TaskAdapter
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_gettask_success.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * @name  领取任务成功页面
 */
class GetTaskSuccessActivity : BaseRefreshActivity() {

    companion object {
        //Intent传递参数
        fun startActivity(context: Context, bean: JobDetailBean) {
            val intent = Intent(context, GetTaskSuccessActivity::class.java)
            // The bean travels under the key "bean", and onCreate reads it back with
            // getSerializableExtra under the same key.
            intent.putExtra("bean", bean)
            context.startActivity(intent)
        }
    }

    //任务的实体
    lateinit var mJobDetailBean: JobDetailBean
    override fun buildContentLayout(): Int {
        return R.layout.activity_gettask_success
    }

    override fun buildTitleBar(): ITitleBar? {
        val titleBar = DefaultTitleBar(this)
        titleBar.fitsSystemWindows = true
        titleBar.setTitleText("报名成功")
        return titleBar
    }

    lateinit var mTaskAdapter: TaskAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        // This throws if the extra is missing or is not a JobDetailBean, so the screen must be
        // opened through startActivity above. It is assigned before super.onCreate, so the field
        // is already set if the base class calls overridden members during its own setup.
        mJobDetailBean = intent.getSerializableExtra("bean") as JobDetailBean
        super.onCreate(savedInstanceState)
        val params = HashMap<String, String>()
        val userInfo = UserInfoManage.getInstance().userInfo
        params["userid"] = userInfo.loginBean.uid
        // The current time in milliseconds is used as the order id value sent with the analytics
        // event.
        params["orderid"] = System.currentTimeMillis().toString()
        params["item"] = "测试物品"
        params["amount"] = "100"
        MobclickAgent.onEvent(context, "__finish_payment", params)
        // 刷新用户的登陆信息
        EventBus.getDefault().post(BaseEventBusBean.refreshUserInfoEventBusBean())
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        initListener()

        //任务列表
        rec_task_detailsList.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mTaskAdapter = TaskAdapter(context)
        rec_task_detailsList.adapter = mTaskAdapter
        // A value of 0 hides the copy button. Any other value shows it with the bean's wx text,
        // which the click listener copies.
        if (mJobDetailBean.is_show_wx == 0) {
            tv_getTask_fzwx.gone()
            tv_info.text =
                    "已报名成功请保持手机畅通 等待商家与你联系"
        } else {
            tv_info.text = "添加时请备注“私活圈+姓名”"
            tv_getTask_fzwx.visible()
            tv_getTask_fzwx.text = "复制微信号：" + mJobDetailBean.wx
        }
    }

    //换一批图标的旋转动画
    var mAnimator: ObjectAnimator? = null

    /**
     * 上次点击换一批的时间
     */
    private var lastClick: Long = 0
    private fun initListener() {
        tv_getTask_fzwx.setOnClickListener {
            AppUtils.copyText(context, mJobDetailBean.wx)
        }
        tv_getTask_zxgt.setOnClickListener {
            RongIMManage.routeToConversationActivity(context, mJobDetailBean)
        }
        // 换一批按钮
        tv_task_detais_hyp.setOnClickListener {
            // Ending a running spin first makes each click restart the rotation from 0 instead of
            // layering a second animator over the first.
            if (mAnimator != null && mAnimator!!.isRunning) {
                mAnimator!!.end()
            }
            mAnimator = TaskDetailsActivity.getObjectAnimator(
                img_task_detais_hyp,
                500,
                View.ROTATION,
                0f,
                360f
            )
            mAnimator!!.start()
            // The icon spins on every click, but the request fires at most once per 1000 ms. With
            // lastClick at 5000, a click at 5600 only spins, while one at 6200 requests and moves
            // lastClick to 6200. The first click passes because lastClick starts at 0.
            if (System.currentTimeMillis() - lastClick > 1000) {
                lastClick = System.currentTimeMillis()
                requestRecommendJob()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This stops a spin that is still running when the activity is destroyed.
        if (mAnimator != null) {
            if (mAnimator!!.isRunning) {
                mAnimator!!.end()
                mAnimator = null
            }
        }
    }

    //进入页面的时候的默认请求操作
    override fun request() {
        requestRecommendJob()
    }


    /**
     * 请求推荐的任务数据
     */
    fun requestRecommendJob() {
        // Runs on the main dispatcher, so the adapter update and finishRefresh happen on the UI
        // thread.
        launch(Dispatchers.Main) {
            // 请求数据, 获取部分数据
            val params = ArrayMap<String, String>()
            val result = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getRecommendJob(params)
            }
            // A null result or a failed isSuccessShowError check skips the update, leaving the
            // current list as it is.
            result?.let {
                if (it.isSuccessShowError()) {
                    it.data?.let {
                        for (bean in it) {
                            // Every recommended bean gets type 1 before it reaches the adapter.
                            bean.type = 1
                        }
                    }
                    mTaskAdapter.setDatas(it.data)
                    mTaskAdapter.notifyDataSetChanged()
                }
            }
            // Ends the refresh whether or not the request succeeded.
            finishRefresh()
        }
    }

}
