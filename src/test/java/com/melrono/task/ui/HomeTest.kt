/*
 * End-to-end tests of the main tabs, home page, search, sign-in, job details, the apply flow and
 * the find tab, run against the seeded backend. Screens are reached as a user reaches them: a tap
 * on a view, then next or await to open the activity the app started, so each check also covers
 * the intent the app built. Rows are tapped only after their view holder exists. Waits that depend
 * on delayed work advance the paused main looper's clock inside the waitFor condition.
 */
package com.melrono.task.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evrirex.ui_mvplibrary.ui.view.RefreshLayout
import com.melrono.task.AppTest
import com.melrono.task.R
import com.melrono.task.ui.activity.MainActivity
import com.melrono.task.ui.activity.RecommendedTaskActivity
import com.melrono.task.ui.activity.home.*
import com.melrono.task.ui.activity.my.ShopListFragment
import com.melrono.task.ui.fragment.*
import com.zaaach.citypicker.CityPickerActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class HomeTest : AppTest() {
    private fun rv(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)
    /**
     * A list with no adapter yet counts as zero rows, so waits can begin before the list is wired.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: 0
    private fun RecyclerView.tap(i: Int) {
        waitFor("row $i") { findViewHolderForAdapterPosition(i) != null }
        findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        idle()
    }

    private fun home() = start(MainActivity::class.java).mHomeFragment!!
    /**
     * peekNextStartedActivity leaves the intent queued for next, which checks its class and starts
     * it; this covers starts that happen only after a network reply.
     */
    private fun <T : Activity> await(cls: Class<T>): T {
        waitFor(cls.simpleName) { shadowOf(app).peekNextStartedActivity() != null }
        return next(cls)
    }

    /** The first job row of a type-grid list, opened. */
    private fun details(type: String): TaskDetailsActivity {
        val i = Intent(app, TaskListActivity::class.java).putExtra("type", type)
        rv(start(TaskListActivity::class.java, i), R.id.libs_recycler_view).tap(0)
        return next(TaskDetailsActivity::class.java).also { d -> waitFor("details") { d.text(R.id.tv_taskName) != "" } }
    }

    @Test
    fun tabsShowTheirFragmentsAndBackTwiceLeaves() {
        val m = start(MainActivity::class.java)
        val ids = listOf(R.id.tab1Button, R.id.tab2Button, R.id.tab3Button, R.id.tab4Button, R.id.tab5Button)
        val tags = listOf(HomeFragment.TAG, FindFragment.TAG, MsgFragment.TAG, MyFragment.TAG, ShopListFragment.TAG)
        // Visits the other four tabs, then returns to the first, which was already shown at start.
        for (i in listOf(1, 2, 3, 4, 0)) {
            m.click(ids[i])
            assertTrue(m.findViewById<View>(ids[i]).isSelected)
            val added = m.supportFragmentManager.fragments.filter { it.id == R.id.FrameLayout }
            // No tag appears twice, so returning to a tab adds no second fragment for it.
            assertEquals(added.size, added.map { it.tag }.toSet().size)
            // Exactly one fragment in the container is visible, and it is the fragment for the
            // clicked tab.
            assertEquals(listOf(tags[i]), added.filter { it.isVisible }.map { it.tag })
        }
        m.onBackPressed()
        // The first back press only warns with a toast; the second finishes the activity.
        assertEquals("再按一次退出哦", toast())
        assertFalse(m.isFinishing)
        m.onBackPressed()
        assertTrue(m.isFinishing)
    }

    @Test
    fun homeFillsFromBackendAndTypeGridOpensItsJobs() {
        val h = home()
        waitFor("banner") { h.mImageAdapter.realCount == 2 }
        val tabs = h.requireView().findViewById<LinearLayout>(R.id.indicator)
        assertEquals(8, tabs.childCount)
        for (i in 0..1) {
            // A tab click selects the tab, and its page loads two jobs. The wait reads the page
            // fragment's view, which stays null until the page is created.
            tabs.getChildAt(i).performClick()
            idle()
            assertTrue(tabs.getChildAt(i).isSelected)
            waitFor("tab $i jobs") { h.fragments[i].view?.findViewById<RecyclerView>(R.id.libs_recycler_view)?.count() == 2 }
        }
        // Emptying the list of tab 1, the page now shown, makes the reload by pull-to-refresh
        // observable.
        val list = h.fragments[1].requireView().findViewById<RecyclerView>(R.id.libs_recycler_view)
        (list.adapter as TaskAdapter).setDatas(listOf())
        h.requireView().findViewById<RefreshLayout>(R.id.refreshLayout).autoRefresh()
        // Each poll advances the clock 100 ms so the refresh's delayed steps run; the wait ends
        // when the cleared list holds its two jobs again.
        waitFor("pulled tab reloaded") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); list.count() == 2 }
        // The first cell of the type grid opens the task list for that type, titled with the
        // type's name and showing three jobs.
        h.requireView().findViewById<RecyclerView>(R.id.rec_type_list).tap(0)
        val l = next(TaskListActivity::class.java)
        assertEquals("躺家赚钱", l.text(R.id.libs_title_text))
        waitFor("type 2 jobs") { rv(l, R.id.libs_recycler_view).count() == 3 }
    }

    @Test
    fun pullToRefreshAfterRecreationReloadsTheShownTab() {
        // recreate destroys and rebuilds the activity, so the home fragment and its pages come
        // back through the fragment manager.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }.recreate()
        val h = main.get().supportFragmentManager.findFragmentByTag(HomeFragment.TAG) as HomeFragment
        fun list() = h.childFragmentManager.findFragmentByTag("f0")?.view?.findViewById<RecyclerView>(R.id.libs_recycler_view)
        waitFor("shown tab") { list()?.count() == 2 }
        (list()!!.adapter as TaskAdapter).setDatas(listOf())
        h.requireView().findViewById<RefreshLayout>(R.id.refreshLayout).autoRefresh()
        // The refresh must reach the page restored after recreation, not a page held from before
        // it.
        waitFor("shown tab reloaded") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); list()!!.count() == 2 }
    }

    @Test
    fun alertWithoutDataShowsNothingAndEnrollWaitsForItsJob() {
        login()
        perfectResume()
        // The backend answers from its seed, so removing the alert entry leaves the home reply
        // without alert data; finally restores the entry for later tests.
        val alert = seed.remove("alert")
        try {
            val h = home()
            waitFor("home") { h.mImageAdapter.realCount == 2 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertNull(h.childFragmentManager.findFragmentByTag("AlertInWindow"))
        } finally {
            seed.add("alert", alert)
        }
        // With the job detail route gone, the alert still shows, its job fetch ends in the
        // network-failure toast, and a tap on enroll then starts no activity.
        offline("api/index/job_detail") {
            val h = home()
            waitFor("alert") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                h.childFragmentManager.findFragmentByTag("AlertInWindow") != null
            }
            waitToast("网络请求失败，请稍后重试")
            h.childFragmentManager.findFragmentByTag("AlertInWindow")!!.requireView().click(R.id.tv_enroll)
            // settle drains the looper, so any start caused by the tap would be queued before the
            // check.
            settle()
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }

    @Test
    fun homeHeaderPicksCityAndOpensSearch() {
        val v = home().requireView()
        v.click(R.id.tv_home_location)
        val c = next(CityPickerActivity::class.java)
        // Picks the list row at position 1; the picker finishes and the header shows the picked
        // city.
        c.findViewById<ListView>(R.id.cp_city_list).performItemClick(null, 1, 1)
        idle()
        assertTrue(c.isFinishing)
        assertEquals("上海", v.text(R.id.tv_home_location))
        v.click(R.id.ll_home_search)
        next(SearchActivity::class.java)
    }

    @Test
    fun searchByHotWordAndKeywordEmptyToasts() {
        val s = start(SearchActivity::class.java)
        val hot = rv(s, R.id.rec_hot)
        val found = rv(s, R.id.rec_search_list)
        waitFor("hot words") { hot.count() == 5 }
        // Tapping the second hot word fills the box and runs its search.
        hot.tap(1)
        assertEquals("PS", s.text(R.id.et_search))
        waitFor("PS jobs") { found.count() == 2 }
        val box = s.findViewById<EditText>(R.id.et_search)
        box.setText("配音")
        s.click(R.id.tv_search)
        waitFor("配音 jobs") { found.count() == 3 }
        // A box holding only a space counts as empty and is refused with a toast.
        box.setText(" ")
        s.click(R.id.tv_search)
        assertEquals("请输入搜索内容", toast())
    }

    @Test
    fun signInOnceADayFromHome() {
        login()
        val h = home()
        fun sign() = h.requireView().click(R.id.img_home_qd).let {
            h.childFragmentManager.findFragmentByTag("SignInWindow")!!.also { it.requireView().click(R.id.tv_sign) }
        }
        val first = sign()
        waitToast("签到成功")
        // The first sign-in succeeds and dismisses the dialog; the second is refused for the day
        // and the dialog stays added, since SignInWindow dismisses only on success.
        assertFalse(first.isAdded)
        val again = sign()
        waitToast("今天已签到")
        assertTrue(again.isAdded)
    }

    @Test
    fun jobDetailsCollectCompanyAndApplyWithResume() {
        login()
        perfectResume()
        val d = details("2")
        assertEquals("短视频配音员", d.text(R.id.tv_taskName))
        assertEquals("星河文化传媒", d.text(R.id.tv_task_detais_gsmz))
        val sc = d.findViewById<TextView>(R.id.tv_task_detais_sc)
        // Two clicks turn the top compound drawable to the collected icon and then back; each
        // state is waited for until the drawable's resource id matches.
        for (icon in listOf(R.drawable.icon_task_detais_sc_true, R.drawable.icon_task_detais_sc)) {
            d.click(R.id.tv_task_detais_sc)
            waitFor("collect icon") { shadowOf(sc.compoundDrawablesRelative[1]).createdFromResId == icon }
        }
        // A pull while the detail route is gone must still end the refresh instead of leaving it
        // running.
        offline("api/index/job_detail") { d.findViewById<RefreshLayout>(R.id.mRefreshLayout).pullEnds() }
        d.click(R.id.ll_task_details_gsxq)
        val c = next(CompanyInfoActivity::class.java)
        waitFor("company") { c.text(R.id.tv_company_name) == "星河文化传媒" }
        // The company page lists that company's four jobs.
        assertEquals(4, rv(c, R.id.rec_company_jobs).count())
    }

    @Test
    fun applyWithoutResumeFillsItThenAppliesAndAlertAdApplies() {
        login()
        val d = details("3")
        // Without a resume, the apply tap opens the resume form, which is filled with the first
        // option of each picker and then submitted.
        d.click(R.id.tv_task_detais_ljbm)
        val r = await(ResumeInfoActivity::class.java)
        r.findViewById<EditText>(R.id.et_real_name).setText("李四")
        r.click(R.id.tv_sex)
        pick(0)
        r.click(R.id.tv_age)
        pick(0)
        r.findViewById<EditText>(R.id.et_introduce).setText("会配音")
        r.click(R.id.tv_submit)
        val ok = await(GetTaskSuccessActivity::class.java)
        // The success page hides the copy row in this flow, and both the form and the details page
        // have finished.
        assertEquals(View.GONE, ok.findViewById<View>(R.id.tv_getTask_fzwx).visibility)
        assertTrue(r.isFinishing && d.isFinishing)

        val h = home()
        waitFor("alert") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            h.childFragmentManager.findFragmentByTag("AlertInWindow") != null
        }
        val w = h.childFragmentManager.findFragmentByTag("AlertInWindow") as com.melrono.task.ui.view.AlertInWindow
        assertEquals("新人专享任务", w.requireView().text(R.id.tv_title))
        // Reading mJobDetailBean throws until the alert's job is set, so the wait retries the
        // read.
        waitFor("alert job") { runCatching { w.mJobDetailBean }.isSuccess }
        w.requireView().click(R.id.tv_enroll)
        assertEquals("复制微信号：xinghe_dub", await(GetTaskSuccessActivity::class.java).text(R.id.tv_getTask_fzwx))
    }

    @Test
    fun jobDetailsExpandVideoGuaranteeAndSuccessPage() {
        login()
        perfectResume()
        com.melrono.task.app.MyApplication.initThird()
        val d = details("2")
        val zk = d.findViewById<TextView>(R.id.tv_task_detais_zk)
        // The collapsed description length, compared after expanding and again after collapsing.
        val short = d.text(R.id.tv_task_detais_gwxq).length
        d.click(R.id.tv_task_detais_zk)
        assertTrue(zk.text == "收起" && d.text(R.id.tv_task_detais_gwxq).length > short)
        d.click(R.id.tv_task_detais_zk)
        assertEquals(short, d.text(R.id.tv_task_detais_gwxq).length)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.videoView).visibility)
        val rec = rv(d, R.id.rec_task_detailsList)
        fun firstId() = (rec.adapter as TaskAdapter).datas[0].job_id
        waitFor("recommended") { rec.count() == 3 }
        val before = firstId()
        d.click(R.id.tv_task_detais_hyp)
        // The other-batch button must load three different jobs, detected by a new first id.
        waitFor("another batch") { rec.count() == 3 && firstId() != before }
        d.click(R.id.ll_task_yx)
        next(GuaranteeActivity::class.java)
        // Events logged before the apply are skipped, so exactly one new event is expected after
        // the copy tap.
        val events = com.umeng.analytics.MobclickAgent.getEvents().size
        d.click(R.id.tv_task_detais_ljbm)
        val ok = await(GetTaskSuccessActivity::class.java)
        assertTrue(d.isFinishing)
        assertEquals("复制微信号：xinghe_dub", ok.text(R.id.tv_getTask_fzwx))
        ok.click(R.id.tv_getTask_fzwx)
        val clip = ok.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!
        // Copying places only the id on the clipboard, without the label prefix shown on the
        // button.
        assertEquals("xinghe_dub", clip.getItemAt(0).text)
        assertEquals("__finish_payment", com.umeng.analytics.MobclickAgent.getEvents().drop(events).single().id)
        // A failing pull on the success page's list must still end the refresh.
        offline("api/index/recommend_job") { ok.findViewById<RefreshLayout>(R.id.libs_refresh_layout).pullEnds() }
    }

    @Test
    fun findTabShowsItsTwoTabsAndOpensRecommended() {
        val m = start(MainActivity::class.java)
        m.click(R.id.tab2Button)
        val f = m.mFindFragment!!
        val v = f.requireView()
        // The find tab's first page fragment exists at once; the second is created only after
        // switching, hence the wait below.
        assertTrue(f.childFragmentManager.findFragmentByTag("f0") is PostTaskFragment)
        v.click(R.id.tv_find_tab2)
        assertEquals(1, v.findViewById<ViewPager2>(R.id.vp_find).currentItem)
        assertTrue(v.findViewById<View>(R.id.tv_find_tab2).isSelected)
        waitFor("other tasks") { f.childFragmentManager.findFragmentByTag("f1") is OtherTaskFragment }
        v.click(R.id.tv_find_recommend)
        val r = next(RecommendedTaskActivity::class.java)
        assertEquals("推荐任务", r.text(R.id.libs_title_text))
        waitFor("recommended") { rv(r, R.id.libs_recycler_view).count() == 3 }
        r.click(R.id.tv_task_type)
        // Picking row 2 of the sort picker sets the label to that option's text.
        pick(2)
        assertEquals("薪资最高", r.text(R.id.tv_task_type))
    }
}
