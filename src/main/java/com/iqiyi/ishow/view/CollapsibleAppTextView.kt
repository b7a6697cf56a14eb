package com.iqiyi.ishow.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.iqiyi.ishow.qxcommon.R

/**
 * Displays [content] and, once the text exceeds [collapsedLines] lines, truncates it
 * and appends a clickable [expandedText] label. When expanded, the full content is
 * followed by a clickable [collapsedText] label that collapses it again.
 *
 * Usage:
 *  1. Bind a [SpannableStringBuilder] via [content].
 *  2. The view takes care of measuring line count and rendering the expand /
 *     collapse affordances.
 *  3. Optionally provide [collapseeExpandAction] to observe state transitions
 *     (receives `true` when expanded, `false` when collapsed).
 */
class CollapsibleAppTextView(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : TextView(context, attrs, defStyleAttr) {

    /**
     * Two-argument constructor so the view can be inflated from XML; it uses no default style
     * attribute.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Assigning null keeps whatever text is already shown. Any other value first shows the full
     * content, then posts the collapse once layout has measured it.
     */
    var content: SpannableStringBuilder? = null
        set(value) {
            field = value
            if (field == null) return
            text = field
            // Posted rather than called directly, because lineCount and layout only reflect the
            // new text after the next layout pass.
            scheduleCollapsedSpan()
        }

    /** Number of lines visible while the content is collapsed. */
    var collapsedLines = DEFAULT_COLLAPSED_LINES

    /** Label appended to the expanded content; clicking it collapses the text, e.g. " 收起". */
    var collapsedText = DEFAULT_COLLAPSED_TEXT

    /** Label appended to the collapsed content; clicking it expands the text, e.g. " 全文". */
    var expandedText = DEFAULT_EXPANDED_TEXT

    /** Colour applied to the expand / collapse action label. */
    var suffixColor = DEFAULT_SUFFIX_COLOR

    /**
     * Kept so onTouchEvent can ask it whether a clickable span is pressed.
     */
    private var movementHandler: ClickableSpanMovementMethod? = null

    /** Set to false to disable expand/collapse behaviour. */
    var canExpandable = true

    /** Invoked with `true` when the content expands, `false` when it collapses. */
    var collapseeExpandAction: (Boolean) -> Unit = {}

    /**
     * With a null context no attributes are read and the defaults stay in place.
     */
    init {
        val typedArray = context?.obtainStyledAttributes(
            attrs,
            R.styleable.CollapsibleAppTextView,
            defStyleAttr,
            0
        )
        typedArray?.let {
            collapsedLines = it.getInt(
                R.styleable.CollapsibleAppTextView_collapsedLines,
                DEFAULT_COLLAPSED_LINES
            )
            collapsedText = it.getString(R.styleable.CollapsibleAppTextView_collapsedText)
                ?: DEFAULT_COLLAPSED_TEXT
            expandedText = it.getString(R.styleable.CollapsibleAppTextView_expandedText)
                ?: DEFAULT_EXPANDED_TEXT
            suffixColor = it.getColor(
                R.styleable.CollapsibleAppTextView_suffixColor,
                DEFAULT_SUFFIX_COLOR
            )
            it.recycle()
        }
        movementHandler = ClickableSpanMovementMethod.getInstance()
        movementMethod = movementHandler
    }

    /**
     * When a handler exists, the result of super is discarded and hasPressedSpan() alone decides
     * whether the touch is reported as handled.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val consumed = super.onTouchEvent(event)
        val handler = movementHandler
        return if (handler == null) consumed else handler.hasPressedSpan()
    }

    private fun applyCollapsedSpan() {
        // Text that already fits, or a view not yet laid out (lineCount 0), is left untouched.
        // canExpandable false keeps the full text.
        if (lineCount <= collapsedLines || !canExpandable) return
        val source = content
        val layout = layout
        // An expand label shorter than 2 characters is never attached.
        if (source == null || layout == null || expandedText.length < 2) return
        val builder = SpannableStringBuilder()
        // Backs off the cut point by the label length plus one to make room on the last line. For
        // example, a visible end of 60 with a 3-character label gives 56. If the end is too small
        // to back off, it is kept as is.
        var end = layout.getLineVisibleEnd(collapsedLines - 1)
        if (end > expandedText.length + 1) {
            end -= expandedText.length + 1
        }
        // Nothing would be left before the label, so the text stays untruncated.
        if (end < 1) return
        // subSequence keeps the spans of the source that fall within the cut.
        builder.append(source.subSequence(0, end))
        val expandLabel = SpannableStringBuilder(expandedText)
        expandLabel.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    scheduleExpandedSpan()
                    collapseeExpandAction(true)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                    // Sets the whole view's highlight colour to transparent so tapping a label
                    // paints no highlight background.
                    highlightColor = 0
                }
            },
            0,
            expandedText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        expandLabel.setSpan(
            ForegroundColorSpan(suffixColor),
            0,
            expandedText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(expandLabel)
        // Only the displayed text changes; content still holds the full text, so expanding can
        // rebuild from it.
        text = builder
    }

    private fun applyExpandedSpan() {
        // No line count check here: the collapse label is appended whenever expansion is allowed.
        if (!canExpandable) return
        val source = content ?: return
        val builder = SpannableStringBuilder()
        builder.append(source)
        val collapseLabel = SpannableStringBuilder(collapsedText)
        collapseLabel.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    scheduleCollapsedSpan()
                    collapseeExpandAction(false)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                    highlightColor = 0
                }
            },
            0,
            collapsedText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        collapseLabel.setSpan(
            ForegroundColorSpan(suffixColor),
            0,
            collapsedText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(collapseLabel)
        text = builder
    }

    /** Posts a collapsed-span re-render to the view's message queue. */
    fun scheduleCollapsedSpan() {
        post { applyCollapsedSpan() }
    }

    /** Posts an expanded-span re-render to the view's message queue. */
    fun scheduleExpandedSpan() {
        post { applyExpandedSpan() }
    }

    companion object {
        private const val DEFAULT_COLLAPSED_LINES = 3
        /**
         * Default purple used for both labels.
         */
        private val DEFAULT_SUFFIX_COLOR = Color.parseColor("#bd67ff")
        private const val DEFAULT_EXPANDED_TEXT = " \u5168\u6587"
        private const val DEFAULT_COLLAPSED_TEXT = " \u6536\u8d77"
    }
}
