/*
 * Builds one OkHttp client and one lazily created Retrofit for the whole app; getApi returns
 * service proxies from it. An interceptor reads the stored user again on every request and adds a
 * token header only when a login exists. Logins and logouts therefore apply without rebuilding the
 * client.
 */
package com.melrono.task.net

import com.evrirex.other_toolslibrary.manager.AppManager
import com.melrono.task.R
import com.melrono.task.app.UserInfoManage
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The app's one Retrofit; the backend address is a setting (system property, else a string resource). */
object AppNetManage {
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
            val userInfo = UserInfoManage.getInstance().getUserInfo()
            if (userInfo.loginBean != null) request.header("token", userInfo.loginBean.token)
            chain.proceed(request.build())
        }
        .build()
    /**
     * The base URL is read lazily on first use, so AppManager already holds the Application. A set
     * system property takes precedence over the resource.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("task.api.url")
                ?: AppManager.getInstance().getApplication().getString(R.string.api_base_url))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> getApi(cls: Class<T>): T = retrofit.create(cls)
}
