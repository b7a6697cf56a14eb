/*
 * Shows who holds a room's boss seat, how long they keep it and what a viewer must spend to take
 * it, in a dialog docked to the bottom in portrait. refreshBossInfo fetches the seat data for the
 * room from MultiLinkRepository and redraws the views. It runs when the views are found, when
 * notification 930009 arrives and when a BossCountdownTimer finishes. At most one timer is kept in
 * countdownTimer; it is replaced on each refresh that finds a boss and cancelled on destroy.
 * Tapping the send-gift button posts notification 2133 and closes the dialog.
 */
package app.pelnevel.result

import app.account2.LiveRoomState
import app.account2.ServiceConfig
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.base2.BaseDialogFragment
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.R
import androidx.core.content.ContextCompat
import device.DisplayUtils
import image3.ImageHelper
import multilink.MultiLinkRepository
import app.notify.NotificationCenter
import lantaren.ui.PageReporter
import app.util4.CountDownTimer2
import app.util4.ToastHelper

internal class BossInfoDialog : BaseDialogFragment(), View.OnClickListener, NotificationCenter.Observer {
    private val presenter = MultiLinkRepository.getInstance()
    private lateinit var bossAvatarSDV: SimpleDraweeView
    private lateinit var bossNameTV: TextView
    private lateinit var bLabelTV: TextView
    private lateinit var aLabelTV: TextView
    /**
     * Internal rather than private so that BossCountdownTimer can write the remaining time into
     * it.
     */
    internal lateinit var leftTimeTV: TextView
    private lateinit var sendGiftTV: TextView
    private lateinit var lightSDV: SimpleDraweeView
    /**
     * Read from the arguments create() sets, so a dialog the system recreates keeps it.
     */
    private val roomId: String
        get() = arguments?.getString("roomId") ?: ""
    /**
     * Holds the running timer, so a refresh can cancel it before starting another and onDestroy
     * can stop it.
     */
    private var countdownTimer: CountDownTimer2? = null

