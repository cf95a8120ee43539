/*
 * Robolectric tests of LogInActivity's sign-in routes: one-click login driven by the OneKeyLogin
 * phone setting, and SMS-code and password login through the other-login fragment. A new user is
 * sent to SettingResumeInfoOneActivity and then SettingResumeInfoActivity. Once that resume is
 * saved, a later login with the same phone goes straight to MainActivity. Codes sent by the server
 * are read back with smsCode under the purpose the screen uses, "login" or "forget".
 */
package com.melrono.task.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.melrono.task.AppTest
import com.melrono.task.R
import com.melrono.task.app.UserInfoManage
import com.melrono.task.bean.my.ResumeBean
import com.melrono.task.ui.activity.MainActivity
import com.melrono.task.ui.activity.TextActivity
import com.melrono.task.ui.activity.my.LogInActivity
import com.melrono.task.ui.activity.my.SettingResumeInfoActivity
import com.melrono.task.ui.activity.my.SettingResumeInfoOneActivity
import com.melrono.task.ui.fragment.LoginOtherFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class LoginTest : AppTest() {
    private fun screen() = start(LogInActivity::class.java,
        Intent(app, LogInActivity::class.java).putExtra("form", 1))

    private fun oneClick(phone: String): LogInActivity {
        // OneKeyLogin reads this property first, and an empty value makes its token null. The
        // property is cleared right after the click, so the token has to be read within the click,
        // and later tests fall back to the string resource.
        System.setProperty("onekey.phone", phone)
        try {
            return screen().apply { click(R.id.tv_one_click_login) }
        } finally {
            System.clearProperty("onekey.phone")
        }
    }

    private fun LogInActivity.done() = waitFor("login") { isFinishing }

    private fun LogInActivity.other(): Fragment = supportFragmentManager.findFragmentByTag(LoginOtherFragment.TAG)!!

    /**
     * Opens the other-login fragment and returns the activity paired with that fragment's root
     * view.
     */
    private fun otherView() = screen().apply { click(R.id.tv_other_login) }.let { it to it.other().requireView() }

    private fun View.type(id: Int, s: String?) = findViewById<EditText>(id).setText(s)

    @Test
    fun oneClickLoginOpensResumeSetupForNewUser() {
        oneClick(newPhone()).done()
        assertEquals(1, next(SettingResumeInfoOneActivity::class.java).intent.getIntExtra("form", 0))
        assertEquals(1, UserInfoManage.getInstance().checkLoginState())
    }

    @Test
    fun oneClickWithoutNumberShowsOtherLoginAndSkipOpensMain() {
        // An empty number gives no token, so the screen stays open and shows the other-login
        // fragment instead.
        val a = oneClick("")
        assertTrue(a.other().isVisible)
        assertFalse(a.isFinishing)
        a.click(R.id.tv_skip)
        next(MainActivity::class.java)
        assertTrue(a.isFinishing)
    }

    @Test
    fun smsCodeLoginNeedsPhoneAndAgreement() {
        val (a, v) = otherView()
        tapWords(v.findViewById(R.id.tv_login_ty), "用户协议")
        assertEquals(2, next(TextActivity::class.java).intent.getIntExtra("type", 0))
        v.click(R.id.tv_login_getCode)
        assertEquals("请输入手机号", toast())
        val phone = newPhone()
        v.type(R.id.et_code_phone, phone)
        v.click(R.id.tv_login_getCode)
        // While the code countdown runs, the button is not clickable; moving the clock on 60
        // seconds brings its label back.
        assertFalse(v.findViewById<View>(R.id.tv_login_getCode).isClickable)
        waitToast("发送成功")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("获取验证码", v.text(R.id.tv_login_getCode))
        v.type(R.id.et_code_code, server.smsCode(phone, "login"))
        v.click(R.id.tv_login)
        // A correct code is still refused until the agreement row ll_xieyi is ticked.
        assertEquals("请阅读并同意用户协议和隐私政策", toast())
        v.click(R.id.ll_xieyi)
        v.click(R.id.tv_login)
        a.done()
        next(SettingResumeInfoOneActivity::class.java)
    }

    @Test
    fun resetPasswordThenPasswordLogin() {
        val (a, v) = otherView()
        val phone = newPhone()
        v.click(R.id.tv_login_getPass)
        // The reset dialog lives in the other-login fragment's child manager and is removed after
        // a successful reset.
        val w = a.other().childFragmentManager.findFragmentByTag("ResetPassWindow")!!
        val d = w.requireView()
        d.type(R.id.et_reset_phone, phone)
        d.click(R.id.tv_reset_getCode)
        waitToast("发送成功")
        d.type(R.id.et_reset_code, server.smsCode(phone, "forget"))
        d.type(R.id.et_reset_pass, "pw123")
        d.click(R.id.tv_reset_submit)
        waitToast("密码重置成功")
        assertFalse(w.isAdded)
        v.click(R.id.tv_login_pass)
        v.click(R.id.ll_xieyi)
        v.type(R.id.et_pass_phone, phone)
        v.type(R.id.et_pass_pass, "bad")
        v.click(R.id.tv_login)
        // A wrong password shows an error and leaves the screen open for a second try.
        waitToast("账号或密码错误")
        v.type(R.id.et_pass_pass, "pw123")
        v.click(R.id.tv_login)
        a.done()
        next(SettingResumeInfoOneActivity::class.java)
    }

    @Test
    fun firstLoginSetsUpResumeThenNextLoginSkipsIt() {
        val phone = newPhone()
        oneClick(phone).done()
        val one = next(SettingResumeInfoOneActivity::class.java)
        // This is the third row, index 2. The expected bean below holds "3" for it, "2" for
        // pick(1) on sex and "20" for pick(4) on age.
        one.findViewById<RecyclerView>(R.id.rec_list).getChildAt(2).performClick()
        one.click(R.id.tv_submit)
        val s = next(SettingResumeInfoActivity::class.java)
        s.findViewById<EditText>(R.id.et_real_name).setText("张三")
        s.click(R.id.tv_sex)
        pick(1)
        s.click(R.id.tv_age)
        pick(4)
        s.findViewById<EditText>(R.id.et_introduce).setText("会剪辑")
        s.click(R.id.tv_submit)
        waitFor("submit") { s.isFinishing }
        next(MainActivity::class.java)
        // Saving the resume closes both setup screens and lands on MainActivity.
        assertTrue(one.isFinishing)
        assertEquals(ResumeBean("张三", "2", "20", "会剪辑", "3", 1), runBlocking { api.postResume() }.data)
        // With the same phone again, the saved resume means no setup screen appears this time.
        oneClick(phone).done()
        next(MainActivity::class.java)
    }
}
