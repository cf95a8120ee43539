/*
 * Wires the Rong IM chat SDK into the app and handles job-card chats with merchants. init must run
 * first: it sets quick replies, notification filtering, list processing, the custom message type
 * with its renderers, removes forwarding, and installs a user-info callback. connect and logout
 * then manage the session. routeToConversationActivity opens a chat about a job, first sending a
 * job card unless the newest card already names that job. The nested providers draw that card: in
 * full in the chat page, and as a fixed label in the conversation list.
 */
package com.melrono.task.app

import android.app.Application
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrono.task.R
import com.melrono.task.bean.JobDetailBean
import com.melrono.task.bean.TagListBean
import com.melrono.task.bean.im.TaskTextMessage
import com.melrono.task.bean.my.UserInfoBean
import com.melrono.task.ui.activity.MainActivity
import com.melrono.task.ui.activity.home.TaskDetailsActivity
import com.melrono.task.ui.fragment.TagAdapter
import com.orhanobut.logger.Logger
import com.evrirex.other_toolslibrary.tools.JsonTools
import com.evrirex.other_toolslibrary.utils.ToastUtils
import com.evrirex.ui_mvplibrary.interfaces.OnAppListener

import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imkit.config.DataProcessor
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.conversationlist.provider.BaseConversationProvider
import io.rong.imkit.conversationlist.provider.PrivateConversationProvider
import io.rong.imkit.feature.forward.ForwardClickActions
import io.rong.imkit.feature.quickreply.IQuickReplyProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.notification.NotificationConfig
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.userinfo.UserDataProvider
import io.rong.imkit.utils.RouteUtils
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo

import java.util.ArrayList

/**
 * A singleton, so the SDK setup, the interceptor and the providers are shared by the whole
 * process.
 */
object RongIMManage {


    /**
     * 初始化 融云
     */
    fun init(mApplication: Application, appKey: String, enablePush: Boolean) {
        // Each call builds a new list of the same three fixed phrases, whatever the conversation
        // type.
        RongConfigCenter.featureConfig().enableQuickReply(object : IQuickReplyProvider {
            override fun getPhraseList(conversationType: Conversation.ConversationType?): List<String> {
                //快捷回复短语
                val list = ArrayList<String>()
                list.add("你好，现在还招人吗？")
                list.add("请问该岗位的工作地点在哪里？")
                list.add("你好我对该岗位很感兴趣，可以聊聊吗？")
                return list
            }
        })
        RongIM.init(mApplication, appKey, enablePush)
        //消息中携带用户信息
        RongUserInfoManager.getInstance().setMessageAttachedUserInfo(true)

        // 拦截器
        setInterceptor()
        // 会话列表数据处理
        setDataProcessor()
        //替换单聊会话列表展示
        setProviderManager()
        //注册消息
        val list = ArrayList<Class<out MessageContent>>()
        // Registering TaskTextMessage lets the client handle job-card messages;
        // TaskMessageItemProvider, registered next, draws them in the chat page.
        list.add(TaskTextMessage::class.java)
        RongIMClient.registerMessageType(list)
        // 聊天页面消息自定义
        RongIM.registerMessageTemplate(TaskMessageItemProvider())

        // 聊天页面更多功能列表 移除转发
        val conversationConfig = RongConfigCenter.conversationConfig()
        val moreClickActions = conversationConfig.moreClickActions
        val tempList = ArrayList<IClickActions>()
        // Matches are collected first and removed after the loop, because removing inside the
        // for-each would change the list while it is being iterated.
        for (moreClickAction in moreClickActions) {
            if (moreClickAction is ForwardClickActions) {
                tempList.add(moreClickAction)
            }
        }
        moreClickActions.removeAll(tempList)

        //通过回调形式提供用户信息
        RongUserInfoManager.getInstance().setUserInfoProvider(object : UserDataProvider.UserInfoProvider {
            // Returns at once a UserInfo whose name is the user id itself. The real profile is
            // fetched through MainActivity.getUserInfo and pushed into the cache when its callback
            // fires.
            override fun getUserInfo(userId: String): UserInfo? {
                MainActivity.getUserInfo(userId, object : OnAppListener.OnBackListener<UserInfo> {
                    override fun OnBack(t: UserInfo) {
                        RongUserInfoManager.getInstance().refreshUserInfoCache(t)
                    }
                })

                return UserInfo(userId, userId, Uri.parse(""))
            }
        }, true
        )

    }

