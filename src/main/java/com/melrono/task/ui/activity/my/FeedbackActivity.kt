/*
 * Collects a feedback text, at most one image and an optional QQ or WeChat contact, and posts them
 * to the server. Tapping the image view opens the system picker; the returned Uri is shown at once
 * as an item with an empty src, and is then uploaded as multipart in a coroutine that fills src
 * with the server's path on success. Submitting checks the text, waits while the first image has
 * no URL yet, then sends a JSON body and resets the form on success. The type field is set by the
 * two contact buttons and read at submit time.
 */
package com.melrono.task.ui.activity.my

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.ArrayMap
import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.bean.ImgBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.evrirex.net_retrofitlibrary.JsonPostUtil
import com.evrirex.other_toolslibrary.tools.FileUtils
import com.evrirex.other_toolslibrary.utils.AppUtils
import com.evrirex.other_toolslibrary.utils.ToastUtils
import com.evrirex.ui_mvplibrary.interfaces.ITitleBar
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener
import com.evrirex.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.evrirex.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_feedback.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 反馈界面
 */
class FeedbackActivity:BaseRefreshActivity(){

    companion object{
        fun startActivity(context: Context) = context.startActivity(Intent(context ,FeedbackActivity::class.java))
    }

    /**
     * Only sent when a contact number has been typed; after a successful submit it goes back to
     * "1" through the simulated QQ click.
     */
    var type = "1"//1QQ2微信

    /**
     * Matched in onActivityResult to pick out the image picker's result.
     */
    private  val REQUEST_CODE_IMG = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusContentColorBar(this ,true)
        // With one image allowed, submit and upload only ever read index 0 of the URL list.
        UpLoadImgView.setMaxConut(1)
        initListener()
    }

    override fun buildContentLayout() = R.layout.activity_feedback



    /**
     * Nothing is loaded here, so a pull-to-refresh ends at once.
     */
    override fun request() {
        finishRefresh()
    }

    override fun buildTitleBar(): ITitleBar {
        val bar = DefaultTitleBar(context)
        bar.setTitleText("反馈与投诉")
        return bar
    }

    private fun initListener(){
        tv_submit.setOnClickListener { requestSubmit() }
        UpLoadImgView.setOnViewChangeListener(object : OnAppListener.OnViewListener {
            override fun onInteractionView(action: Int, ext: Bundle?) {
                //1：打开图片选择
                if (action == 1) openImg()
            }
        })

        tv_type_qq.setOnClickListener {
            tv_type_qq.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_seleted_true,0,0,0)
            tv_type_wx.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_seleted_false,0,0,0)
            type = "1"
            et_input_QQorWX.hint = "请输入您的联系QQ"
        }

        tv_type_wx.setOnClickListener {
            tv_type_qq.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_seleted_false,0,0,0)
            tv_type_wx.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_seleted_true,0,0,0)
            type = "2"
            et_input_QQorWX.hint = "请输入您的联系WX"
        }

    }

    fun requestSubmit(){
        // Empty content stops the submit and shows the input's own hint as the toast.
        if(et_text.text.toString().isEmpty()) return ToastUtils.show(et_text.hint.toString())

        // An image has been added but its URL is still empty, which happens while the upload in
        // uploadImg has not yet set src, so submitting waits.
        if(!UpLoadImgView.urls.isNullOrEmpty() && UpLoadImgView.getUrls()[0].isNullOrEmpty()){
            return ToastUtils.show("图片上传中 请稍后...")
        }
        launch (Dispatchers.Main){
            var map = ArrayMap<String ,Any>()
            map["content"] = et_text.text.toString()
            // The images key is left out entirely when no image was added.
            if(!UpLoadImgView.getUrls().isNullOrEmpty()){
                map["images"] = UpLoadImgView.getUrls()[0]
            }
            // Type and number are sent together or not at all, keyed on whether the contact field
            // has text.
            if(et_input_QQorWX.text.toString().isNotEmpty()){
                map["type"] = type
                map["number"] = et_input_QQorWX.text.toString()
            }
            // The success block runs only when handleRequest yields a non-null response whose
            // success check passes.
            handleRequest {  AppNetManage.getApi(AppNetService::class.java).postFeedback(JsonPostUtil.getNormalBody(map)) }?.let {
                if(it.isSuccessShowAll()){
                    et_text.setText("")
                    UpLoadImgView.setItemType(1)
                    tv_phone.setText("")
                    // Clicking QQ restores the default type "1", its icons and its hint in one
                    // step.
                    tv_type_qq.performClick()
                    et_input_QQorWX.setText("")
                }
            }
        }
    }

    /**
     * 打开图片
     */
    private fun openImg(){
        val intent = Intent(Intent.ACTION_PICK)
        //只选择图片
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        // The picked image comes back through onActivityResult with this request code.
        startActivityForResult(intent,REQUEST_CODE_IMG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns here without changes.
        if(resultCode != RESULT_OK) return
        when(requestCode){
            REQUEST_CODE_IMG ->{
                // A missing intent or a missing data Uri leaves the view unchanged.
                data?.let {
                    it.data?.let {
                        uploadImg(it)
                    }
                }
            }
        }
    }

    private fun uploadImg(uri: Uri){
        // The empty src marks the item as pending until the upload returns a path.
        var item = ImgBean().apply { path = uri.toString() ;src=""  }
        UpLoadImgView.setItemType(1)
        UpLoadImgView.addImgItem(item)
        launch (Dispatchers.Main){
            // The file name comes from the current milliseconds, so a timestamp of 1234 sends
            // "1234.jpg".
            var timestamp = System.currentTimeMillis()
            val middleName = "ict_uploadpicture"
            val middlePath = "/uploadNews"
            val fileName = "$timestamp.jpg"
            // These text parts are created with a null media type; the file part is added after
            // the image is read.
            val MultipartBodyimgName = RequestBody.create(null, middleName)
            val MultipartBodyimgPath = RequestBody.create(null, middlePath)
            val MultipartBodyfileName = RequestBody.create(null, fileName)

            //上传文件的part，file：后台接收图片流的参数名
            val picture = withContext(Dispatchers.IO){
                // Reading the image bytes runs on the IO dispatcher so the main thread is not
                // blocked.
                val byteArray = FileUtils.getImagByteArray(context ,uri)
                val fileBody = RequestBody.create( MediaType.parse("image/jpeg"), byteArray)
               MultipartBody.Part.createFormData("file", fileName, fileBody)
            }
            handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postUpImg(MultipartBodyimgName ,MultipartBodyimgPath ,MultipartBodyfileName ,picture) }?.let {
                // On success the item's src takes the returned path and the view is refreshed,
                // which lets submit go ahead.
                if(it.isSuccessShowError()){
                    item.src = it.data!!.images
                    UpLoadImgView.notifyDataSetChanged()
                }else{
                    UpLoadImgView.setItemType(1)
                }

            }

        }
    }

}
