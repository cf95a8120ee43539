/*
 * Base for the Robolectric tests. It starts one BackendServer per JVM and points the app's API URL
 * at it. It then offers helpers to build request bodies, log in, read and alter the server's
 * private state, and drive screens. The main looper stays paused, so almost every helper idles it
 * after acting. waitFor polls with real sleeps because replies arrive on other threads.
 * catchCrashes and settle bracket each test, so late replies are drained and escaped exceptions
 * fail the test.
 */
package com.melrono.task

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.evrirex.net_retrofitlibrary.JsonPostUtil
import com.evrirex.ui_mvplibrary.ui.view.RefreshLayout
import com.google.gson.JsonObject
import com.melrono.task.app.UserInfoManage
import com.melrono.task.bean.login.LoginBean
import com.melrono.task.net.AppNetManage
import com.melrono.task.net.AppNetService
import com.scwang.smart.refresh.layout.constant.RefreshState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The backend stand-in on a free port, with the app pointed at it; helpers that drive the screens. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /**
         * Port 0 lets the system pick a free port; the property is set from the port actually
         * bound.
         */
        val server: BackendServer by lazy {
            BackendServer.start(0).also { System.setProperty("task.api.url", "http://127.0.0.1:${it.port()}/") }
        }
        /**
         * Shared by all tests in the JVM, so each newPhone call yields a number not used before:
         * 13800000000, then 13800000001.
         */
        private var phones = 13800000000L
    }

    /**
     * Touching server forces the lazy start before a test can use api.
     */
    init { server }

    val api: AppNetService get() = AppNetManage.getApi(AppNetService::class.java)

    val app get() = RuntimeEnvironment.getApplication()

    fun body(vararg p: Pair<String, String>) = JsonPostUtil.getNormalBody(mapOf(*p))

    fun newPhone() = (phones++).toString()

    /** Logs a new user in with an SMS code, as the login screen does, and keeps the login. */
    fun login(phone: String = newPhone()): LoginBean = runBlocking {
        api.postSmsCode(body("phone" to phone, "type" to "login"))
        api.postSmsLogin(body("phone" to phone, "code" to server.smsCode(phone, "login"))).data.also { UserInfoManage.getInstance().saveLogin(it) }
    }

    fun perfectResume() = runBlocking {
        api.postPerfectResume(body("real_name" to "张三", "sex" to "1", "age" to "20", "introduce" to "会剪辑", "type_id" to "1"))
    }

    /**
     * Reads a private field of the server by reflection; the cast is unchecked, so a wrong T fails
     * only where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> backend(field: String) = BackendServer::class.java.getDeclaredField(field).apply { isAccessible = true }.get(server) as T

    /** The backend's seed data, which its answers read. */
    val seed: JsonObject get() = backend("seed")

    /** Runs block while the backend lacks the route, so that request fails as with no network. */
    fun <T> offline(route: String, block: () -> T): T {
        val routes = backend<MutableMap<String, Any>>("routes")
        // The !! fails at once for a route the server does not have; finally puts the route back
        // even if block throws.
        val kept = routes.remove(route)!!
        try { return block() } finally { routes[route] = kept }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private var crash: Throwable? = null

    /** An exception that escapes a coroutine would crash the app: it fails the test. */
    @Before
    fun catchCrashes() = Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }

    /** Lets replies still in flight reach the main looper before the next test resets it. */
    @After
    fun settle() {
        // Twenty rounds of idling and 15 ms sleeps let slow replies post and run; a crash recorded
        // during the test or this drain is then rethrown.
        repeat(20) { idle(); Thread.sleep(15) }
        crash?.let { throw it }
    }

    /** Pulls to refresh and waits for the refresh to end. */
    fun RefreshLayout.pullEnds() {
        autoRefresh()
        waitFor("refresh end") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); state == RefreshState.None }
    }

    fun waitFor(what: String, cond: () -> Boolean) {
        // Wall-clock deadline of 8 s. The condition is checked before the deadline, so a condition
        // that becomes true at the last poll still passes.
        val end = System.currentTimeMillis() + 8000
        while (true) {
            idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    /** Starts the activity that the app asked for last, after checking its class. */
    fun <T : Activity> next(cls: Class<T>): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: throw AssertionError("no activity started, expected ${cls.simpleName}")
        // The started intent itself is reused, so extras such as job_id reach the new activity.
        assertEquals(cls.name, intent.component!!.className)
        return start(cls, intent)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun waitToast(text: String) = waitFor("toast $text") { toast() == text }

    fun dialog(activity: FragmentActivity, tag: String): View =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Picks row i of the options picker (an AlertDialog list) and confirms. */
    fun pick(i: Int) = (latestDialog() as AlertDialog).run {
        shadowOf(this).clickOnItem(i); getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
    }

    /**
     * Taps the words in the text view as a finger does, through its movement method. Robolectric's
     * text layout maps a touch only to a line's ends, so the words must end the text.
     */
    fun tapWords(tv: TextView, words: String) {
        // Before its first layout the view has no Layout, so it is measured with unspecified specs
        // and laid out at its measured size.
        val layout = tv.layout ?: tv.run { measure(0, 0); layout(0, 0, measuredWidth, measuredHeight); layout }
        // Aims one character into the words: words at index 4 put the touch at offset 5, and words
        // not found give offset 0.
        val at = tv.text.indexOf(words) + 1
        val line = layout.getLineForOffset(at)
        val x = layout.getPrimaryHorizontal(at) + tv.totalPaddingLeft
        val y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + tv.totalPaddingTop
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) tv.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        idle()
    }

    fun View.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
}
