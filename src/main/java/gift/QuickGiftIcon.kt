/*
 * Drives a quick gift button. bindView attaches the SendGiftView weakly and routes its clicks to
 * onClick, which sends the gift at once or first shows ConsumeWarningDialog; sendGift picks
 * receiver ids by room state and calls GiftSender.quickSendGift2. The constructor registers for
 * notification 2063, and a matching send result updates comboCount, restarts the button countdown
 * and shows the count and combo effect in an overlay inflated lazily into rootView. release must
 * be called to unregister the observer.
 */
package gift

import android.content.Context
import android.os.Vibrator
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.account2.LiveRoomState
import app.widget.DensityUtils
import app.imageresize.ResizingControllerListener
import app.liveroom3.GiftItem2
import app.notify.NotificationCenter
import app.util4.AnimationListenerAdapter
import analytics.PingbackReporter
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.GiftEntityAndResult
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.liveroom.bottom.view.SendGiftView
import com.iqiyi.ishow.view.StrokeTextNewView
import gift.dialog.GiftSender
import image3.ImageHelper
import image3.ImageOptions
import java.lang.ref.WeakReference

/**
 * 快捷礼物按钮.
 */
class QuickGiftIcon(
    val activity: FragmentActivity,
    private val rootView: RelativeLayout,
    val liveRoomInfo: GiftItem2,
) : View.OnClickListener, NotificationCenter.Observer {

    /**
     * Weak reference, so every use through sendGiftView becomes a no-op before bindView or once
     * the view is collected.
     */
    private var sendGiftViewRef: WeakReference<SendGiftView>? = null
    val sendGiftView get() = sendGiftViewRef?.get()
    /**
     * Kept across results so a running countdown can extend the streak.
     */
    private var comboCount = 0
    private var effectView: View? = null
    private var effectNumText: StrokeTextNewView? = null
    private var comboEffectView: SimpleDraweeView? = null

    // 送礼结果通知 id
    private val giftIds = arrayListOf<Int>(
        2063
    )

    init {
        registerListeners()
    }

    fun bindView(bottomView: SendGiftView) {
        sendGiftViewRef = WeakReference(bottomView)
        bottomView.setOnClickListener(this)
    }

    override fun didReceivedNotification(id: Int, vararg args: Any) {
        // Results are ignored while the button is hidden or unbound, since null is not VISIBLE.
        if (sendGiftView?.visibility != View.VISIBLE) return

        if (id == 2063 && args.isNotEmpty()) {
            val entityAndResult = args[0] as? GiftEntityAndResult ?: return
            val result = entityAndResult.sendResult ?: return
            // Only results with from equal to 1 are counted.
            if (entityAndResult.from != 1) return
            // 不是快捷礼物就不记录
            if (!TextUtils.equals(sendGiftView?.giftInfo?.giftId, entityAndResult.productId)) {
                return
            }
            // Combo styles 3 and 4 take the count from the result; otherwise a running countdown
            // adds one, e.g. 2 becomes 3, and an ended countdown restarts at 1.
            comboCount = with(result.comboInfo) {
                if (null != this && (this.combo_style == 3 || this.combo_style == 4)) {
                    this.comboCount
                } else if (sendGiftView?.isCountingDown == true) {
                    // 倒计时没结束就+1
                    this@QuickGiftIcon.comboCount + 1
                } else {
                    1
                }
            }
            // leastTime is in seconds with a default of 30, so the countdown is 30000 ms.
            val leastTime = sendGiftView?.giftInfo?.leastTime ?: 30L
            // 倒计时秒为单位
            sendGiftView?.startCountDown(leastTime * 1000)
            showComboCount(comboCount)
            sendGiftView?.giftInfo?.apply {
                // 连击效果
                if (this.comboNum <= comboCount) {
                    playComboEffect()
                }
                // 震动感应
                if (this.shakeEffec == 1) {
                    (activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(300)
                }
            }
        }
    }

    fun addEffectView() {
        sendGiftView?.apply {
            val location = IntArray(2)
            getLocationInWindow(location)
            // The 300 dp overlay is centered on the button from its window position, e.g. button
            // left 500 px and width 100 px give a center of 550, and a 900 px overlay gets
            // leftMargin 100.
            val viewX = location[0] + width / 2
            val titleWidth = DensityUtils.dip2px(activity, 300f)
            val leftMargin = viewX - titleWidth / 2
            // Nothing is inflated when no button is bound, so effectView stays null and later
            // overlay steps are skipped.
            effectView =
                View.inflate(activity, R.layout.view_live_room_send_gift_effect, null).apply {
                    this@QuickGiftIcon.rootView.addView(this, RelativeLayout.LayoutParams(
                        titleWidth,
                        DensityUtils.dip2px(activity, 263f)
                    ).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        this.leftMargin = leftMargin
                    })
                }
        }
    }

    fun registerListeners() {
        giftIds.forEach {
            NotificationCenter.getInstance().addObserver(this, it)
        }
    }

    fun sendGift() {
        sendGiftView?.giftInfo?.apply {
            if (LiveRoomState.getInstance().isLantaRen3) {
                var managerId = ""
                // With no receiver set, the room userId becomes the manager id; otherwise
                // managerUserId is passed even if empty.
                if (TextUtils.isEmpty(managerUserId) && TextUtils.isEmpty(hostId) && TextUtils.isEmpty(
                        guestId
                    )
                ) {
                    // 未指定接收人时，使用直播间的 userId
                    managerId = liveRoomInfo.userId
                } else {
                    managerId = managerUserId
                }
                GiftSender.quickSendGift2(
                    activity,
                    liveRoomInfo, giftId,
                    managerId,
                    hostId,
                    guestId,
                    price,
                    moneyType,
                    sendType, 1
                )
            } else {
                // Outside that room state no receiver ids are sent.
                GiftSender.quickSendGift2(
                    activity, liveRoomInfo,
                    giftId, null, null, null,
                    price,
                    moneyType,
                    sendType, 1
                )
            }
        }
    }

    /**
     * 展示连击数. 数字放大缩小.
     */
    fun showComboCount(comboCount: Int) {
        // Overlay creation is shared with playComboEffect, so whichever runs first inflates it.
        if (null == effectView) {
            addEffectView()
        }
        effectView?.visibility = View.VISIBLE
        if (null == effectNumText) {
            effectNumText = effectView?.findViewById(R.id.effect_num)
        }
        effectNumText?.apply {
            visibility = View.VISIBLE
            val content = "x$comboCount"
            val span = SpannableStringBuilder(content)
            // "x" is drawn at 22 dip and the digits at 44 dip, e.g. for "x12" range 0 to 1 and 1
            // to 3.
            span.setSpan(AbsoluteSizeSpan(22, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(
                AbsoluteSizeSpan(44, true),
                1,
                content.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setTextContent(span)
            // Scales to 1.1 about its own center for 300 ms and reverses once, then clears the
            // text, so the count shows for about 600 ms.
            val animation = ScaleAnimation(1f, 1.1f, 1f, 1.1f, 1, 0.5f, 1, 0.5f)
            animation.apply {
                duration = 300L
                fillAfter = true
                repeatMode = Animation.REVERSE
                repeatCount = 1
                setAnimationListener(object : AnimationListenerAdapter() {
                    override fun onAnimationEnd(animation: Animation?) {
                        effectNumText?.setTextContent("")
                    }
                })
            }
            startAnimation(animation)
        }
    }

    /**
     * 设置连击动效
     */
    fun playComboEffect() {
        if (null == effectView) {
            addEffectView()
        }
        effectView?.visibility = View.VISIBLE
        if (null == comboEffectView) {
            comboEffectView = effectView?.findViewById(R.id.sdv_effect)
        }
        comboEffectView?.apply {
            // Without an effect url the method returns and nothing is loaded.
            val effectUrl = sendGiftView?.giftInfo?.comboEffect ?: return
            val options = ImageOptions.ImageOptionsBuilder()
                .setFadeDirection(false)
                .setAutoPlayEnabled(true)
                .setListener(ResizingControllerListener(ComboEffectListener()))
                .build()
            ImageHelper.displayUrlWithOptions(this, effectUrl, options)

        }
    }

    /**
     * Only the observer is removed; the overlay views stay in rootView.
     */
    fun release() {
        unregisterListeners()
    }

    fun unregisterListeners() {
        giftIds.forEach {
            NotificationCenter.getInstance().removeObserver(this, it)
        }
    }

    override fun onClick(v: View?) {
        // The click pingback is sent even when no gift info is bound.
        PingbackReporter.sendClick("quick_gift_icon", "quick_gift_icon", "quick_gift_icon")
        sendGiftView?.giftInfo?.let { giftInfo ->
            if (giftInfo.sendType == 2) {
                sendGift()
            } else {
                if (!ConsumeWarningDialog.isConfirmSuppressed) {
                    // 消费提示弹窗
                    ConsumeWarningDialog.newInstance(giftInfo.price, {
                        sendGift()
                    }).show(
                        activity.supportFragmentManager,
                        ConsumeWarningDialog.dialogTag
                    )
                } else {
                    sendGift()
                }
            }
        }

    }
}
