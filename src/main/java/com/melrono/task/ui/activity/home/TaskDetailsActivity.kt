/*
 * Shows the details of one job, identified by the "job_id" intent extra, and lets the user refresh
 * it, collect or uncollect it, apply for it and reload a list of recommended jobs. onCreate sets
 * up the three lists and the listeners that need no job data, then calls refreshPageData. That
 * method fetches the detail in a main-thread coroutine and passes it to setPageData, which stores
 * it in mJobDetailBean, wires the listeners that read it and fills the views; a recommendation
 * request follows. Collect and uncollect both re-run refreshPageData and post an EventBus event,
 * and a login event also triggers a refresh.
 */
package com.melrono.task.ui.activity.home

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.util.Property
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.MediaController
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.melrono.task.R
import com.melrono.task.app.RongIMManage
import com.melrono.task.app.gone
import com.melrono.task.app.handleRequest
import com.melrono.task.app.invisible
import com.melrono.task.app.visible
import com.melrono.task.bean.JobDetailBean
import com.melrono.task.bean.TagListBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.fragment.TagAdapter
import com.melrono.task.ui.fragment.TaskAdapter
import com.evrirex.net_retrofitlibrary.JsonPostUtil
import com.evrirex.other_toolslibrary.manager.AppManager
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.other_toolslibrary.utils.ToastUtils
import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener
import com.evrirex.ui_mvplibrary.ui.activity.BaseActivity
import com.evrirex.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.evrirex.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.evrirex.ui_mvplibrary.utils.ImageShowUtils
import com.zzhoujay.richtext.RichText

