/*
 * Builds the consent dialog: it fills the content text with an intro sentence followed by two
 * clickable links, each opening TextActivity with its own code, and passes the user's choice to
 * the base-class listener. onCreate runs the text setup and then the button wiring. Both steps
 * read views through requireView(), so they rely on the layout from onCreateContentLayout already
 * being inflated. Disagree reports 0 and agree reports 1 through onInteractionFragment, and
 * nothing here dismisses the dialog.
 */
package com.melrono.task.ui.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.melrono.task.R
import com.melrono.task.ui.activity.TextActivity
import com.evrirex.ui_mvplibrary.ui.view.window.BaseDialogFragment

/**
 * 用户协议与隐私政策弹框
 */
class AgreementWindow : BaseDialogFragment() {

    override fun onCreate(context: Context?) {

        initDtat()
        initListener()

    }

    //初始化数据
    private fun initDtat() {
        //可点击的文字设置
        requireView().findViewById<TextView>(R.id.tv_content).movementMethod =
            LinkMovementClickMethod();
        // The span covers indices 0 to 4, which is the whole four-character label, so the entire
        // word is the link.
        val spannableStringprivate = SpannableString("隐私政策");

        /** * 设置部分字体高亮，及使该部分可点击 */
        spannableStringprivate.setSpan(object : ClickableSpan() {
            // super runs first so that the color and underline set after it replace the default
            // link styling; the color is a fully opaque ARGB value.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = 0xFF00D8D8.toInt()
                /** * 设置文本的颜色 */
                ds.isUnderlineText = true;
                /** * 设置文本是否带有下划线 */
            }

            /** * 重写onclick 点击事件，实现点击后的跳转 */
            override fun onClick(widget: View) {

                //去隐私政策
                TextActivity.startActivity(context, 3)
            }
        }, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //可点击的文字设置
        val spannableStringyh = SpannableString("用户协议");

        /** * 设置部分字体高亮，及使该部分可点击 */
        spannableStringyh.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = 0xFF00D8D8.toInt()
                /** * 设置文本的颜色 */
                ds.isUnderlineText = true;
                /** * 设置文本是否带有下划线 */
            }

            // Passes 2 to TextActivity, while the privacy link above passes 3, so these codes
            // alone decide which text is opened.
            override fun onClick(widget: View) {
                //去用户协议
                TextActivity.startActivity(context, 2)
            }
        }, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Clearing first keeps a repeated call from stacking the appended sentences twice.
        requireView().findViewById<TextView>(R.id.tv_content).text = ""
        requireView().findViewById<TextView>(R.id.tv_content)
            .append("感谢您对私活圈一直以来的信任！ 我们严格按照相关法律法规要求收集、使用您的信息，并确保您的个人信息保护安全可控。 请阅读并同意以下协议");
        requireView().findViewById<TextView>(R.id.tv_content).append("本人已阅读并同意 ")
        // Appending a SpannableString keeps its span, and the movementMethod set above makes the
        // span respond to taps.
        requireView().findViewById<TextView>(R.id.tv_content).append(spannableStringprivate)
        requireView().findViewById<TextView>(R.id.tv_content).append( " 和 ")
        requireView().findViewById<TextView>(R.id.tv_content).append(spannableStringyh)

    }

    //初始化事件
    private fun initListener() {

        //取消
        requireView().findViewById<TextView>(R.id.txt_disagree).setOnClickListener {

            // Without a listener the tap does nothing; 0 is the disagree code.
            if (null != listener) {
                listener!!.onInteractionFragment(0, null, null)
            }

        }

        //同意
        requireView().findViewById<TextView>(R.id.txt_agree).setOnClickListener {

            // 1 is the agree code, the only difference from the disagree handler.
            if (null != listener) {
                listener!!.onInteractionFragment(1, null, null)
            }

        }

    }

    /**
     * This layout must contain tv_content, txt_disagree and txt_agree, because both setup methods
     * look them up.
     */
    override fun onCreateContentLayout(): Int {
        return R.layout.window_agreement
    }
}