    /**
     * Only non-empty tokens reach the SDK. Results are only logged, with no retry, so a failed
     * connection leaves the app disconnected until connect is called again.
     */
    fun connect(token : String?, timeLimit:Int) {
        if (token ==null || token.isEmpty()){
            ToastUtils.show("融云连接失败token为空")
            return
        }
        RongIM.connect(token, timeLimit, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String?) {
                Logger.i( "融云连接成功")
            }
            override fun onError(errorCode: RongIMClient.ConnectionErrorCode?) {
                // Expired token and timeout are told apart only in the log text; every other error
                // code goes to the generic branch.
                if (errorCode == RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_EXPIRE) {
                    Logger.i("融云连接失败 token过期"+ JsonTools.toJSON(errorCode))
                } else if (errorCode == RongIMClient.ConnectionErrorCode.RC_CONNECT_TIMEOUT) {
                    Logger.i("融云连接失败 超时"+JsonTools.toJSON(errorCode))

                } else {
                    Logger.i("融云连接失败"+JsonTools.toJSON(errorCode))
                }


            }
            override fun onDatabaseOpened(code: RongIMClient.DatabaseOpenStatus?) {
                if (RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS == code) {
                    Logger.i( "融云数据库打开成功")
                } else {
                    Logger.i( "融云数据库打开失败")
                }
            }
        })
    }

    fun logout(){
        RongIM.getInstance().logout()
    }

    fun routeToConversationActivity(context: Context, bean: JobDetailBean) {
        val status = RongIM.getInstance().currentConnectionStatus
        // Only a status whose value is 0 counts as connected here; any other status shows a toast
        // and opens nothing.
        if (status.value != 0) {
            ToastUtils.show("融云未连接成功 打开失败")
            return
        }
        val type = Conversation.ConversationType.PRIVATE
        val id = bean.merchant.id
        // Asks for at most one stored message with object name "task:TxtMsg" in the private chat
        // with this merchant, starting from -1, meaning the newest.
        RongIMClient.getInstance().getHistoryMessages(type, id, "task:TxtMsg", -1,
            1, object : RongIMClient.ResultCallback<List<Message?>?>() {
                override fun onSuccess(list: List<Message?>?) {
                    if (list == null || list.isEmpty()) {
                        sendTaskMessage(context, bean)
                    } else {
                        // The newest card's JSON body is read back as a JobDetailBean. This is the
                        // same form sendTaskMessage writes, so job ids can be compared.
                        val message = list[0]?.content as TaskTextMessage
                        val lastBean = JsonTools.fromJson(message.content, JobDetailBean::class.java)
                        // Example: the last card has job_id 12; opening job 12 goes straight to
                        // the chat, while opening job 15 first sends a new card for job 15.
                        if (lastBean.job_id == bean.job_id) { // 聊天内容是 要聊的工作
                            RouteUtils.routeToConversationActivity(context, type, id)
                        } else {
                            sendTaskMessage(context, bean)
                        }
                    }
                }

                // A failed history lookup is treated like an empty history, so a card is still
                // sent.
                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    sendTaskMessage(context, bean)
                }
            })
    }

    //发送职位消息
    fun sendTaskMessage(context: Context, bean: JobDetailBean) {
        val type = Conversation.ConversationType.PRIVATE
        val id = bean.merchant.id
        // The whole JobDetailBean is serialized as the message body, which TaskMessageItemProvider
        // later parses to draw the card.
        val textMessage = TaskTextMessage.obtain(JsonTools.toJSON(bean))
        val message = Message.obtain(id, type, textMessage)
        // "[职位消息]" is passed as the push content and no push data is attached.
        IMCenter.getInstance().sendMessage(message, "[职位消息]", null as String?,
            object : IRongCallback.ISendMessageCallback {
                //消息发送成功
                override fun onSuccess(message: Message?) {
                    // The chat opens only after the card is stored and sent; on failure the user
                    // stays put and sees a toast.
                    RouteUtils.routeToConversationActivity(context, type, id)
                }

                //消息发送失败
                override fun onError(
                    message: Message?,
                    errorCode: RongIMClient.ErrorCode?,
                ) {
                    ToastUtils.show("职位消息发送失败")
                }

                override fun onAttached(message: Message?) {
                }
            })
    }

    fun setRefreshUserInfoCache(userInfoBean: UserInfoBean) {
        // Updates both the cached profile for this uid and the current-user profile, so messages
        // that carry user info use the new name and avatar.
        val userInfo =
            UserInfo(userInfoBean.uid, userInfoBean.nick_name, Uri.parse(userInfoBean.avatarString))
        RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo)
        RongUserInfoManager.getInstance().setCurrentUserInfo(userInfo)
    }

    /**
     * 替换单聊会话列表展示
     */
    fun setProviderManager() {
        // Swaps the SDK's private-chat row renderer for CustomConversationProvider, so private
        // rows get the job-card label.
        val conversationListConfig = RongConfigCenter.conversationListConfig()
        val providerManager = conversationListConfig.providerManager
        providerManager.replaceProvider(
            PrivateConversationProvider::class.java,
            CustomConversationProvider()
        )
    }

    /**
     * 列表消息过滤
     */
    fun setDataProcessor() {
        val conversationListConfig = RongConfigCenter.conversationListConfig()
        // Installs MyDataProcessor, which limits the conversation list to private chats.
        val dataProcessor: DataProcessor<Conversation> = MyDataProcessor()
        conversationListConfig.setDataProcessor(dataProcessor)
    }

    /**
     * 拦截器
     */
    fun setInterceptor() {
        val notificationConfig = RongConfigCenter.notificationConfig()
        val interceptor: NotificationConfig.Interceptor = object : NotificationConfig.Interceptor {
            // Returning true suppresses the notification, so job-card messages never raise one; a
            // null message is not suppressed.
            override fun isNotificationIntercepted(message: Message?): Boolean {
                return if (message == null) {
                    false
                } else isTaskMessage(message.content)
            }

            // Every message that gets through is marked high priority.
            override fun isHighPriorityMessage(message: Message?): Boolean {
                return true
            }

            // The SDK's pending intent and channel are passed through unchanged.
            override fun onPendingIntent(pendingIntent: PendingIntent?, intent: Intent?): PendingIntent? {
                return pendingIntent
            }

            override fun onRegisterChannel(defaultChannel: NotificationChannel?): NotificationChannel? {
                return defaultChannel
            }
        }
        notificationConfig.setInterceptor(interceptor)
    }


    /**
     * Shared by the interceptor and the list provider; it is false for null and for every other
     * content type.
     */
    fun isTaskMessage(messageContent: MessageContent?): Boolean {
        return messageContent is TaskTextMessage
    }

    class MyDataProcessor : DataProcessor<Conversation> {
        /**
         * Only private conversations appear in the list.
         */
        override fun supportedTypes(): Array<Conversation.ConversationType> {
            return arrayOf(
                Conversation.ConversationType.PRIVATE
            )
        }

        /**
         * 分组聚合处理
         */
        override fun isGathered(conversationType: Conversation.ConversationType): Boolean {
            //按照具体需求处理
            return false
        }

        /**
         * No filtering: the list is returned as given.
         */
        override fun filtered(collection: List<Conversation>): List<Conversation>? {
            return collection
        }
    }
    /**
     * 会话列表 职位消息显示处理
     */
    class CustomConversationProvider : BaseConversationProvider() {
        /**
         * 是否自定义的会话类型
         *
         * @param item 需要处理的会话
         * @return 是否支持
         */
        override fun isItemViewType(item: BaseUiConversation?): Boolean {
            // Accepts whatever the base provider accepts, so every private row now renders through
            // this class.
            return super.isItemViewType(item)
        }

        /**
         * 会话类型的布局 不需要修改
         */
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            return super.onCreateViewHolder(parent, viewType)
        }

        /**
         * 会话类型消息 内容处理
         *
         * @param holder 布局holder
         * @param uiConversation ui 层会话数据模型
         * @param position 位置
         * @param mData 会话列表集合
         * @param listener item 点击事件回调
         */
        override fun bindViewHolder(
            holder: ViewHolder?,
            uiConversation: BaseUiConversation?,
            position: Int,
            mData: MutableList<BaseUiConversation?>?,
            listener: IViewProviderListener<BaseUiConversation?>?,
        ) {
            if (uiConversation == null) {
                super.bindViewHolder(holder, uiConversation, position, mData, listener)
                return;
            }
            // The base provider fills the whole row first; the label below then overwrites only
            // its content text.
            super.bindViewHolder(holder, uiConversation, position, mData, listener)
            // When the newest message is a job card, the row shows "[职位消息]" instead of the SDK's
            // summary.
            if (isTaskMessage(uiConversation.mCore.latestMessage)) {
                holder!!.setText(R.id.rc_conversation_content,
                    "[职位消息]", TextView.BufferType.SPANNABLE)
            }

        }

    }

    //聊天页面 职位消息展示
    class TaskMessageItemProvider : BaseMessageItemProvider<TaskTextMessage>() {
        /**
         * Read state is hidden for job cards.
         */
        init {
            mConfig.showReadState = false
        }

        /**
         * Messages flagged as destruct are left to other providers.
         */
        override fun isMessageViewType(messageContent: MessageContent?): Boolean { // 判断消息类型
            return messageContent is TaskTextMessage && !messageContent.isDestruct
        }

        override fun onCreateMessageContentViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): ViewHolder { //消息的布局信息
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.task_message_item, parent, false)
            return ViewHolder(parent.context, view)
        }

        override fun bindMessageContentViewHolder(
            holder: ViewHolder,
            parentHolder: ViewHolder,
            t: TaskTextMessage,
            uiMessage: UiMessage,
            position: Int,
            list: List<UiMessage>?,
            listener: IViewProviderListener<UiMessage>?,
        ) {
            // Hides both avatars and both title views, so the card stands alone in the row.
            parentHolder.setVisible(R.id.rc_left_portrait, false)
            parentHolder.setVisible(R.id.rc_right_portrait, false)
            parentHolder.setVisible(R.id.rc_title2, false)
            parentHolder.setVisible(R.id.rc_title, false)


            // Resizes the SDK's content container around the card and gives it the card
            // background.
            val baseLayout: View = parentHolder.getView(R.id.rc_content)
            val baseLP = baseLayout.layoutParams
            // The card fills the row width and wraps its height.
            baseLP.width = ViewGroup.LayoutParams.MATCH_PARENT
            baseLP.height = ViewGroup.LayoutParams.WRAP_CONTENT
            baseLayout.layoutParams = baseLP
            baseLayout.setBackgroundResource(R.drawable.shape_ffffff_10) // 消息主体设置

            val contentBg: View =
                holder.getView(R.id.content) // 需要匹配 xml 的 android:id="@+id/content" 设置不然会重叠
            val tv_name: TextView = holder.getView(R.id.tv_title)
            val tv_salary: TextView = holder.getView(R.id.tv_salary)
            val tv_address: TextView = holder.getView(R.id.tv_address)
            val recyclerView: RecyclerView = holder.getView(R.id.recyclerView)

            val tv_age: TextView = holder.getView(R.id.tv_age)
            try {
                // Parses the JobDetailBean that sendTaskMessage serialized. A parse or field
                // failure jumps to the catch block below.
                val item = JsonTools.fromJson(t.getContent(), JobDetailBean::class.java)
                tv_name.text = item.job_name
                // Example: job_price 150 shows "150元/其他".
                tv_salary.text = "${item.job_price}元/其他"
                // Jobs without an address show "不限工作地址".
                if (item.isAddress())
                    tv_address.text = item.getAddressString()
                else
                    tv_address.text = "不限工作地址"

                // Example: start_age 18 and end_age 45 show "工作要求: 18～45岁".
                tv_age.text = "工作要求: ${item.start_age}～${item.end_age}岁"
                // A new adapter and layout manager are set on every bind, so a recycled holder
                // never keeps another job's tags.
                val adapter =TagAdapter(holder.context)
                recyclerView.adapter = adapter
                recyclerView.layoutManager = LinearLayoutManager(holder.context, LinearLayoutManager.HORIZONTAL, false)
                val mDatas = ArrayList<TagListBean>()

                // Each tag string becomes a TagListBean with type 1; null or empty tags give an
                // empty list.
                if (!item.tags.isNullOrEmpty()){
                    for (datum in item.tags) {
                        mDatas.add(TagListBean(1,datum))
                    }
                }
                adapter.setDatas(mDatas)
                adapter.notifyDataSetChanged()

                // Tapping the card opens the job's details page, keyed by job_id.
                contentBg.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View) {
                        TaskDetailsActivity.startActivity(holder.context, item.job_id)
                    }
                })

                // 长按交给父布局处理
                contentBg.setOnLongClickListener(object : View.OnLongClickListener {
                    // Long press is handed to the parent view, so the row's own long-press
                    // handling still runs over the card.
                    override fun onLongClick(it: View): Boolean {
                        val parent = it.parent
                        if (parent is View) {
                            return parent.performLongClick()
                        }
                        return false
                    }
                })
            } catch (e: Exception) {
                // An unreadable card shows nothing of the job a recycled holder showed before.
                tv_name.text = ""
                // Clearing the tag adapter and click listener stops a recycled holder from showing
                // or opening the previous job.
                tv_salary.text = ""
                tv_address.text = ""
                tv_age.text = ""
                recyclerView.adapter = null
                contentBg.setOnClickListener(null)
            }

        }

        override fun onItemClick(
            holder: ViewHolder?,
            content: TaskTextMessage?,
            message: UiMessage?,
            position: Int,
            list: List<UiMessage>?,
            listener: IViewProviderListener<UiMessage>?,
        ): Boolean {
            // Does nothing with row taps and returns false; opening the job is handled by the
            // card's own click listener.
            return false
        }

        override fun getSummarySpannable(
            context: Context?,
            customerServiceMessage: TaskTextMessage?,
        ): Spannable { //会话列表摘要
            // The summary is always empty; in the conversation list the job-card label comes from
            // CustomConversationProvider.
            return SpannableString("")
        }


    }

}
