/*
 * Embeds the chat conversation list into its container as a child fragment.
 */
package com.melrono.task.ui.fragment

import android.os.Bundle
import android.view.View
import com.melrono.task.R
import com.evrirex.ui_mvplibrary.ui.fragment.BaseFragment
import io.rong.imkit.conversationlist.ConversationListFragment

/**
 * The 消息 tab: the chat conversation list.
 */
class MsgFragment : BaseFragment() {
    companion object {
        val TAG: String = "MsgFragment"
    }

    override fun getLayoutId(): Int = R.layout.fragment_msg

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This check stops a second list from being added when the view is recreated and the child
        // fragment manager already holds one.
        if (childFragmentManager.findFragmentById(R.id.fl_msg_list) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.fl_msg_list, ConversationListFragment())
                .commit()
        }
    }
}
