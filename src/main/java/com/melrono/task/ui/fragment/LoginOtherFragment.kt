/*
 * Builds a login screen with two modes, SMS code and password, selected by two tabs that set
 * loginType and swap which input group is visible. The login button checks that the agreement
 * toggle is on, then sends the phone plus code or password through handleRequest on the main
 * dispatcher. On success it saves the phone under USER_NAME and hands the response data to
 * LoginOneCickFragment.loginSuccess together with the form value read from the arguments.
 * Requesting a code starts a 60-second countdown on the get-code button, and the countdown stops
 * early if the send fails.
 */
package com.melrono.task.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.ArrayMap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.melrono.task.R
import com.melrono.task.app.handleRequest
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.melrono.task.ui.activity.TextActivity
import com.melrono.task.ui.view.LinkMovementClickMethod
import com.melrono.task.ui.view.ResetPassWindow
import com.evrirex.net_retrofitlibrary.JsonPostUtil
import com.evrirex.other_toolslibrary.tools.PreferenceTools
import com.evrirex.other_toolslibrary.utils.ToastUtils
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener
import com.evrirex.ui_mvplibrary.ui.fragment.BaseFragment
import com.evrirex.ui_mvplibrary.utils.ImageShowUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginOtherFragment : BaseFragment() {

    /**
     * Read from the "form" argument in onAttach and passed unchanged to loginSuccess after either
     * login succeeds.
     */
    var form = 0 //跳转来源
    /**
     * 0 means SMS-code login and 1 means password login. The two tab listeners set it, and the
     * login button reads it to choose which request to send.
     */
    var loginType = 0
    /**
     * Created in onViewCreated after initListener runs, which is safe because only the
     * reset-password click listener reads it.
     */
    lateinit var mResetPassWindow: ResetPassWindow

    /**
     * Used only in the "must agree" toast, which names this one before source2.
     */
    var source1 = "用户协议"
    var source2 = "隐私政策"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireArguments throws if the fragment was created without arguments, so instances must
        // come from getFragment.
        form = requireArguments().getInt("form", 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The selected state of this image is the agreement flag the login button checks. It
        // starts unchecked with a grey tint.
        requireView().findViewById<ImageView>(R.id.img_login_ty).isSelected = false
        requireView().findViewById<ImageView>(R.id.img_login_ty).setColorFilter(0xFF595959.toInt())
        ImageShowUtils.setGifImgUrl(requireView().findViewById<SimpleDraweeView>(R.id.icon_bg),
            "res:///2131230886") //本地gif图

        initListener()

        mResetPassWindow = ResetPassWindow()

        // Runs after initListener so the code tab's listener exists. This puts the screen in code
        // mode with matching tab styles on each creation.
        requireView().findViewById<TextView>(R.id.tv_login_code).performClick()

        // Fills both phone fields with the last phone number saved after a successful login, or
        // with an empty string.
        val str = PreferenceTools.getInstance().readPreferences("USER_NAME", "")
        requireView().findViewById<EditText>(R.id.et_pass_phone).setText(str)
        requireView().findViewById<EditText>(R.id.et_code_phone).setText(str)

    }

    private fun initListener() {

        // Toggles the agreement flag and switches the tint between grey for off and cyan for on.
        requireView().findViewById<LinearLayout>(R.id.ll_xieyi).setOnClickListener {
            //协议
            if (requireView().findViewById<ImageView>(R.id.img_login_ty).isSelected) {
                requireView().findViewById<ImageView>(R.id.img_login_ty).isSelected = false
                requireView().findViewById<ImageView>(R.id.img_login_ty).setColorFilter(0xFF595959.toInt())
            } else {
                requireView().findViewById<ImageView>(R.id.img_login_ty).isSelected = true
                requireView().findViewById<ImageView>(R.id.img_login_ty).setColorFilter(0xFF00D8D8.toInt())
            }
        }

        requireView().findViewById<TextView>(R.id.tv_login_code).setOnClickListener {
            loginType = 0
            requireView().findViewById<TextView>(R.id.tv_login_code).textSize = 20f
            requireView().findViewById<TextView>(R.id.tv_login_code).setTextColor(0xFF000000.toInt())
            requireView().findViewById<TextView>(R.id.tv_login_pass).textSize = 16f
            requireView().findViewById<TextView>(R.id.tv_login_pass).setTextColor(0xFF595959.toInt())
            requireView().findViewById<LinearLayout>(R.id.ll_login_code).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_login_pass).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tv_login_pass).setOnClickListener {
            loginType = 1
            requireView().findViewById<TextView>(R.id.tv_login_pass).textSize = 20f
            requireView().findViewById<TextView>(R.id.tv_login_pass).setTextColor(0xFF000000.toInt())
            requireView().findViewById<TextView>(R.id.tv_login_code).textSize = 16f
            requireView().findViewById<TextView>(R.id.tv_login_code).setTextColor(0xFF595959.toInt())
            requireView().findViewById<LinearLayout>(R.id.ll_login_code).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_login_pass).visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.tv_login_getCode).setOnClickListener {
            requestGetCode()
        }

        requireView().findViewById<TextView>(R.id.tv_login_getPass).setOnClickListener {
            // The listener set here ignores every callback, so nothing on this screen changes
            // after the reset window acts.
            mResetPassWindow.setListener(object : OnAppListener.OnFragmentListener{
                override fun onInteractionFragment(
                    type: Int,
                    value: Any?,
                    args: Bundle?
                ) {

                }
            })
            mResetPassWindow.show(childFragmentManager, "ResetPassWindow")
        }

        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener {
            //登录

            if (!requireView().findViewById<ImageView>(R.id.img_login_ty).isSelected) {
                ToastUtils.show("请阅读并同意${source1}和${source2}")
                return@setOnClickListener
            }

            if (loginType == 0) {
                requestCodeLogIn()
            } else {
                requestPassLogIn()
            }
        }

        requireView().findViewById<TextView>(R.id.tv_login_oneclck).setOnClickListener {
            // Passes type 1 with no value to the host's listener, if one is set, so the host can
            // change screens.
            listener?.onInteractionFragment(1, null, null)
        }

        // A TextView passes taps to its ClickableSpans only when it has a movement method, so the
        // two links below need this line.
        requireView().findViewById<TextView>(R.id.tv_login_ty).movementMethod =
            LinkMovementClickMethod()

        var privacyLink = SpannableString("隐私政策")
        // The range 0 to 4 covers the whole four-character string, so the entire word is tinted,
        // underlined and clickable.
        privacyLink.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = 0xFF00D8D8.toInt() //设置文字颜色
                ds.isUnderlineText = true //设置下划线
            }

            override fun onClick(widget: View) {
                // Opens TextActivity with 3 for this link, while the other link passes 2.
                TextActivity.startActivity(
                    context,
                    3
                )
            }
        }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        var agreementLink = SpannableString("用户协议")
        agreementLink.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = 0xFF00D8D8.toInt() //设置文字颜色
                ds.isUnderlineText = true //设置下划线
            }

            override fun onClick(widget: View) {
                TextActivity.startActivity(
                    context,
                    2
                )
            }
        }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Clears the text before appending so the links are not added twice. The result reads as
        // the prefix, the privacy link, " 和 ", then the agreement link.
        requireView().findViewById<TextView>(R.id.tv_login_ty).text = ""
        requireView().findViewById<TextView>(R.id.tv_login_ty).append("本人已阅读并同意 ")
        requireView().findViewById<TextView>(R.id.tv_login_ty).append(privacyLink)
        requireView().findViewById<TextView>(R.id.tv_login_ty).append(" 和 ")
        requireView().findViewById<TextView>(R.id.tv_login_ty).append(agreementLink)
    }

    /**
     * Sends a login SMS code for the phone in the code group. An empty phone shows that field's
     * hint as a toast and sends nothing.
     */
    fun requestGetCode() {
        val phone = requireView().findViewById<EditText>(R.id.et_code_phone).text.toString().trim()
        if (phone.isEmpty()) {
            ToastUtils.show(requireView().findViewById<EditText>(R.id.et_code_phone).hint)
            return
        }
        // Disables the button and starts the countdown before the request, so repeat taps cannot
        // send a second request while this one is in flight.
        startCode()
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, String>()
            map["phone"] = requireView().findViewById<EditText>(R.id.et_code_phone).text.toString().trim()
            map["type"] = "login"

            val baseResponse = handleRequest {
                AppNetManage.getApi(AppNetService::class.java)
                    .postSmsCode(JsonPostUtil.getNormalBody(map)) //发送验证码
            } ?: return@launch

            // If the response is not a success, stopCode cancels the timer and re-enables the
            // button.
            if (!baseResponse.isSuccessShowAll()) {
                stopCode()
            }
        }
    }

    /**
     * Checks that the phone and code fields are not empty, showing each field's hint as the toast,
     * then posts both trimmed values.
     */
    fun requestCodeLogIn() {
        var phone = requireView().findViewById<EditText>(R.id.et_code_phone).text.toString().trim()
        if (phone.isEmpty()) {
            ToastUtils.show(requireView().findViewById<EditText>(R.id.et_code_phone).hint)
            return
        }
        val code = requireView().findViewById<EditText>(R.id.et_code_code).text.toString().trim()
        if (code.isEmpty()) {
            ToastUtils.show(requireView().findViewById<EditText>(R.id.et_code_code).hint)
            return
        }
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, String>()
            map["phone"] = requireView().findViewById<EditText>(R.id.et_code_phone).text.toString().trim()
            map["code"] = requireView().findViewById<EditText>(R.id.et_code_code).text.toString().trim()

            val baseResponse = handleRequest {
                AppNetManage.getApi(AppNetService::class.java)
                    .postSmsLogin(JsonPostUtil.getNormalBody(map)) //验证码登录
            } ?: return@launch

            // The phone saved here is the untrimmed field text. The !! on data throws if a
            // successful response has no data.
            if (baseResponse.isSuccessShowAll()) {
                //登录成功
                PreferenceTools.getInstance().writePreferences(
                    "USER_NAME",
                    requireView().findViewById<EditText>(R.id.et_code_phone).text.toString()
                )
                LoginOneCickFragment.loginSuccess(activity, baseResponse.data!!, form)
            }
        }
    }

    /**
     * Works like requestCodeLogIn but uses the password group, fixed toast texts and the
     * postdoLogin call.
     */
    fun requestPassLogIn() {
        val phone = requireView().findViewById<EditText>(R.id.et_pass_phone).text.toString().trim()
        if (phone.isEmpty()) {
            ToastUtils.show("请输入手机号")
            return
        }
        val pass = requireView().findViewById<EditText>(R.id.et_pass_pass).text.toString().trim()
        if (pass.isEmpty()) {
            ToastUtils.show("请输入密码")
            return
        }
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, String>()
            map["phone"] = requireView().findViewById<EditText>(R.id.et_pass_phone).text.toString().trim()
            map["password"] = requireView().findViewById<EditText>(R.id.et_pass_pass).text.toString().trim()

            val baseResponse = handleRequest {
                AppNetManage.getApi(AppNetService::class.java)
                    .postdoLogin(JsonPostUtil.getNormalBody(map)) //密码登录
            } ?: return@launch
            if (baseResponse.isSuccessShowAll()) {
                //登录成功
                PreferenceTools.getInstance().writePreferences(
                    "USER_NAME",
                    requireView().findViewById<EditText>(R.id.et_pass_phone).text.toString()
                )
                LoginOneCickFragment.loginSuccess(activity, baseResponse.data!!, form)
            }
        }
    }

    /**
     * Makes the get-code button unclickable and shows a countdown from 60000 ms in 1000 ms steps.
     */
    fun startCode() {
        requireView().findViewById<TextView>(R.id.tv_login_getCode).isClickable = false
        requireView().findViewById<TextView>(R.id.tv_login_getCode).text = "60s"
        startCountTimer(60000, 1000, object : BaseFragment.TimerListener {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 1 is added to avoid showing one second too few.
                // For example, 59000 ms gives 59 + 1 = 60s, and 58500 ms gives 58 + 1 = 59s.
                val value = (millisUntilFinished / 1000).toInt() + 1
                requireView().findViewById<TextView>(R.id.tv_login_getCode).text = "${value}s"
            }

            override fun onFinish() {
                // When the full minute passes, the button is restored the same way as when a send
                // fails.
                stopCode()
            }
        })
    }

    /**
     * Stops the timer, re-enables the button and restores its original label. It is called when
     * the countdown ends and when sending a code fails.
     */
    fun stopCode() {
        stopCountTimer()
        requireView().findViewById<TextView>(R.id.tv_login_getCode).isClickable = true
        requireView().findViewById<TextView>(R.id.tv_login_getCode).text = "获取验证码"
    }

    /*********************** 抽象回调  */
    override fun getLayoutId(): Int {
        // Gives the base fragment the layout that holds every view ID used in this class.
        return R.layout.fragment_login_other
    }

    companion object {

        val TAG = "LoginOtherFragment"

        /**
         * The only way shown to set the "form" argument, which onAttach requires.
         */
        fun getFragment(form: Int): LoginOtherFragment {
            val fragment = LoginOtherFragment()
            val bundle = Bundle()
            bundle.putInt("form", form)
            fragment.arguments = bundle
            return fragment

        }
    }

}
