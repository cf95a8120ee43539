/*
 * Runs one-click login. It fetches the carrier token and posts it; on success, loginSuccess stores
 * the login, connects chat, broadcasts the login event and routes onward. With no token it posts
 * LoginBusBean instead of calling the server. The other-login button reports action 0 to the host
 * listener. loginSuccess sits in the companion, so it takes the activity and form as arguments
 * rather than reading them from a fragment.
 */
package com.melrono.task.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.melrono.onekey.OneKeyLogin
import com.melrono.task.R
import com.melrono.task.app.RongIMManage
import com.melrono.task.app.UserInfoManage
import com.melrono.task.app.handleRequest
import com.melrono.task.bean.login.LoginBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.activity.MainActivity
import com.melrono.task.ui.activity.my.SettingResumeInfoOneActivity
import com.evrirex.net_retrofitlibrary.JsonPostUtil
import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean
import com.evrirex.ui_mvplibrary.ui.fragment.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * One-click login: the carrier token of this phone goes to postOneKeyLogin; without a number the
 * login screen switches to the other ways of logging in.
 */
class LoginOneCickFragment : BaseFragment() {

    /**
     * Read from the fragment arguments in onAttach; the value 1 makes loginSuccess open
     * MainActivity.
     */
    var form = 0 //跳转来源

    override fun onAttach(context: Context) {
        super.onAttach(context)
        form = requireArguments().getInt("form", 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_one_click_login).setOnClickListener {
            requestOneKeyLogin()
        }
        requireView().findViewById<TextView>(R.id.tv_other_login).setOnClickListener {
            listener?.onInteractionFragment(0, null, null)
        }
    }

    /**
     * A null or empty token stops here, after the LoginBusBean event, and no request is sent.
     */
    fun requestOneKeyLogin() {
        val token = OneKeyLogin.getToken(requireContext())
        if (token.isNullOrEmpty()) {
            EventBus.getDefault().post(BaseEventBusBean.LoginBusBean())
            return
        }
        launch(Dispatchers.Main) {
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java)
                    .postOneKeyLogin(JsonPostUtil.getNormalBody(mapOf("token" to token))) //一键登录
            } ?: return@launch
            if (response.isSuccessShowAll()) {
                // data is asserted non-null on a successful reply. activity is null if the
                // fragment has been detached, and loginSuccess then skips navigation.
                loginSuccess(activity, response.data!!, form)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_one_cick
    }

    companion object {

        val TAG = "LoginOneCickFragment"

        fun getFragment(form: Int): LoginOneCickFragment {
            val fragment = LoginOneCickFragment()
            val bundle = Bundle()
            bundle.putInt("form", form)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Saving the login, connecting and posting the login event happen even when activity is
         * null; only the navigation is skipped.
         */
        fun loginSuccess(activity: FragmentActivity?, bean: LoginBean, form: Int) {
            UserInfoManage.getInstance().saveLogin(bean)
            RongIMManage.connect(bean.rc_token, 0)
            EventBus.getDefault().post(
                BaseEventBusBean.LogInEventBusBean(BaseEventBusBean.LogInEventBusBean.type_login)
            )
            if (activity == null) return
            // Any is_perfect other than 1 goes to the first resume step with the same form, so the
            // form value follows the user into the resume flow. A complete profile opens
            // MainActivity only for form 1. In every case with an activity, the login activity
            // then finishes.
            if (bean.is_perfect != 1) {
                SettingResumeInfoOneActivity.startActivity(activity, form)
            } else if (form == 1) {
                MainActivity.startActivity(activity)
            }
            activity.finish()
        }
    }
}
