/*
 * Robolectric tests of the start-up path from LauncherActivity. A first start shows the
 * AgreementWindow dialog. Agreeing runs the version check and then opens LogInActivity with "form"
 * 1, or MainActivity once a user is logged in. Disagreeing finishes the launcher. The update test
 * changes the shared seed data, so it must restore it for the other tests that read it.
 */
package com.melrono.task.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.melrono.task.AppTest
import com.melrono.task.R
import com.melrono.task.ui.activity.LauncherActivity
import com.melrono.task.ui.activity.MainActivity
import com.melrono.task.ui.activity.TextActivity
import com.melrono.task.ui.activity.my.LogInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class LaunchTest : AppTest() {
    private fun agreement(launcher: LauncherActivity) = dialog(launcher, "AgreementWindow")

    @Test
    fun firstLaunchAgreeGoesToLoginThenLaterLaunchesSkipTheDialog() {
        val launcher = start(LauncherActivity::class.java)
        assertTrue(agreement(launcher).text(R.id.tv_content).contains("隐私政策"))
        agreement(launcher).click(R.id.txt_agree)
        // The jump does not happen inside the click, so the test polls until an activity start is
        // recorded before checking that it is the login screen.
        waitFor("login screen") { shadowOf(launcher).peekNextStartedActivity() != null }
        assertEquals(1, next(LogInActivity::class.java).intent.getIntExtra("form", 0))
        assertTrue(launcher.isFinishing)

        login()
        // After login, a fresh launcher finds no agreement dialog, so the acceptance outlives the
        // first launcher instance.
        val again = start(LauncherActivity::class.java)
        assertNull(again.supportFragmentManager.findFragmentByTag("AgreementWindow"))
        // Each poll drains pending work and moves the main looper clock on by one second, so a
        // start posted with a delay can fire; without that, the launcher would not finish.
        waitFor("version check") { idle(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); again.isFinishing }
        next(MainActivity::class.java)
    }

    @Test
    fun failedVersionCheckStillGoesToLogin() = offline("api/index/version") {
        val launcher = start(LauncherActivity::class.java)
        agreement(launcher).click(R.id.txt_agree)
        waitToast("网络请求失败，请稍后重试")
        waitFor("login screen") { launcher.isFinishing }
        assertEquals(1, next(LogInActivity::class.java).intent.getIntExtra("form", 0))
    }

    @Test
    fun agreementLinksOpenPrivacyPolicyAndUserAgreement() {
        val launcher = start(LauncherActivity::class.java)
        // Fires the first clickable span in the agreement text, which must open TextActivity with
        // type 3; the user-agreement words give type 2.
        val content = agreement(launcher).findViewById<TextView>(R.id.tv_content)
        (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java)[0].onClick(content) }
        val privacy = next(TextActivity::class.java)
        assertEquals(3, privacy.intent.getIntExtra("type", 0))
        waitFor("privacy policy") { privacy.text(R.id.libs_title_text) == "隐私政策" }
        tapWords(content, "用户协议")
        assertEquals(2, next(TextActivity::class.java).intent.getIntExtra("type", 0))
    }

    @Test
    fun disagreeClosesTheApp() {
        val launcher = start(LauncherActivity::class.java)
        agreement(launcher).click(R.id.txt_disagree)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun newerServerVersionAsksToDownloadAndCancelGoesOn() {
        val version = seed.getAsJsonObject("version")
        // Raising version_code to 2 makes the server report a version that triggers the update
        // prompt. The finally block sets it back to 1, so other tests sharing the seed get no
        // prompt.
        version.addProperty("version_code", 2)
        try {
            val launcher = start(LauncherActivity::class.java)
            agreement(launcher).click(R.id.txt_agree)
            waitFor("update dialog") { latestDialog() is AlertDialog && latestDialog().isShowing }
            (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            val view = shadowOf(launcher).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(version.get("download_url").asString, view.dataString)
            // Accepting opens the download URL with ACTION_VIEW but leaves the launcher running
            // instead of moving on.
            assertTrue(!launcher.isFinishing)
            val again = start(LauncherActivity::class.java)
            waitFor("update dialog again") { latestDialog().isShowing }
            (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            waitFor("jump after cancel") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); again.isFinishing }
            next(LogInActivity::class.java)
        } finally {
            version.addProperty("version_code", 1)
        }
    }
}
