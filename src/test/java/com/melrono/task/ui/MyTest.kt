/*
 * Robolectric tests of the account area: the profile tab in MainActivity and its order,
 * collection, settings, feedback and shop screens. Most tests log in and seed state directly
 * through api calls (applying, collecting, signing in, resetting a password). They then drive the
 * screens and read the result back through the api, so each check covers both what is shown and
 * what the server kept. Helpers here find the profile fragment, read list rows after a short idle,
 * confirm dialogs and answer an image pick with a fake gallery result.
 */
package com.melrono.task.ui

import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.View.*
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import androidx.fragment.app.Fragment
import com.evrirex.ui_mvplibrary.ui.view.RefreshLayout
import com.melrono.task.AppTest
import com.melrono.task.R.id.*
import com.melrono.task.app.UserInfoManage
import com.melrono.task.ui.activity.ImgActivity
import com.melrono.task.ui.activity.MainActivity
import com.melrono.task.ui.activity.TextActivity
import com.melrono.task.ui.activity.home.TaskDetailsActivity
import com.melrono.task.ui.activity.my.*
import com.melrono.task.ui.fragment.MyFragment
import com.melrono.task.ui.view.UpLoadImgView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.time.Duration
import android.app.AlertDialog as Picker
import androidx.appcompat.app.AlertDialog as Ask

class MyTest : AppTest() {
    /**
     * These are the four order counters on the profile; after one application they read 1, 1, 0,
     * 0.
     */
    private val counts = listOf(tv_order_count1, tv_order_count2, tv_order_count3, tv_order_count4)

    /**
     * Starts a new MainActivity unless one is passed in, so the shop test can share one activity
     * between the shop and profile tabs.
     */
    private fun my(main: MainActivity = start(MainActivity::class.java)): Fragment =
        main.run { click(tab4Button); supportFragmentManager.findFragmentByTag(MyFragment.TAG)!! }

    private fun rows(v: View?, id: Int = libs_recycler_view): List<View> {
        // Idles 50 ms first so pending list updates land. A missing view or list yields an empty
        // list, which lets waitFor poll before the screen exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return v?.findViewById<ViewGroup>(id)?.run { (0 until childCount).map { getChildAt(it) } } ?: listOf()
    }