import kotlinx.android.synthetic.main.activity_task_details.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class TaskDetailsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_task_details

    /**
     * Filled from the "job_id" extra in onCreate and sent as job_id in the detail, collect,
     * uncollect and apply requests.
     */
    lateinit var mJobId: String
    /**
     * Assigned only in setPageData; every listener that reads it is registered from there, so none
     * can run before it is initialized.
     */
    lateinit var mJobDetailBean: JobDetailBean

    lateinit var mTagAdapter: TagAdapter
    lateinit var mImgAdapter: ImgAdapter
    lateinit var mTaskAdapter: TaskAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The `!!` makes the extra a precondition: onCreate throws if the intent has no "job_id".
        mJobId = intent.getStringExtra("job_id")!!
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)

        initView()
        initListener()
        refreshPageData()
    }

    private fun initView() {
        // Only pull-down refresh is used here, and each pull calls refreshPageData.
        mRefreshLayout.setEnableLoadMore(false)

        // Tags and applicant images scroll horizontally, while recommended jobs below use a
        // vertical list.
        rec_taskTag.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mTagAdapter = TagAdapter(context)
        rec_taskTag.adapter = mTagAdapter

        rec_taskImg.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mImgAdapter = ImgAdapter(context)
        rec_taskImg.adapter = mImgAdapter

        rec_task_detailsList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mTaskAdapter = TaskAdapter(context)
        rec_task_detailsList.adapter = mTaskAdapter
    }

    /**
     * Registers only the listeners that do not touch mJobDetailBean, so they are safe to install
     * before any data has loaded.
     */
    private fun initListener() {
        backButton.setOnClickListener {
            finish()
        }
        //下拉刷新
        mRefreshLayout.setOnRefreshListener {
            refreshPageData()
        }
    }

    /**
     * Called from setPageData on every successful load; each setter replaces the earlier listener,
     * so repeated refreshes do not stack handlers.
     */
    private fun initListeners() {
        //滚动监听
        NestedScrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > 44) {//滑动距离
                img_bg.invisible()
                //设置背景
                when (mJobDetailBean.job_bg) {
                    "1" -> {
                        rl_titlebar.setBackgroundColor(0xFF58D598.toInt())
                    }
                    "2" -> {
                        rl_titlebar.setBackgroundColor(0xFF7B3CE2.toInt())
                    }
                    "3" -> {
                        rl_titlebar.setBackgroundColor(0xFF52492E.toInt())
                    }
                    else -> {
                        rl_titlebar.setBackgroundColor(0xFF58D598.toInt())
                    }
                }

            } else {
                img_bg.visible()
                // A transparent title bar lets the header image show through again.
                rl_titlebar.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        ll_task_yx.setOnClickListener {
            GuaranteeActivity.startActivity(context)
        }
        //展开or收起
        tv_task_detais_zk.setOnClickListener {
            // Selected means expanded. Collapsing a detail longer than 300 characters shows only
            // substring(0, 300); a 450-character detail is cut to its first 300.
            if (tv_task_detais_zk.isSelected) {
                tv_task_detais_zk.text = "展开"
                tv_task_detais_zk.isSelected = false
                if (!mJobDetailBean.detail.isNullOrEmpty() && mJobDetailBean.detail.length > 300) {
                    setDetails(mJobDetailBean.detail.substring(0, 300),tv_task_detais_gwxq)
                } else {
                    setDetails(mJobDetailBean.detail,tv_task_detais_gwxq)
                }
            } else {
                tv_task_detais_zk.text = "收起"
                tv_task_detais_zk.isSelected = true
                setDetails(mJobDetailBean.detail,tv_task_detais_gwxq)
            }
        }
        ll_task_details_gsxq.setOnClickListener {
            CompanyInfoActivity.startActivity(context, mJobDetailBean.merchant_id)
        }
        tv_task_detais_hyp.setOnClickListener {

            // Ends any spin still running, then starts a fresh 500 ms linear 0→360° rotation, so
            // every tap restarts the icon animation.
            if (mAnimator != null)
                if (mAnimator!!.isRunning) {
                    mAnimator!!.end()
                }
            mAnimator = getObjectAnimator(img_task_detais_hyp, 500, View.ROTATION, 0f, 360f)
            mAnimator!!.start()
            //刷新推荐职位
            if (System.currentTimeMillis() - lastClick > 1000) {
                lastClick = System.currentTimeMillis()
                requestRecommendJob()
            }
        }
        tv_task_detais_sc.setOnClickListener {
            // A null collect marks the job as not yet collected, so the tap adds it; otherwise it
            // removes it.
            if (mJobDetailBean.collect == null) {
                requestCollectAdd()
            } else {
                requestCollectDel()
            }
        }
        tv_task_detais_ljbm.setOnClickListener {
            requestApply()
        }
        tv_task_zx.setOnClickListener {
            RongIMManage.routeToConversationActivity(context, mJobDetailBean)
        }
    }

    /**
     * Kept so the next tap and onDestroy can end a running animation.
     */
    var mAnimator: ObjectAnimator? = null
    /**
     * Time of the last accepted refresh tap in milliseconds; starting at 0 lets the first tap
     * always pass.
     */
    private var lastClick: Long = 0L

    //设置文章详情
    fun setDetails(content: String, textView: TextView) {
        // RichText renders the HTML into the TextView, and clickable(false) turns off its click
        // handling for the rendered content.
        RichText.fromHtml(content)
                .clickable(false)
                .into(textView)
    }
    //eventbus接收通知
    override fun onEvent(event: BaseEventBusBean?) {
        super.onEvent(event)
        // A login event refetches the detail, and through refreshPageData the recommendations too.
        if (event is BaseEventBusBean.LogInEventBusBean) {
            refreshPageData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the refresh spin and any playing video when the screen is destroyed.
        if (mAnimator != null)
            if (mAnimator!!.isRunning) {
                mAnimator!!.end()
                mAnimator = null
            }
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback()
            }
        }
    }

    companion object {
        /**
         * Builds a linear float animator on the given view property without starting it; the
         * caller decides when to start.
         */
        fun getObjectAnimator(
            imageView: View, duration: Long, property: Property<View, Float>, start: Float, end: Float
        ): ObjectAnimator {
            val animator = ObjectAnimator.ofFloat(imageView, property, start, end)
            animator.duration = duration
            animator.interpolator = LinearInterpolator()
            return animator
        }

        fun startActivity(context: Context) {
            val intent = Intent(context, TaskDetailsActivity::class.java)
            context.startActivity(intent)
        }

        fun startActivity(context: Context, job_id: String) {
            val intent = Intent(context, TaskDetailsActivity::class.java)
            // Uses the same "job_id" key that onCreate reads.
            intent.putExtra("job_id", job_id)
            context.startActivity(intent)
        }
    }

    //获取职位详情
    fun refreshPageData() {
        // Only a non-null successful response with data updates the page and then loads
        // recommendations; finishRefresh runs whether or not the response was usable, so the pull
        // spinner always stops.
        launch(Dispatchers.Main) {
            val requestMap = ArrayMap<String, String>()
            requestMap["job_id"] = mJobId
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getJobDetail(requestMap)
            }
            if (response != null) {
                if (response.isSuccessShowError() && response.data != null) {
                    setPageData(response.data)
                    requestRecommendJob()
                }
            }
            mRefreshLayout.finishRefresh()
        }
    }

    //获取推荐职位
    fun requestRecommendJob() {
        launch(Dispatchers.Main) {
            val requestMap = ArrayMap<String, String>()
            // The request map is sent empty, so recommendations do not depend on the current job
            // id.
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getRecommendJob(requestMap)
            }
            if (response != null) {
                if (response.isSuccessShowError()) {
                    //标记列表类型为1
                    response.data?.forEach {
                        it.type = 1;
                    }
                    mTaskAdapter.setDatas(response.data)
                    mTaskAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Created only when the job has a video URL.
     */
    lateinit var mediaController: MediaController
    //设置界面数据
    private fun setPageData(it: JobDetailBean) {
        // Stored before initListeners so the listeners it registers can read the bean.
        mJobDetailBean = it
        initListeners()
        // The video view is shown, given its controls and started only when video_url is
        // non-empty; otherwise it keeps its layout visibility.
        if (!(mJobDetailBean.video_url.isNullOrEmpty())) {
            videoView.visibility = View.VISIBLE
            videoView.setVideoPath(mJobDetailBean.video_url)
            mediaController = MediaController(this)
            videoView.setMediaController(mediaController)
            videoView.requestFocus()
            videoView.start()
        }
        //设置背景
        when (it.job_bg) {
            "1" -> {
                iconView.setImageResource(R.drawable.libs_icon_back)
                titleTV.setTextColor(0xFF333333.toInt())
                tv_taskName.setTextColor(0xFF000000.toInt())
                img_bg.setImageResource(R.drawable.icon_task_detais_top_bg1)
            }
            "2" -> {
                iconView.setImageResource(R.drawable.libs_icon_back)
                titleTV.setTextColor(0xFF333333.toInt())
                tv_taskName.setTextColor(0xFF000000.toInt())
                img_bg.setImageResource(R.drawable.icon_task_detais_top_bg2)
            }
            "3" -> {
                iconView.setImageResource(R.drawable.libs_icon_back_bai)
                titleTV.setTextColor(0xFFFFFFFF.toInt())
                tv_taskName.setTextColor(0xFFFFFFFF.toInt())
                img_bg.setImageResource(R.drawable.icon_task_detais_top_bg3)
            }
        }
        tv_taskName.text = it.job_name
        tv_taskPrice.text = it.job_price + "元/其他"
        val mList = ArrayList<TagListBean>()
        if (!it.tags.isNullOrEmpty()) {
            // Each tag string is wrapped in a TagListBean with the value 2 for TagAdapter.
            it.tags.forEach {
                mList.add(TagListBean(2, it))
            }
        }
        mTagAdapter.setDatas(mList)
        mTagAdapter.notifyDataSetChanged()

        // With an address the text comes from getAddressString; otherwise a fixed online-job
        // message is shown.
        if (it.isAddress()) {
            tv_task_detais_time.text = it.getAddressString()
        } else {
            tv_task_detais_time.text = "线上岗位 不限工作时间地点"
        }
        tv_task_detais_miaoshu.text =
            "\n" + it.start_age + "～" + it.end_age + "岁\n\n性别要求:" + it.getSexString()
        // The expand toggle shows only for a detail longer than 300 characters.
        if (!mJobDetailBean.detail.isNullOrEmpty()) {
            if (mJobDetailBean.detail.length > 300) {
                tv_task_detais_zk.visible()
            } else {
                tv_task_detais_zk.gone()
            }
        } else {
            tv_task_detais_zk.gone()
        }
        // Keeps the user's expand choice across refreshes: if still expanded, the full text is
        // rendered again.
        if (tv_task_detais_zk.isSelected) {
            setDetails(mJobDetailBean.detail,tv_task_detais_gwxq)
        } else {
            if (!mJobDetailBean.detail.isNullOrEmpty() && mJobDetailBean.detail.length > 300) {
                setDetails(mJobDetailBean.detail.substring(0, 300),tv_task_detais_gwxq)
            } else {
                setDetails(mJobDetailBean.detail,tv_task_detais_gwxq)
            }
        }
        tv_task_detais_tdrs.text = it.getApplySize() + "人已投递简历"
        // Shows at most the first 100 applicants; for example, 150 entries become subList(0, 100),
        // a view of the first 100.
        if (!it.apply_list.isNullOrEmpty() && it.apply_list.size > 100) {
            mImgAdapter.setDatas(it.apply_list.subList(0, 100))
        } else {
            mImgAdapter.setDatas(it.apply_list)
        }
        mImgAdapter.notifyDataSetChanged()
        // The company avatar comes from a fixed local resource URI, not from the job data.
        ImageShowUtils.setImgUrl(tv_task_detais_gstx, "res:///2131230947")
        tv_task_detais_gsmz.text = it.getMerchantName()
        // The collect icon mirrors the collect field, switching between the plain and the "true"
        // drawable.
        if (it.collect == null) {
            tv_task_detais_sc.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                R.drawable.icon_task_detais_sc,
                0,
                0
            )
        } else {
            tv_task_detais_sc.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                R.drawable.icon_task_detais_sc_true,
                0,
                0
            )
        }
    }

    //收藏
    private fun requestCollectAdd() {
        // On success the page reloads, so collect and its icon reflect the server state, and an
        // event tells collection lists elsewhere to refresh.
        launch(Dispatchers.Main) {
            val requestMap = ArrayMap<String, String>()
            requestMap["job_id"] = mJobId
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postCollectAdd(
                    JsonPostUtil.getNormalBody(
                        requestMap
                    )
                )
            }
            if (response != null) {
                if (response.isSuccessShowAll()) {
                    refreshPageData()
                    EventBus.getDefault().post(BaseEventBusBean.refreshUserMyCollectionListBean())
                }
            }
        }
    }

    //取消收藏
    private fun requestCollectDel() {
        // Mirrors requestCollectAdd, with the same reload and the same event after a successful
        // removal.
        launch(Dispatchers.Main) {
            val requestMap = ArrayMap<String, String>()
            requestMap["job_id"] = mJobId
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postCollectDel(
                    JsonPostUtil.getNormalBody(
                        requestMap
                    )
                )
            }
            if (response != null) {
                if (response.isSuccessShowAll()) {
                    refreshPageData()
                    EventBus.getDefault().post(BaseEventBusBean.refreshUserMyCollectionListBean())
                }
            }
        }
    }

    //立即报名
    private fun requestApply() {
        // On success the wx value from the response is copied into the bean, the success screen
        // opens with it and this activity is finished through AppManager.
        launch(Dispatchers.Main) {
            val requestMap = ArrayMap<String, String>()
            requestMap["job_id"] = mJobId
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postApply(
                    JsonPostUtil.getNormalBody(
                        requestMap
                    )
                )
            }
            if (response != null) {
                if (response.isSuccessShowSuccess()) {
                    mJobDetailBean.wx = response.data!!.wx
                    GetTaskSuccessActivity.startActivity(context, mJobDetailBean)
                    AppManager.getInstance().finishActivity(TaskDetailsActivity::class.java)
                } else if (response.code == 10028 || response.code == 10082) {
                    ResumeInfoActivity.startActivity(context, mJobDetailBean)
                } else {
                    // Any other failure shows its message only when isShowMsg allows it.
                    if (response.isShowMsg())
                        ToastUtils.show(response.msg)
                }
            }
        }
    }

    /**
     * Lists image URL strings using a single item layout registered under type 0.
     */
    class ImgAdapter : BaseCompleteRecyclerAdapter<String> {
        constructor(context: Context) : super(context)
        constructor(context: Context, listener: OnAppListener.OnAdapterListener) : super(
            context,
            listener
        )

        override fun setItemLayout() {
            super.setItemLayout()
            addItemLayout(0, R.layout.item_task_details_img_list1)
        }

        override fun onBindBaseViewHoder(
            holder: BaseViewHoder,
            position: Int,
            item: String
        ) {
            // Each item string is loaded as an image URL into the row's SimpleDraweeView.
            val img = holder.getViewById<SimpleDraweeView>(R.id.tv_task_detais_gstx)
            ImageShowUtils.setImgUrl(img, item)
        }
    }
}
