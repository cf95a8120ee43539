/*
 * Shows and edits the user's profile. request() fetches the profile, and setData fills the views
 * and builds a separate editable submit copy. The sex picker, age picker and avatar upload all
 * write into that copy. Submitting gathers only non-empty fields into a map, posts it as JSON,
 * posts a refresh event and fetches the profile again. Picking an avatar previews it locally and
 * uploads it as multipart; on success the returned image value is stored in the copy, so the next
 * submit sends it. The pickers and submit read mSubmitUserInfoBean, so they rely on setData having
 * run first.
 */
package com.melrono.task.ui.activity.my

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.ArrayMap
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.melrono.task.R
import com.melrono.task.app.gone
import com.melrono.task.app.handleRequest
import com.melrono.task.app.visible
import com.melrono.task.bean.my.SubmitUserInfoBean
import com.melrono.task.bean.my.UserInfoBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.evrirex.net_retrofitlibrary.JsonPostUtil
import com.evrirex.other_toolslibrary.tools.FileUtils
import com.evrirex.other_toolslibrary.tools.JsonTools
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.other_toolslibrary.utils.InputMethodUtils
import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import com.evrirex.ui_mvplibrary.utils.ImageShowUtils
import kotlinx.android.synthetic.main.activity_userinfo.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

class UserInfoActivity : BaseRefreshActivity() {

    companion object {
        //跳转当前页面
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }

