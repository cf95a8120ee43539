/*
 * Drives shared list, timer and activity-finishing behaviour through real screens on Robolectric's
 * paused main looper, advancing its clock wherever the app waits on delays. Paging is checked on
 * the collection list and the countdown on the phone-change code button. Finishing by class is
 * checked through a task list, two job-detail pages and an apply.
 */
package com.melrono.task

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrirex.ui_mvplibrary.bean.BaseEventBusBean
import com.evrirex.ui_mvplibrary.ui.view.RefreshLayout
import com.melrono.task.ui.activity.home.GetTaskSuccessActivity
import com.melrono.task.ui.activity.home.TaskDetailsActivity
import com.melrono.task.ui.activity.home.TaskListActivity
import com.melrono.task.ui.activity.my.ChangePhoneActivity
import com.melrono.task.ui.activity.my.MyCollectionListActivity
import com.melrono.task.ui.fragment.TaskAdapter
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class LibraryTest : AppTest() {
    private val clock get() = shadowOf(Looper.getMainLooper())

    /**
     * Advances the looper 20 ms per poll so delayed layout passes run until row 0 is bound, then
     * taps that row.
     */
    private fun RecyclerView.tapFirst() {
        waitFor("row") { clock.idleFor(Duration.ofMillis(20)); findViewHolderForAdapterPosition(0) != null }
        findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
    }

    @Test
    fun listPaging() {
        login()
        runBlocking { for (id in 1..11) api.postCollectAdd(body("job_id" to "$id")) }
        val screen = start(MyCollectionListActivity::class.java)
        val adapter = screen.findViewById<RecyclerView>(R.id.libs_recycler_view).adapter as TaskAdapter
        val refresh = screen.findViewById<RefreshLayout>(R.id.libs_refresh_layout)
        // Eleven collected jobs arrive as a first page of ten; the load-more then brings the
        // eleventh.
        waitFor("page 1") { adapter.itemCount == 10 }
        assertTrue(refresh.autoLoadMore())
        waitFor("page 2") { clock.idleFor(Duration.ofMillis(100)); adapter.itemCount == 11 }
        // The newest collection comes first, so ids run from 11 down to 1.
        assertEquals((11 downTo 1).map { "$it" }, adapter.datas.map { it.job_id })
        clock.idleFor(Duration.ofSeconds(2))
        // Once every item is loaded, a further load-more is refused.
        assertFalse(refresh.autoLoadMore())
        EventBus.getDefault().post(BaseEventBusBean.refreshUserMyCollectionListBean())
        // The refresh event reloads from page 1, so the list drops back to ten rows.
        waitFor("page 1 again") { adapter.itemCount == 10 }
    }

    @Test
    fun countTimerLabels() {
        val screen = start(ChangePhoneActivity::class.java)
        val code = screen.findViewById<TextView>(R.id.tv_login_getCode)
        screen.click(R.id.tv_login_getCode)
        clock.idleFor(Duration.ofSeconds(30))
        // the paused clock ticks exactly on the second: 30000 ms left shows 30 + 1
        assertEquals("31s", code.text.toString())
        assertFalse(code.isClickable)
        // A further 30 s ends the countdown and restores both the label and clickability.
        clock.idleFor(Duration.ofSeconds(30))
        assertEquals("获取验证码", code.text.toString())
        assertTrue(code.isClickable)
    }

    @Test
    fun finishActivityByClass() {
        login()
        perfectResume()
        val intent = Intent(app, TaskListActivity::class.java)
        val list = start(TaskListActivity::class.java, intent.putExtra("type", "2"))
        list.findViewById<RecyclerView>(R.id.libs_recycler_view).tapFirst()
        val first = next(TaskDetailsActivity::class.java)
        first.findViewById<RecyclerView>(R.id.rec_task_detailsList).tapFirst()
        val second = next(TaskDetailsActivity::class.java)
        waitFor("job detail") { second.findViewById<TextView>(R.id.tv_task_detais_ljbm).hasOnClickListeners() }
        second.click(R.id.tv_task_detais_ljbm)
        // Applying from the second details page finishes both details pages, while the list
        // beneath them stays open.
        waitFor("apply") { second.isFinishing }
        assertTrue(first.isFinishing)
        assertFalse(list.isFinishing)
        next(GetTaskSuccessActivity::class.java)
    }
}
