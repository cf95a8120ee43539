/*
 * Only DOWN and UP touches are examined. The touch point is turned into a text offset, and a
 * ClickableSpan at that offset runs on UP; both events are consumed.
 */
package com.melrono.task.ui.view

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Movement method for agreement links: a tap on a ClickableSpan runs it (without selecting the
 * link text); other touches are left to the TextView.
 */
class LinkMovementClickMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Raw touch coordinates are moved into the text layout's space by removing padding and
            // adding scroll. For example, x 120 with 20 left padding and no scroll gives 100.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            // Before layout there is nothing to hit, so the touch is not consumed.
            val layout = widget.layout ?: return false
            val line = layout.getLineForVertical(y)
            val offset = layout.getOffsetForHorizontal(line, x.toFloat())
            val links = buffer.getSpans(offset, offset, ClickableSpan::class.java)
            if (links.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget)
                }
                // DOWN is consumed too, so the matching UP reaches this method. Only the first
                // span at the offset runs.
                return true
            }
        }
        // Returning false without calling super means moves, cancels and taps off links get no
        // link handling here.
        return false
    }
}
