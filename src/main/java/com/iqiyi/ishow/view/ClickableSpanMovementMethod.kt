/*
 * Lets a TextView react to taps on ClickableSpan text. Each touch is mapped to a character offset,
 * and the span under it, if any, is kept in pressedSpan. A down event selects the span's text
 * range, an up event calls the span's onClick, and any other action clears both the pressed span
 * and the selection. The return value of onTouchEvent and of hasPressedSpan both report whether a
 * span is currently held.
 */
package com.iqiyi.ishow.view

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

class ClickableSpanMovementMethod : LinkMovementMethod() {

    companion object {
        private var instance: ClickableSpanMovementMethod?=null
        @JvmStatic
        fun getInstance(): ClickableSpanMovementMethod {
            return getOrCreate() ?: ClickableSpanMovementMethod()
        }
        /**
         * Creates the shared instance on the first call and returns that same object on later
         * calls.
         */
        fun getOrCreate(): ClickableSpanMovementMethod? {
            if (instance == null) {
                instance = ClickableSpanMovementMethod()
            }
            return instance
        }
    }


    private var pressedSpan: ClickableSpan? = null
    /**
     * Converts the touch point to layout coordinates by subtracting the padding and adding the
     * scroll offset. It then picks the line at that height and the character offset nearest that
     * x. For example, a tap at y = 40 with 10 px of top padding and scrollY 5 is looked up at y =
     * 35. When several spans cover the offset, only the first one is returned.
     */
    private fun findClickableSpan(widget: TextView, buffer: Spannable, event: MotionEvent): ClickableSpan? {
        var x = event.x
        var y = event.y

        x = x - widget.totalPaddingLeft
        y = y - widget.totalPaddingTop

        x = x + widget.scrollX
        y = y + widget.scrollY

        val layout = widget.layout
        val line = layout.getLineForVertical(y.toInt())
        val off = layout.getOffsetForHorizontal(line, x)

        val spans = buffer.getSpans(off, off, ClickableSpan::class.java)
        if (spans.isNotEmpty()) {
            return spans[0]
        }
        return null
    }

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        if (widget == null || buffer == null || event == null) {
            // When any argument is null, no lookup is done, and the answer reflects the span kept
            // from the previous event.
            return pressedSpan != null
        }
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                val span = findClickableSpan(widget, buffer, event)
                pressedSpan = span
                if (pressedSpan != null) {
                    span?.onClick(widget)
                } else {
                    Selection.removeSelection(buffer)
                }
            }
            MotionEvent.ACTION_DOWN -> {
                val span = findClickableSpan(widget, buffer, event)
                pressedSpan = span
                if (pressedSpan != null) {
                    Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span))
                } else {
                    Selection.removeSelection(buffer)
                }
            }
            else -> {
                // Move, cancel and any other action drop the pressed span and the selection, so
                // the method returns false for these events.
                pressedSpan = null
                Selection.removeSelection(buffer)
            }
        }
        return pressedSpan != null
    }

    fun hasPressedSpan(): Boolean {
        return pressedSpan != null
    }

}
