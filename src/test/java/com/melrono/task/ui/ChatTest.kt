/*
 * Tests the consult chat built on the Rong IM client. signIn initialises the client and logs a new
 * user in. It then connects with the rc_token from the login reply, or stays unconnected. consult
 * opens a job page, taps the consult button and follows the conversation screen it starts. cards
 * counts the rows in that conversation's message list.
 */
package com.melrono.task.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrono.task.AppTest
import com.melrono.task.R
import com.melrono.task.app.MyApplication
import com.melrono.task.app.RongIMManage
import com.melrono.task.app.UserInfoManage
import com.melrono.task.ui.activity.MainActivity
import com.melrono.task.ui.activity.home.TaskDetailsActivity
import io.rong.imkit.conversation.RongConversationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation.ConversationType.PRIVATE
import io.rong.imlib.model.Message
import io.rong.imlib.model.TextMessage
import com.melrono.task.bean.im.TaskTextMessage
import org.robolectric.Shadows.shadowOf

class ChatTest : AppTest() {
    private fun signIn(connect: Boolean) {
        MyApplication.initRongIMClient()
        val token = login().rc_token
        if (connect) RongIMManage.connect(token, 0)
        idle()
    }

    private fun job(id: String) = start(TaskDetailsActivity::class.java,
        Intent(app, TaskDetailsActivity::class.java).putExtra("job_id", id))
        .also { a -> waitFor("job $id") { a.text(R.id.tv_taskName).isNotEmpty() } }

    /** Taps 咨询 on the job's page and follows the conversation it opens. */
    private fun consult(id: String): RongConversationActivity {
        job(id).click(R.id.tv_task_zx)
        return next(RongConversationActivity::class.java)
    }

    private fun Activity.cards() = findViewById<RecyclerView>(R.id.rc_message_list).adapter!!.itemCount

    /**
     * findViewById may return null here, so an absent view reads as null instead of failing.
     */
    private fun Activity.shown(id: Int) = findViewById<TextView?>(id)?.text?.toString()

    @Test
    fun consultSendsOneCardPerJobQuickReplySendsAndLogoutDisconnects() {
        signIn(true)
        assertEquals(1, consult("1").cards())
        // Consulting job 1 again adds no card, while job 2 brings the count to 2, so both job
        // cards land in one conversation.
        assertEquals(1, consult("1").cards())
        val chat = consult("2")
        assertEquals(2, chat.cards())
        val phrase = chat.findViewById<LinearLayout>(R.id.rc_quick_reply_list).getChildAt(0) as TextView
        assertEquals("你好，现在还招人吗？", phrase.text.toString())
        phrase.performClick()
        idle()
        // The quick-reply phrase is sent as one more message, giving three rows.
        assertEquals(3, chat.cards())
        UserInfoManage.getInstance().logOut()
        // Logging out through UserInfoManage must also disconnect the IM client.
        assertEquals(RongIMClient.ConnectionStatus.DISCONNECTED, RongIMClient.getInstance().currentConnectionStatus)
    }

    @Test
    fun msgTabListsMerchantByNameWithJobCard() {
        signIn(true)
        consult("1")
        val main = start(MainActivity::class.java)
        main.click(R.id.tab3Button)
        waitFor("merchant name") { main.shown(R.id.rc_conversation_title) == "星河文化传媒" }
        // The conversation list shows the merchant's name as the title and the job-card label as
        // the preview.
        assertEquals("[职位消息]", main.shown(R.id.rc_conversation_content))
    }

    @Test
    fun tappingTheCardOpensThatJob() {
        signIn(true)
        val chat = consult("2")
        assertEquals("有声书朗读", chat.shown(R.id.tv_title))
        chat.findViewById<View>(R.id.content).performClick()
        // The card carries its job id into the intent of the details page.
        assertEquals("2", next(TaskDetailsActivity::class.java).intent.getStringExtra("job_id"))
    }

    @Test
    fun notConnectedToastsAndOpensNothing() {
        signIn(false)
        job("1").click(R.id.tv_task_zx)
        // Without a connection the consult tap only shows a toast, and no activity start is
        // queued.
        assertEquals("融云未连接成功 打开失败", toast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun arrivingJobCardIsInterceptedAndTextNotifies() {
        signIn(true)
        val notes = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        // A job card from sender 801 is intercepted and raises no notification, while a plain text
        // message from the same sender raises exactly one.
        RongIMClient.getInstance().receiveMessage(Message.obtain("801", PRIVATE, TaskTextMessage.obtain("{}")))
        idle()
        assertEquals(0, notes.allNotifications.size)
        RongIMClient.getInstance().receiveMessage(Message.obtain("801", PRIVATE, TextMessage.obtain("还招人吗")))
        idle()
        assertEquals(1, notes.allNotifications.size)
    }
}
