/*
 * Shows anchored tip bubbles one at a time. A submitted Bubble reaches the handler callback after
 * its watch-time delay, and is then either shown at once or queued by weight. showBubble hides any
 * bubble still on screen and consults the bubble's Listener. It then either draws the bubble
 * through BubbleView or lets the listener show its own tip, and schedules
 * MESSAGE_SHOW_NEXT_BUBBLE, whose branch polls the heaviest queued bubble. The shared view and
 * queue must come from the BubbleView constructor.
 */
package app.bubble2

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import app.log10.Logger2
import androidx.core.content.ContextCompat
import com.badoo.mobile.WeakHandler
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.liveroom.bubble.BubbleView
import java.lang.ref.WeakReference
import java.util.PriorityQueue

class BubbleManager {

    lateinit var bubbleView: BubbleView
    lateinit var bubbleList: PriorityQueue<Bubble>
    var lastShowTime = 0L

    companion object {
        private const val TAG = "BubbleManager"
        const val MESSAGE_ADD_BUBBLE = 0
        const val MESSAGE_SHOW_NEXT_BUBBLE = 1
        /**
         * Wait before the next bubble once a default-style bubble hides, and also the default
         * display time of each bubble.
         */
        const val TIP_TIME_MS = 5000L
        /**
         * Gap added after a custom tip, or used alone when the anchor view is gone or not visible.
         */
        const val IGNORE_MARGIN_TIME_MS = 5000L
        /**
         * Duration of both the show and hide animators in showBubbleInner.
         */
        const val HIDE_ANIMATION_DURATION_MS = 300
    }

    /**
     * A MESSAGE_ADD_BUBBLE message carries the Bubble in obj; an obj that is not a Bubble is
     * dropped by the safe cast.
     */
    private val handler: WeakHandler = WeakHandler(Handler.Callback { msg: Message ->
        when (msg.what) {
            MESSAGE_ADD_BUBBLE -> {
                (msg.obj as? Bubble)?.also { addBubbleToShowList(it) }
            }
            MESSAGE_SHOW_NEXT_BUBBLE -> {
                Logger2.logInfo(TAG, "MESSAGE_SHOW_NEXT_BUBBLE list.size = ${bubbleList.size}")
                // The queue orders by Bubble.compareTo, so the highest weight comes out first; an
                // empty queue yields null and nothing is shown, which ends the chain until another
                // bubble arrives.
                bubbleList.poll()?.let { showBubble(it) }
            }

            else -> Logger2.logOff(TAG, "else -> ${msg.what}")
        }
        return@Callback false
    })

    /**
     * Leaves the lateinit bubbleView and bubbleList unset, so any method that reads them then
     * throws UninitializedPropertyAccessException.
     */
    constructor()
    constructor(bubbleView: BubbleView) : this() {
        this.bubbleView = bubbleView
        bubbleList = PriorityQueue()
    }

    /**
     * Delays the add message so a bubble waits out its watchTime since lastShowTime; e.g.
     * watchTime 3000 with 1000 ms elapsed gives a 2000 ms delay, while 3500 ms elapsed gives 0.
     */
    fun addBubble(bubble: Bubble) {
        val curTime = System.currentTimeMillis()
        val msg = Message.obtain()
        msg.what = MESSAGE_ADD_BUBBLE
        msg.obj = bubble
        val delayTime = if (curTime - lastShowTime > bubble.watchTime) {
            0L
        } else {
            bubble.watchTime - (curTime - lastShowTime)
        }
        Logger2.logVerbose(TAG, "addBubble delayTime = $delayTime")
        // Passes the message and delay to the handler's j; the MESSAGE_ADD_BUBBLE branch above
        // receives it.
        handler.j(msg, delayTime)
    }

    fun addBubbleToShowList(bubble: Bubble) {
        Logger2.logVerbose(
            TAG,
            "####addBubbleToShowList bubble = $bubble"
        )
        Logger2.logVerbose(TAG, "####addBubbleToShowList visibity = ${bubbleView.visibility == View.VISIBLE}")
        Logger2.logVerbose(TAG,"####addBubbleToShowList has message(MESSAGE_SHOW_NEXT_BUBBLE)  = ${handler.a(MESSAGE_SHOW_NEXT_BUBBLE)}")
        // A bubble already on screen, or a true result from the handler's a for
        // MESSAGE_SHOW_NEXT_BUBBLE, means the chain is busy, so the new bubble waits in the weight
        // queue instead of interrupting.
        if (bubbleView.visibility == View.VISIBLE || handler.a(MESSAGE_SHOW_NEXT_BUBBLE)) {
            bubbleList.offer(bubble)
        } else {
            showBubble(bubble)
        }
    }