    /**
     * Last profile received from the server; assigned only in setData.
     */
    lateinit var mUserInfoBean: UserInfoBean
    /**
     * Editable copy of the profile, set only in setData after a successful fetch. The pickers,
     * text fields and avatar upload write here, and requestSubmit reads from it.
     */
    lateinit var mSubmitUserInfoBean: SubmitUserInfoBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusContentColorBar(this, true)
        // Copies the shared age list into mAges so the age picker callback looks up its index in
        // the same list it displays.
        UserResumeActivity.mAges = UserResumeActivity.ages
        initListener()
    }

    /**
     * Sets both the shown text and the birthday to be submitted, so the two stay in step.
     */
    fun setAge(age: String) {
        tv_date.text = age
        mSubmitUserInfoBean.birthday = age
    }

    private fun initListener() {
        img_tx.setOnClickListener {
            openImg()
        }
        tv_sex.setOnClickListener {
            selSex(mSubmitUserInfoBean.sexString)
        }
        tv_date.setOnClickListener {
            InputMethodUtils.close(tv_date)
            // The picker reports row indexes; options1 is looked up in mAges to get the age
            // string, e.g. row 3 yields the fourth entry.
            UserResumeActivity.selAge(context, mSubmitUserInfoBean.birthday, OnOptionsSelectListener { options1, options2, options3, v ->
                setAge(UserResumeActivity.mAges.get(options1))
            })
        }

        tv_next.setOnClickListener { requestSubmit() }

    }


    override fun request() {
        launch(Dispatchers.Main) {
            //请求网络
            val netBean = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getUserInfo()
            }
            netBean?.let {
                //有数据之后开始校验数据
                if (it.isSuccess()) {
                    if (it.data == null) {
                        // An empty payload becomes a bean of empty strings and zero, so setData
                        // can still fill the views instead of failing on null.
                        it.data = UserInfoBean("", "", "", "", "", "", "", "", "", "", "", "", "", 0)
                    }
                    setData(it.data!!)
                }
            }
            // Runs even when the request fails, so the refresh indicator always stops.
            finishRefresh()
        }
    }


    /**
     * 给数据了 适配数据
     */
    private fun setData(mUserInfoBean: UserInfoBean) {
        this.mUserInfoBean = mUserInfoBean
        // The JSON round trip gives the submit bean the same field values as a separate object, so
        // later edits leave mUserInfoBean untouched.
        mSubmitUserInfoBean = JsonTools.fromJson(JsonTools.toJSON(mUserInfoBean), SubmitUserInfoBean::class.java)
        ImageShowUtils.setImgUrl(img_tx, mUserInfoBean.avatarString)
        et_name.setText(mUserInfoBean.nick_name)
        // Puts the cursor after the prefilled text; the other edit fields below do the same.
        et_name.setSelection(et_name.text.length)
        tv_sex.text = mUserInfoBean.sexString
        tv_date.text = mUserInfoBean.birthdayString
        et_real_name.setText(mUserInfoBean.real_name)
        et_real_name.setSelection(et_real_name.text.length)
        et_address.setText(mUserInfoBean.address)
        et_address.setSelection(et_address.text.length)

        // Posted to the view's queue, so the content is revealed on a later pass of the main
        // thread, after the fields are filled.
        ll_content.post { visible(ll_content) }
    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_userinfo
    }

    override fun buildTitleBar(): ITitleBar? {
        return DefaultTitleBar(context).apply {
            setTitleText("个人信息")
        }
    }

    /**
     * 提交修改个人信息
     */
    private fun requestSubmit() {
        // Only fields with a value go into the map, so blank fields are left out of the request
        // rather than sent empty. The three text fields are also copied into the submit bean as
        // they are read.
        val map = ArrayMap<String, Any>()
        //从服务器中获取保存之后的头像数据
        if (!mSubmitUserInfoBean.avatar.isNullOrEmpty()) {
            map["avatar"] = mSubmitUserInfoBean.avatar
        }
        if (!et_name.text.isNullOrEmpty()) {
            mSubmitUserInfoBean.nick_name = et_name.text.toString()
            map["nick_name"] = mSubmitUserInfoBean.nick_name
        }
        // Empty or "0" counts as unset; a value such as "1" or "2" set by the picker or the server
        // is sent.
        if (!mSubmitUserInfoBean.sex.isNullOrEmpty() && mSubmitUserInfoBean.sex != "0") {
            map["sex"] = mSubmitUserInfoBean.sex
        }
        if (!mSubmitUserInfoBean.birthday.isNullOrEmpty()) {
            map["birthday"] = mSubmitUserInfoBean.birthday
        }
        if (!et_real_name.text.isNullOrEmpty()) {
            mSubmitUserInfoBean.real_name = et_real_name.text.toString()
            map["real_name"] = mSubmitUserInfoBean.real_name
        }
        if (!et_address.text.isNullOrEmpty()) {
            mSubmitUserInfoBean.address = et_address.text.toString()
            map["address"] = mSubmitUserInfoBean.address
        }
        //如果没有填写数据 检验
        if (map.isEmpty()) {
            return
        }
        launch(Dispatchers.Main) {//请求网络
            //里面是协程 无法捕捉异常和响应 包一层
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postUpdateInfo(JsonPostUtil.getJson(JsonTools.toJSON(map)))
            }
            response?.let {
                if (it.isSuccessShowAll()) {
                    // On success, other listeners are told to refresh through the event bus.
                    // request() then reloads this page, which rebuilds the submit bean from the
                    // server's new data.
                    EventBus.getDefault().post(BaseEventBusBean.refreshUserInfoEventBusBean())
                    request()
                }
            }
        }


    }


    /**
     * 选择性别
     */
    private fun selSex(sex: String?) {
        // Maps the shown label to the picker's starting row. Any other value, including null,
        // starts on row 0.
        var selected: Int = 0
        when (sex) {
            "男" -> {
                selected = 0
            }
            "女" -> {
                selected = 1
            }
        }
        //创建显示
        val pvOptions = OptionsPickerBuilder(context,
                //选择完成回调
                OnOptionsSelectListener { options1, option2, options3, v ->
                    when (options1) {
                        // Rows map to stored codes: row 0 to "1", row 1 to "2". The shown label
                        // and the sent code differ, e.g. picking the second row shows "女" and
                        // stores "2".
                        0 -> {//男
                            tv_sex.text = "男"
                            mSubmitUserInfoBean.sex = "1"
                        }
                        1 -> {//女
                            tv_sex.text = "女"
                            mSubmitUserInfoBean.sex = "2"
                        }
                    }
                })//设置点击外部可取消设置 默认为true
                .setOutSideCancelable(true)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setLineSpacingMultiplier(3f)
                .setTitleColor(Color.BLACK)
                .setTitleText("请选择性别")
                .setCancelColor(0xFF999999.toInt())
                .setCancelText("取消")
                .setItemVisibleCount(4)
                .setSubmitColor(0xFF999999.toInt())
                .setSubmitText("确认")
                .setSelectOptions(selected)
                .build<String>()
        // The row order here must match the index cases in the selection callback above.
        val options1Items = arrayListOf("男", "女")
        pvOptions.setPicker(options1Items)
        pvOptions.show()
    }


    /**
     * Matched in onActivityResult to recognize the gallery pick result.
     */
    private val REQUEST_CODE_IMG = 1000

    //打开相册
    private fun openImg() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, REQUEST_CODE_IMG)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other non-OK result is ignored, leaving the avatar unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_CODE_IMG -> {
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        uploadImg(uri)
                    }
                }

            }
        }
    }

    //上传到服务器
    private fun uploadImg(uri: Uri) {
        //展示出来
        ImageShowUtils.setImgUrl(img_tx, uri.toString())
        //网络中 现在上传
        visible(tv_tip)
        launch(Dispatchers.Main) {
            // The same timestamp name is used as the multipart file name and as the appfile text
            // part, so both carry one value.
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val funName = RequestBody.create(null, "ict_uploadpicture")
            val path = RequestBody.create(null, "/uploadNews")
            val appfile = RequestBody.create(null, fileName)
            // The image bytes are read on the IO dispatcher; the built part is handed back to the
            // main coroutine for the request.
            val part = withContext(Dispatchers.IO) {
                // 3）图片字节数组
                val imagByteArray: ByteArray = FileUtils.getImagByteArray(context, uri)
                val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/jpeg"), imagByteArray)
                // 4）图片实体对象
                MultipartBody.Part.createFormData("file", fileName, requestFile)
            }
            //上传
            val netBean = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postUpImg(funName, path, appfile, part)
            }
            // The tip hides once the upload ends, but the avatar is kept only on success. The
            // preview keeps the local image either way.
            gone(tv_tip)
            netBean?.let {
                if (it.isSuccessShowError()) {
                    // The returned images value replaces the avatar in the submit bean. It reaches
                    // the server only on the next submit, not here.
                    mSubmitUserInfoBean.avatar = it.data!!.images
                }
            }
        }
    }
}
