package com.melrono.task.net

import com.melrono.task.bean.AlertBean
import com.melrono.task.bean.ApplySuccessBean
import com.melrono.task.bean.ArticleBean
import com.melrono.task.bean.ArticleDetailBean
import com.melrono.task.bean.CollectionBean
import com.melrono.task.bean.CompanyDetailBean
import com.melrono.task.bean.HomeBean
import com.melrono.task.bean.JobDetailBean
import com.melrono.task.bean.TaskBean
import com.melrono.task.bean.TaskListRootBean
import com.melrono.task.bean.VersionBean
import com.melrono.task.bean.login.LoginBean
import com.melrono.task.bean.my.JobwxBean
import com.melrono.task.bean.my.MerchantInfoBean
import com.melrono.task.bean.my.OrderBean
import com.melrono.task.bean.my.ResumeBean
import com.melrono.task.bean.my.ShopBean
import com.melrono.task.bean.my.UpImgBean
import com.melrono.task.bean.my.UserInfoBean

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

/**
 * AppNetService请求接口
 * @Headers("Content-Type: application/json", "Accept: application/json")固定传参
 *
 */
@JvmSuppressWildcards
interface AppNetService {
    /*********************************** 用户  ************************************/
    /**
     * 短信登录发送验证
     */
    @POST("api/login/juhe_sms")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postSmsCode(@Body prams: RequestBody): AppBaseResponse<Any>

    /**
     * 短信账密登录token
     */
    @POST("api/login/sms_login")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postSmsLogin(@Body prams: RequestBody): AppBaseResponse<LoginBean>


    /**
     * 密码登录
     */
    @POST("api/login/do_login")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postdoLogin(@Body prams: RequestBody): AppBaseResponse<LoginBean>


    /**
     * 一键登录
     */
    @POST("api/login/one_key_login")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postOneKeyLogin(@Body prams: RequestBody): AppBaseResponse<LoginBean>

    /**
     * 忘记密码
     */
    @POST("api/login/forget_pass")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postForgetPass(@Body prams: RequestBody): AppBaseResponse<Any>


    /**
     * 获取用户信息
     */
    @GET("api/member/getUserInfo")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getUserInfo(): AppBaseResponse<UserInfoBean>

    /**
     *退出登录
     */
    @GET("api/member/loginout")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postlogOut(): AppBaseResponse<Any>

    /**
     * 完善或修改简历
     */
    @POST("api/member/perfect_resume")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postPerfectResume(@Body prams: RequestBody): AppBaseResponse<Any>

    /**
     * 保存简历
     */
    @POST("api/member/save_resume")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postSaveResume(@Body prams: RequestBody): AppBaseResponse<Any>

    /**
     * 获取简历
     */
    @GET("api/member/resume")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postResume(): AppBaseResponse<ResumeBean>


    /**
     * 修改密码
     */
    @POST("api/member/change_password")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postChangePass(@Body prams: RequestBody): AppBaseResponse<Any>

    /**
     * 商城兑换码绑定
     */
    @POST("api/member/redeem")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postRedeem(@Body prams: RequestBody): AppBaseResponse<Any>

    /**
     *上传图片
     */
    @Multipart
    @POST("api/member/upload")
    suspend fun postUpImg(
        @Part("FunName") funName: RequestBody,
        @Part("path") path: RequestBody,
        @Part("appfile")  appfile: RequestBody,
        @Part file: MultipartBody.Part
    ): AppBaseResponse<UpImgBean>

    /**
     *修改信息
     */
    @POST("api/member/update_info")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postUpdateInfo(@Body prams: RequestBody): AppBaseResponse<Any>


    /**
     *意见反馈
     */
    @POST("api/member/feedback")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postFeedback(@Body prams: RequestBody): AppBaseResponse<Any>


    /**
     * 获取职位微信信息
     */
    @GET("api/member/get_job_wx")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getJobwx(@QueryMap params: Map<String, Any>): AppBaseResponse<JobwxBean>





    /**
     * 签到
     */
    @GET("api/member/sign")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getSign(): AppBaseResponse<Any>

    /*********************************** 首页及列表  ************************************/

    /**
     * 更新版本信息
     */
    @GET("api/index/version")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getVersion(): AppBaseResponse<VersionBean>

    /**
     * 文章
     */
    @GET("api/index/article")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getArticle(@QueryMap params: Map<String, Any>): AppBaseResponse<ArticleBean>


    /**
     * 文章详情
     */
    @GET("api/index/article_detail")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getArticleDetail(@QueryMap params: Map<String, Any>): AppBaseResponse<ArticleDetailBean>

    /**
     * 热门搜索
     */
    @GET("api/index/hot")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postHot(): AppBaseResponse<ArrayList<String>>

    /**
     * 商城列表
     */
    @GET("api/index/product")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getShopList(@QueryMap params: Map<String, Any>): AppBaseResponse<ShopBean>



    /**
     * 首页数据
     */
    @GET("api/index/index")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getHomeData(@QueryMap params: Map<String, Any>): AppBaseResponse<HomeBean>


    /**
     * 弹窗广告
     */
    @GET("api/index/alert_ad")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getAdvertisement(): AppBaseResponse<AlertBean>

    /**
     * 推荐职位
     */
    @GET("api/index/recommend_job")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getRecommendJob(@QueryMap params: Map<String, Any>): AppBaseResponse<ArrayList<TaskBean>>

    /**
     * 工作列表
     */
    @GET("api/index/job_list")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getJobList(@QueryMap params: Map<String, Any>): AppBaseResponse<TaskListRootBean>

    /**
     * 搜索列表
     */
    @GET("api/index/search")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getSearch(@QueryMap params: Map<String, Any>): AppBaseResponse<ArrayList<TaskBean>>


    /**
     * 商家信息
     */
    @GET("api/index/merchant_info")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getMerchantInfo(@QueryMap params: Map<String, Any>): AppBaseResponse<MerchantInfoBean>

    /**
     * 关闭账户
     */
    @GET("api/member/close_account")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getCloseAccount(): AppBaseResponse<Any>

    /**
     * 公司详情
     */
    @GET("api/index/company_detail")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getCompanyDetail(@QueryMap params: Map<String, Any>): AppBaseResponse<CompanyDetailBean>

    /**
     * 工作详情
     */
    @GET("api/index/job_detail")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getJobDetail(@QueryMap params: Map<String, Any>): AppBaseResponse<JobDetailBean>


    /**
     * 收藏列表
     */
    @GET("api/member/collect_list")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getCollectList(@QueryMap params: Map<String, Any>): AppBaseResponse<ArrayList<CollectionBean>>


    /**
     * 添加收藏
     */
    @POST("api/member/collect_add")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postCollectAdd(@Body prams: RequestBody): AppBaseResponse<Any>

    /**
     * 删除收藏
     */
    @POST("api/member/collect_del")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postCollectDel(@Body prams: RequestBody): AppBaseResponse<Any>

    /**
     * 申请职位
     */
    @POST("api/member/apply")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun postApply(@Body prams: RequestBody): AppBaseResponse<ApplySuccessBean>


    /**
     * 申请订单
     */
    @GET("api/member/apply_list")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getOrderList(@QueryMap params: Map<String, Any>): AppBaseResponse<ArrayList<OrderBean>>

    /**
     * 推送设置
     */
    @GET("api/member/set_push")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun isPush(@QueryMap params: Map<String, Any>): AppBaseResponse<Any>

}