    fun clearData() {
        Logger2.logError(TAG, "------------------clearData")
        //数据统统清除，不显示
        handler.e(null)
        bubbleList.clear()
        bubbleView.visibility = View.GONE
    }

    /**
     * Returns the single managed view only when its bTag matches; TextUtils.equals makes the
     * comparison null-safe.
     */
    fun findBubbleView(bubbleTag: String): BubbleView? {
        return if (TextUtils.equals(bubbleView.bTag, bubbleTag)) bubbleView else null
    }

    fun showBubble(bubble: Bubble) {
        Logger2.logError(TAG, "####showBubble bubble = $bubble")

        // A listener returning false from shouldShow skips this bubble and schedules the next one
        // with no delay; a bubble without a listener is shown.
        val isNotNeedShowBubble = (bubble.listener != null && !bubble.listener!!.shouldShow(bubble))
        Logger2.logVerbose(TAG, "####showBubble  isNotNeedShowBubble = $isNotNeedShowBubble")
        if (isNotNeedShowBubble) {
            showNextBubble(0)
            return
        }
        // Any bubble still visible is hidden before the new one is set up; the result of the
        // if-else is discarded.
        bubbleView.let {
            if (it.visibility == View.VISIBLE) {
                it.hide()
            }else{
                null
            }
        }

        // onBubbleShow runs even when the bubble is then not drawn because its anchor is missing
        // or hidden.
        bubble.listener?.onBubbleShow(bubbleView, bubble)
        // attachView is read through a weak reference, so a collected or non-visible anchor falls
        // through to a retry of the queue after IGNORE_MARGIN_TIME_MS.
        bubble.attachView?.let {
            if (it.visibility == View.VISIBLE) {
                if (bubble.defaultStyle) {
                    // The next bubble for this path is scheduled later by VisibilityListener when
                    // the view hides, not here.
                    showBubbleInner(bubble)
                } else {
                    bubble.listener?.onTipShow(bubbleView, bubble)
                    // With the default tipShowTime of 5000 this waits 10000 ms, covering the
                    // listener's own tip plus the margin.
                    showNextBubble(bubble.tipShowTime + IGNORE_MARGIN_TIME_MS)
                }
                // Returning here skips the fallback scheduling below, so each path sets up only
                // one next-bubble message.
                return
            }
        }
        showNextBubble(IGNORE_MARGIN_TIME_MS)
    }

    /**
     * Configures BubbleView through its chained setters and anchors it to attachView;
     * hideDelayed(tipShowTime) bounds the display, and the attached VisibilityListener reacts when
     * visibility changes.
     */
    fun showBubbleInner(bubble: Bubble) {
        Logger2.logVerbose(TAG, "####showBubbleInner  attachView = ${bubble}.attachView")
        Logger2.logVerbose(TAG, "####showBubbleInner  bubble = $bubble")
        // The arrow uses highlightViewId only when withHighlight set highlightEnabled; otherwise
        // it matches the content color.
        bubbleView.setContentColor(bubble.viewId)
            .setArrowColor(if (bubble.highlightEnabled) bubble.highlightViewId else bubble.viewId)
            .anchorTo(bubble.attachView)
            .addText(bubble.msg ?: "", ContextCompat.getColor(bubbleView.context,R.color.app_text_secondary_color))
            .addShowAnimator(HIDE_ANIMATION_DURATION_MS, 0.3f, 1.0f)
            .addHideAnimator(HIDE_ANIMATION_DURATION_MS, 1.0f, 0.3f)
            .setOffset(3f)
            .withTag(bubble.bubbleTag)
            .setVisibilityListener(VisibilityListener(bubble, this))
            .hideDelayed(bubble.tipShowTime)
    }

    /**
     * Calls the handler's f and then h, both with MESSAGE_SHOW_NEXT_BUBBLE, and h also gets
     * delayMillis; every show path funnels through here to continue the queue.
     */
    fun showNextBubble(delayMillis: Long) {
        Logger2.logInfo(TAG, "showNextBubble send MESSAGE_SHOW_NEXT_BUBBLE delayMillis = $delayMillis ")
        handler.f(MESSAGE_SHOW_NEXT_BUBBLE)
        handler.h(MESSAGE_SHOW_NEXT_BUBBLE, delayMillis)
    }

