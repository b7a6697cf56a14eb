/*
 * Builds and shows a timed popup bubble that tells the user how many free voice and video call
 * tickets they hold, with the counts highlighted. The companion show method drops missing input or
 * zero tickets and waits one second. If the anchor is still attached after that wait, it wraps a
 * new bubble view in a BubblePopupBuilder popup. The view picks one of three message forms from
 * the two counts in its initializer.
 */
package app.belritia.ui

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.iqiyi.ishow.beans.BelriTiaEntity
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.ishow.view.BubblePopupBuilder

class BelriTiaBubble @JvmOverloads constructor(
    context: Context, audioNum: Int, videoNum: Int,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val textView: TextView

    init {
        inflate(context, R.layout.layout_call_ticket_bubble, this)
        textView = findViewById(R.id.tv_content)

        // Stays empty when neither count is positive, but show never builds the view when both
        // counts are zero.
        var notices: CharSequence? = ""
        if (audioNum > 0 && videoNum > 0) {
            val audition1 = "" + audioNum + "张"
            val audition2 = "" + videoNum + "张"
            val builder =
                SpannableString("当前拥有" + audition1 + "1分钟免费语音通话券，\n" + audition2 + "1分钟免费视频通话券，快去打个电话试试吧～")
            notices = builder

            // 修改 audition-1 的字体颜色
            val startIndex1 = notices.indexOf(audition1)
            val endIndex1 = startIndex1 + audition1.length
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#ffe839")),
                startIndex1,
                endIndex1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 修改 audition-2 的字体颜色
            val startIndex2 = notices.lastIndexOf(audition2)
            val endIndex2 = startIndex2 + audition2.length
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#ffe839")),
                startIndex2,
                endIndex2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else if (audioNum > 0) {
            //当前拥有3张1分钟免费语音通话券，\n快去打个电话试试吧～
            notices = StringUtils.highlightMatches(
                "当前拥有" + audioNum + "张1分钟免费语音通话券，\n快去打个电话试试吧～",
                "" + audioNum + "张",
                "#ffe839"
            )
        } else if (videoNum > 0) {
            //当前拥有3张1分钟免费视频通话券，\n快去打个电话试试吧～
            notices = StringUtils.highlightMatches(
                "当前拥有" + videoNum + "张1分钟免费视频通话券，\n快去打个电话试试吧～",
                "" + videoNum + "张",
                "#ffe839"
            )
        }
        textView.text = notices
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Clears the parent's background once the window has focus, by which point the bubble has
        // a parent view.
        if (hasWindowFocus) {
            if (parent is View) {
                (parent as View).setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    companion object {
        @JvmStatic
        fun show(context: Context?, anchorView: View?, ticketEntity: BelriTiaEntity?) {
            if (context == null || anchorView == null || ticketEntity == null) {
                return
            }
            if (ticketEntity.audio == 0 && ticketEntity.video == 0) {
                return
            }
            // The one-second delay runs on the anchor's message queue, and the anchor may be
            // detached by the time it fires.
            anchorView.postDelayed({ showPopup(anchorView, context, ticketEntity) }, 1000)
        }

        private fun showPopup(anchor: View, context: Context, ticketEntity: BelriTiaEntity) {
            // Skips the popup if the anchor left the window during the delay, because it can no
            // longer be positioned against the anchor.
            if (!anchor.isAttachedToWindow) {
                return
            }
            // The bubble colour, the 300 ms show and dismiss animations and the 5000 ms duration
            // are fixed here; only the content view depends on the entity.
            BubblePopupBuilder(context, false)
                .setContent(BelriTiaBubble(context, ticketEntity.audio, ticketEntity.video))
                .setMode(0)
                .setAnchorView(anchor)
                .setBubbleColor(Color.parseColor("#e564ff"))
                .setShowAnimation(300, 0.3f, 1.0f)
                .setDismissAnimation(300, 1.0f, 0.0f)
                .setOutsideTouchable(false)
                .setOffsetX(0f, 1)
                .setOffsetY(0f, 1)
                .showWithDuration(5000)
        }
    }
}