    override fun findViews(contentView: View) {
        bossAvatarSDV = contentView.findViewById(R.id.sdv_boss_avatar)
        bossNameTV = contentView.findViewById(R.id.tv_boss_name)
        aLabelTV = contentView.findViewById(R.id.tv_label_a)
        leftTimeTV = contentView.findViewById(R.id.tv_left_time)
        bLabelTV = contentView.findViewById(R.id.tv_label_b)
        sendGiftTV = contentView.findViewById(R.id.tv_send_gift)
        lightSDV = contentView.findViewById(R.id.sdv_pic_light)
        val picFrameSDV = contentView.findViewById<SimpleDraweeView>(R.id.sdv_pic_frame)

        ImageHelper.displayUrl(picFrameSDV, "http://images.example/fix/ic_yuyinroom_laobanwei_s.png")
        contentView.findViewById<View>(R.id.iv_help).setOnClickListener(this@BossInfoDialog)
        sendGiftTV.setOnClickListener(this@BossInfoDialog)
        // The first fetch starts only after every view above has been assigned, so the callback
        // can write to them.
        refreshBossInfo()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_mic_boss_info, container, false)
    }

    override fun onConfigWindow(layoutParams: WindowManager.LayoutParams) {
        applyWindowLayout(layoutParams)
    }

    fun applyWindowLayout(attrs: WindowManager.LayoutParams?) {
        if (attrs == null) {
            return
        }
        val configuration = resources.configuration
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            attrs.gravity = Gravity.BOTTOM
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT
            // A fixed 360dp height in portrait; any other orientation keeps the existing params.
            attrs.height = DisplayUtils.dp2px(context, 360f)
            attrs.windowAnimations = android.R.style.Animation_InputMethod
            attrs.dimAmount = 0F
        }
        dialog!!.window!!.attributes = attrs
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyWindowLayout(dialog?.window?.attributes)
    }

    override fun registerNotifications() {
        val notificationCenter = NotificationCenter.getInstance()
        // Observes every id in notifyIds; unRegisterNotifications removes the same ids.
        for (notifyId in notifyIds) {
            notificationCenter.addObserver(this, notifyId)
        }
    }

    override fun unRegisterNotifications() {
        val notificationCenter = NotificationCenter.getInstance()
        for (notifyId in notifyIds) {
            notificationCenter.removeObserver(this, notifyId)
        }
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        // Any other id reaching this observer is ignored.
        if (id == 930009) {
            refreshBossInfo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks after destruction; each tick also checks isAdded on its own.
        countdownTimer?.cancel()
    }

    fun refreshBossInfo() {
        // The callback can arrive after the dialog is gone, so it first returns unless the dialog
        // is still attached and has a context.
        presenter.fetchBossInfo(roomId) { success, message, data ->
            if (!isAdded || context == null) {
                return@fetchBossInfo
            }
            if (success && data != null) {
                // A hasBoss of 0 means the seat is empty; any other value is treated as occupied.
                if (data.hasBoss == 0) {
                    // hasBoss = 0, 没有老板
                    ImageHelper.displayUrl(bossAvatarSDV, "http://images.example/fix/ic_boss_seat_default.png")
                    aLabelTV.text = "还没有老板占位"
                    bossNameTV.text = ""
                    // Index 7 is the '>' after the six-character prefix and its space, and the
                    // 7-character suffix is left out, so with minGiftPrice 100 the 18-character
                    // text is colored on '>100' (indices 7 to 11).
                    val content = SpannableString("当前房间消费 >" + data.minGiftPrice + " 奇豆即可上位")
                    content.setSpan(ForegroundColorSpan(ContextCompat.getColor(
                            requireContext(), R.color.app_text_secondary_color)), 7, content.length - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    bLabelTV.text = content
                    leftTimeTV.visibility = View.GONE
                    lightSDV.visibility = View.GONE
                } else {
                    lightSDV.visibility = View.VISIBLE
                    ImageHelper.displayUrl(bossAvatarSDV, data.userIcon)
                    ImageHelper.displayUrl(lightSDV, "http://images.example/fix/sc/ic_yuyinroom_light.png")
                    bossNameTV.text = data.nickName
                    val currentUserId = data.userId.toString()
                    // Compares the two ids as strings to decide whether the viewer is the boss.
                    if (TextUtils.equals(currentUserId, ServiceConfig.getInstance().conSource.userId)) {
                        aLabelTV.text = "您当前在老板位上，剩余时间"
                        bLabelTV.text = ""
                    } else {
                        aLabelTV.text = "已有老板占位啦！剩余时间"
                        val content = SpannableString("当前房间消费 >" + data.minGiftPrice + " 奇豆即可取代TA哦～")
                        // Colors from the '>' up to 10 characters before the end of the text.
                        content.setSpan(ForegroundColorSpan(ContextCompat.getColor(
                                requireContext(), R.color.app_text_secondary_color)), 7, content.length - 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        bLabelTV.text = content
                    }
                    leftTimeTV.visibility = View.VISIBLE
                    // Cancels the old timer first, so two timers never write to leftTimeTV at
                    // once.
                    countdownTimer?.cancel()
                    // leftTime is in seconds and becomes milliseconds here; 90 becomes 90,000.
                    countdownTimer = BossCountdownTimer(this, data.leftTime * 1000L)
                    countdownTimer?.start()
                }
                // Hides the send-gift button only when the seat is taken by the viewer.
                if (data.hasBoss != 0 && TextUtils.equals(data.userId.toString(), ServiceConfig.getInstance().conSource.userId)) {
                    sendGiftTV.visibility = View.GONE
                } else {
                    sendGiftTV.visibility = View.VISIBLE
                }
            } else if (!TextUtils.isEmpty(message)) {
                ToastHelper.showText(message)
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        if (v.id == R.id.iv_help) {
            // Opens the help dialog through this dialog's child fragment manager.
            BossInfoDialog2.create().showBossInfo(childFragmentManager)
        } else if (v.id == R.id.tv_send_gift) {
            // Posts id 2133 with "showOwner" and the current online mic list, then reports the
            // click and closes the dialog.
            NotificationCenter.getInstance()
                    .notifyObservers(2133,
                            "showOwner", LiveRoomState.getInstance().onlineMicList)
            PageReporter.reportPageBlock("room", "room_livetab", "boss_apply")
            dismissAllowingStateLoss()
        }
    }

    fun showBossInfo(fragmentManager: FragmentManager) {
        show(fragmentManager, "BossInfoDialogFragment")
    }

    /**
     * Shared by register and unregister, so both cover the same ids; it is set at construction,
     * before either of them runs.
     */
    private val notifyIds = arrayOf(930009)

    companion object Factory {
        fun create(roomId: String): BossInfoDialog {
            val dialog = BossInfoDialog()
            // Stores the room id in the arguments, where the roomId property reads it back.
            dialog.arguments = Bundle().apply { putString("roomId", roomId) }
            return dialog
        }
    }
}