    /**
     * Fills one Bubble instance; build returns that same object, so later builder calls still
     * change it.
     */
    class Builder {
        private val bubble: Bubble

        init {
            bubble = Bubble()
        }

        fun withHighlight(highlgihtViewId: Int): Builder {
            bubble.highlightViewId = highlgihtViewId
            bubble.highlightEnabled = true
            return this
        }

        fun withDefaultStyle(defaultStyle: Boolean): Builder {
            bubble.defaultStyle = defaultStyle
            return this
        }

        fun withListener(listener: Listener): Builder {
            bubble.listener = listener
            return this
        }

        fun withMsg(msg: String): Builder {
            bubble.msg = msg
            return this
        }

        fun withTipShowTime(tipShowTime: Long): Builder {
            bubble.tipShowTime = tipShowTime
            return this
        }

        fun withWatchTime(watchTime: Int): Builder {
            bubble.watchTime = watchTime
            return this
        }

        fun withWeight(weight: Int): Builder {
            bubble.weight = weight
            return this
        }

        /**
         * A null view is ignored, which keeps any earlier anchor.
         */
        fun withAttachView(view: View?): Builder {
            if (view == null) return this
            bubble.attachView = view
            return this
        }

        fun withViewId(viewId: Int): Builder {
            bubble.viewId = viewId
            return this
        }

        fun withBubbleTag(bubbleTag: String): Builder {
            bubble.bubbleTag = bubbleTag
            return this
        }

        fun build(): Bubble {
            return bubble
        }
    }

    /**
     * Mutable settings for one bubble, ordered by weight for the PriorityQueue.
     */
    class Bubble : Comparable<Bubble> {
        var defaultStyle: Boolean = true
        var bubbleTag: String? = null

        var msg: String? = null
        var weight: Int = 0
        var tipShowTime: Long = BubbleManager.TIP_TIME_MS
        var watchTime: Int = 0
        /**
         * Held weakly so a queued bubble does not keep its anchor view alive; the getter returns
         * null once the view is collected.
         */
        private var attachViewRef: WeakReference<View>? = null
        var attachView: View?
            get() = attachViewRef?.get()
            set(view) {
                attachViewRef =
                    if (view != null) {
                        WeakReference(view)
                    } else {
                        null
                    }
            }
        var viewId = -1
        var highlightViewId = -1
        var highlightEnabled = false
        var listener: Listener? = null

        override fun toString(): String {
            return "{" +
                    "isDefaultStyle: " + defaultStyle +
                    ", bubbleTag: $bubbleTag" +
                    ", msg: $msg" +
                    ", weight: $weight" +
                    ", tipShowTime: $tipShowTime" +
                    ", watchTime: $watchTime" +
                    ", attachView: $attachView" +
                    "}"
        }

        /**
         * Reverses the natural order so heavier bubbles compare smaller and are polled first, e.g.
         * weights 5 and 2 give 5 first; equal weights tie, and PriorityQueue does not fix their
         * order.
         */
        override fun compareTo(other: Bubble): Int {
            if (this.weight > other.weight) {
                return -1
            } else if (this.weight < other.weight) {
                return 1
            }
            return 0
        }
    }

    /**
     * Hooks into a bubble's lifecycle; shouldShow defaults to true, and onVisible, onTipShow and
     * onHidden default to doing nothing.
     */
    interface Listener {
        open fun onBubbleShow(bubbleView: BubbleView, bubble: Bubble) {
            throw NullPointerException()
        }

        open fun shouldShow(bubble: Bubble): Boolean {
            return true
        }

        open fun onVisible(bubbleView: BubbleView, bubble: Bubble) {

        }

        open fun onTipShow(bubbleView: BubbleView, bubble: Bubble) {

        }

        open fun onHidden(){

        }
    }

    /**
     * Bound to each bubble in showBubbleInner; on hide it notifies the listener and schedules the
     * next bubble after TIP_TIME_MS, which continues the queue for default-style bubbles.
     */
    private class VisibilityListener(
        private val bubble: Bubble,
        private val manager: BubbleManager
    ) : BubbleView.VisibilityListener() {
        override fun onVisibilityChanged(isVisible: Boolean) {
            Logger2.logVerbose(TAG, "####onVisibityChange  isVisible $isVisible bubble = $bubble")
            if (isVisible) {
                bubble.listener?.onVisible(manager.bubbleView, bubble)
            } else {
                bubble.listener?.onHidden()
                manager.showNextBubble(TIP_TIME_MS)
            }
        }
    }

}