    /**
     * Takes the next recorded start off the list, so each call checks a different start. Only the
     * Intent is recorded; nothing is launched.
     */
    private fun opened(cls: Class<*>): Intent =
        shadowOf(app).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    /**
     * Clicks the positive button of the newest dialog, taken as an androidx AlertDialog, then runs
     * the resulting work.
     */
    private fun confirm() = (latestDialog() as Ask).getButton(BUTTON_POSITIVE).performClick().also { idle() }

    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)

    /**
     * Call this after the click that opens the gallery. It expects that ACTION_PICK request,
     * serves three bytes for the content URI and returns the URI as RESULT_OK.
     */
    private fun pickImage(a: Activity) {
        val uri = Uri.parse("content://media/external/images/1")
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, req.intent.action)
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun profileShowsUserInfoAndLogoutRestoresDefaults() {
        val phone = login().phone
        perfectResume()
        // One application and one sign-in give the counts and the 10 points checked below.
        runBlocking { api.postApply(body("job_id" to "1")); api.getSign() }
        val my = my().requireView()
        // The nickname defaults to the prefix plus the phone's last four digits; for example, a
        // phone ending 5678 shows 用户5678.
        waitFor("profile") { my.text(img_name) == "用户" + phone.takeLast(4) }
        assertEquals(listOf("1", "1", "0", "0", "10 积分"), (counts + tv_price).map { my.text(it) })
        my.click(ll_userbutton); opened(UserInfoActivity::class.java)
        my.click(tv_logout); confirm()
        waitFor("defaults") { my.text(img_name) == "登录开启赚钱之旅" }
        assertEquals(0, UserInfoManage.getInstance().checkLoginState())
        assertEquals(listOf("0", "0", "0", "0"), counts.map { my.text(it) })
        assertEquals(GONE, my.findViewById<View>(tv_logout).visibility)
    }

    @Test
    fun loggedOutDefaultsAndEntriesOpenTheirScreens() {
        val my = my().requireView()
        assertEquals("登录开启赚钱之旅", my.text(img_name))
        fun open(id: Int, cls: Class<*>) = my.click(id).let { opened(cls) }
        open(ll_userbutton, LogInActivity::class.java)
        open(tv_button1, UserResumeActivity::class.java)
        // The four order entries open OrderActivity with type "0" to "3", in their list order.
        listOf(tv_button2, tv_button3, tv_button4, tv_button5).forEachIndexed { i, id ->
            assertEquals("$i", open(id, OrderActivity::class.java).getStringExtra("type"))
        }
        open(ll_button5, MyCollectionListActivity::class.java)
        open(ll_button6, UserSettingActivity::class.java)
        open(ll_button7, FeedbackActivity::class.java)
        open(ll_button10, AboutActivity::class.java)
        // opened only records the Intent, so the help page is started from it to read its title
        // and the first four characters of its text.
        val help = start(TextActivity::class.java, open(ll_button8, TextActivity::class.java))
        assertEquals(listOf("帮助中心", "帮助内容"), listOf(help.text(libs_title_text), help.text(tv_text_content).take(4)))
        assertEquals(2, open(ll_button9, TextActivity::class.java).getIntExtra("type", 0))
        my.click(tv_tx)
        // Opened from the profile, the shop page shows its back arrow; as a tab, it hides it.
        assertEquals(VISIBLE, next(ShopListActivity::class.java).findViewById<View>(libs_title_back).visibility)
    }

    @Test
    fun appliedJobIsPendingAndItsButtonShowsTheMerchantsWx() {
        login(); perfectResume()
        runBlocking { api.postApply(body("job_id" to "1")) }
        // Type "1" opens on the pending tab; the tab fragments are found by the tags f0, f1 and so
        // on.
        val a = start(OrderActivity::class.java, Intent(app, OrderActivity::class.java).putExtra("type", "1"))
        fun tab(i: Int) = rows(a.supportFragmentManager.findFragmentByTag("f$i")?.view)
        waitFor("pending") { tab(1).size == 1 }
        val row = tab(1)[0]
        assertEquals(listOf("短视频配音员", "待录取"), listOf(row.text(tv_title), row.text(tv_states)))
        a.click(tv_tab0)
        waitFor("all") { tab(0).size == 1 }
        // The first row's button on the all tab shows a dialog with the merchant's WeChat id, and
        // copy puts just the id on the clipboard.
        tab(0)[0].click(tv_button1)
        val w = latestDialog().window!!.decorView
        waitFor("wx") { w.text(tv_wx) == "微信号：xinghe_dub" }
        w.click(tv_copy)
        assertEquals("xinghe_dub", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun collectedJobIsListedAndUncollectingReloadsTheList() {
        login()
        runBlocking { api.postCollectAdd(body("job_id" to "2")) }
        val v = start(MyCollectionListActivity::class.java).window.decorView
        waitFor("row") { rows(v).size == 1 }
        assertEquals("有声书朗读", rows(v)[0].text(tv_title))
        rows(v)[0].performClick()
        val job = next(TaskDetailsActivity::class.java)
        waitFor("job") { job.text(tv_task_detais_gsmz) == "星河文化传媒" }
        // Un-collecting from the details page makes the earlier list reload to empty.
        job.click(tv_task_detais_sc)
        waitFor("reloaded") { rows(v).isEmpty() }
    }

    @Test
    fun userInfoEditsAndSaves() {
        login()
        val a = start(UserInfoActivity::class.java)
        waitFor("form") { a.findViewById<View>(ll_content).visibility == VISIBLE }
        // Pulls to refresh with user info offline; the loaded form must still edit and save
        // afterwards.
        offline("api/member/getUserInfo") { a.findViewById<RefreshLayout>(libs_refresh_layout).pullEnds() }
        a.click(img_tx); pickImage(a)
        // The tip hides once the picked avatar has uploaded; the saved avatar URL then contains
        // /files/.
        waitFor("avatar") { a.findViewById<View>(tv_tip).visibility == GONE }
        a.type(et_name, "小明")
        // Choice 1 for sex and choice 4 for birthday are saved as "2" and "20".
        a.click(tv_sex); pick(1)
        a.click(tv_date); pick(4)
        a.type(et_real_name, "王明")
        a.type(et_address, "南山区")
        a.click(tv_next); waitToast("修改成功")
        val u = runBlocking { api.getUserInfo().data }
        assertEquals(listOf("小明", "2", "20", "王明", "南山区"), listOf(u.nick_name, u.sex, u.birthday, u.real_name, u.address))
        assertTrue(u.avatar.contains("/files/"))
    }

    @Test
    fun resumeShowsEditsAndSaves() {
        login(); perfectResume()
        val a = start(UserResumeActivity::class.java)
        waitFor("resume") { a.text(et_real_name) == "张三" }
        assertEquals(listOf("男", "20", "会剪辑"), listOf(tv_sex, tv_age, tv_introduce).map { a.text(it) })
        a.type(et_real_name, "李四")
        a.click(tv_sex); pick(1)
        a.click(tv_age)
        // The age picker preselects index 4 for the stored age 20, and choosing 5 saves 21.
        assertEquals(4, (latestDialog() as Picker).listView.checkedItemPosition)
        pick(5)
        a.click(tv_save); waitToast("保存成功")
        val r = runBlocking { api.postResume().data }
        assertEquals(listOf("李四", "2", "21", "1"), listOf(r.real_name, r.sex, r.age, r.type_id))
    }

    @Test
    fun selfDescriptionSavesFromTheResumeRow() {
        login(); perfectResume()
        val a = start(UserResumeActivity::class.java)
        waitFor("resume") { a.text(tv_introduce) == "会剪辑" }
        a.click(ll_introduce)
        val intro = next(UserIntroduceActivity::class.java)
        intro.type(et_text, "会拍照")
        intro.click(tv_next); waitToast("保存成功")
        // Saving returns to the resume screen, whose row shows the new text, while the other
        // fields stay as they were.
        waitFor("introduce") { a.text(tv_introduce) == "会拍照" && intro.isFinishing }
        val r = runBlocking { api.postResume().data }
        assertEquals(listOf("张三", "会拍照"), listOf(r.real_name, r.introduce))
    }

    @Test
    fun changePasswordAndAbout() {
        val phone = login().phone
        // Sets a known password, old123, through the reset endpoints, so the change screen has an
        // old password to check.
        runBlocking {
            api.postSmsCode(body("phone" to phone, "type" to "forget"))
            api.postForgetPass(body("phone" to phone, "code" to server.smsCode(phone, "forget"), "password" to "old123"))
        }
        val s = start(UserSettingActivity::class.java)
        s.click(ll_button1)
        val c = next(ChangePassActivity::class.java)
        c.click(tv_change_pass_submit); assertEquals("请输入原密码", toast())
        c.type(et_old_pass, "old123")
        c.type(et_new_pass, "new456")
        c.click(tv_change_pass_submit); waitToast("修改成功")
        assertTrue(c.isFinishing)
        s.click(ll_button2)
        val about = next(AboutActivity::class.java)
        assertEquals(listOf("兼职任务", "版本 1.0"), listOf(about.text(tv_about_name), about.text(tv_about_version)))
    }

    @Test
    fun pushSwitchChangePhoneAndCloseAccount() {
        login()
        val s = start(UserSettingActivity::class.java)
        val sw = s.findViewById<Switch>(switch1)
        // Push starts on; one tap turns it off, which the server shows as is_push 0.
        waitFor("push state") { sw.isChecked }
        sw.performClick(); waitToast("关闭成功")
        assertEquals(0, runBlocking { api.getUserInfo().data.is_push })
        // With set_push offline, each tap must show the failure toast. Resetting toasts first
        // makes each round wait for a new one.
        offline("api/member/set_push") {
            repeat(2) { ShadowToast.reset(); sw.performClick(); waitToast("网络请求失败，请稍后重试") }
        }
        s.click(ll_change_phone); opened(ChangePhoneActivity::class.java)
        // ll_button4 closes the account after confirming; it logs out and hides itself.
        s.click(ll_button4); confirm()
        waitFor("logged out") { UserInfoManage.getInstance().checkLoginState() == 0 }
        assertEquals(GONE, s.findViewById<View>(ll_button4).visibility)
    }

    @Test
    fun feedbackUploadsAnImageThatOpensInTheViewerAndSubmits() {
        login()
        val a = start(FeedbackActivity::class.java)
        // The UpLoadImgView in the type is the class; the argument is the view id of the same name
        // from R.id.
        val grid = a.findViewById<UpLoadImgView>(UpLoadImgView)
        // The first cell opens the gallery. After the upload the grid still has one cell, which
        // now opens the image viewer instead.
        grid.getChildAt(0).performClick(); idle()
        pickImage(a)
        waitFor("upload") { grid.urls[0].isNotEmpty() }
        assertEquals(1, grid.childCount)
        grid.getChildAt(0).performClick()
        val img = next(ImgActivity::class.java)
        assertEquals(grid.urls, img.intent.getSerializableExtra("data2"))
        assertEquals("1/1", img.text(countTV))
        a.type(et_text, "闪退")
        a.type(et_input_QQorWX, "12345")
        a.click(tv_submit); waitToast("提交成功")
        assertEquals(listOf("", 1), listOf(a.text(et_text), grid.childCount))
    }

    @Test
    fun shopRefusesRedeemWithTooFewPointsAndSignInRefreshesPointsAndRedeems() {
        login()
        val main = start(MainActivity::class.java)
        main.click(tab5Button)
        val shop = main.supportFragmentManager.findFragmentByTag(ShopListFragment.TAG)!!.requireView()
        waitFor("products") { rows(shop, rec_shop).isNotEmpty() }
        // Points start at 0, so redeeming the first product is refused.
        assertEquals("0", shop.text(tv_shop_score))
        assertEquals(GONE, shop.findViewById<View>(libs_title_back).visibility)
        rows(shop, rec_shop)[0].click(tv_redeem); waitToast("积分不足")
        val my = my(main)
        waitFor("profile") { my.requireView().text(tv_price) == "0 积分" }
        my.requireView().click(img_qd)
        latestDialog().window!!.decorView.click(tv_sign)
        // Signing in from the profile adds 10 points, shown both on the shop tab and in the
        // profile.
        waitFor("points") { shop.text(tv_shop_score) == "10" && my.requireView().text(tv_price) == "10 积分" }
        my.requireView().click(tv_tx)
        val page = next(ShopListActivity::class.java)
        waitFor("page") { rows(page.window.decorView, rec_shop).isNotEmpty() }
        rows(page.window.decorView, rec_shop)[0].click(tv_redeem); waitToast("兑换成功")
        // Redeeming on the separate shop page spends all 10 points, and all three displays update
        // to 0.
        waitFor("spent") { listOf(page.text(tv_shop_score), shop.text(tv_shop_score), my.requireView().text(tv_price)) == listOf("0", "0", "0 积分") }
    }
}
