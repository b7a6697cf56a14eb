/*
 * Bottom sheet for starting and cancelling a random PK match for the current room's anchor. It
 * switches between an idle state and a matching state: tvPk's selected flag records which state is
 * shown, pendingRequest holds the active request, and countDownTimer shows the time left on it.
 * requestMatch asks MultiLinkRepository for a random-mode match and enters the matching state with
 * the returned request, while cancelMatch sends "cancel" for pendingRequest and returns to idle. A
 * parent fragment implementing OnHideChangedListener is told true on matching and false on idle.
 * When the countdown expires, the PkLiveView listener's onPkStop is called.
 */
package pk.peldetra

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.base2.BaseDialogFragment
import app.base2.CommonShowDialog
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.multiPlayer.PkRequestInfo
import com.iqiyi.ishow.liveroom.R
import device.DisplayUtils
import app.pelnevel.result.PkLiveView
import image3.ImageHelper
import lantaren.ui.MatchModes
import multilink.MultiLinkRepository
import app.notify.NotificationCenter
import device.util.PreferenceStore
import app.account2.LiveRoomState
import app.util4.CountDownTimer2
import app.util4.ToastHelper

/**
 * onActionListener may be null; the timeout handler then dismisses this dialog itself.
 */
class RandomPkDialog(val onActionListener: PkLiveView? = null) : BaseDialogFragment() {

    /**
     * Implemented by the parent fragment to hear about switches between the matching state (true)
     * and the idle state (false).
     */
    interface OnHideChangedListener {
        fun onHideChanged(isHide: Boolean)
    }

    private var sdvAnchorIcon: SimpleDraweeView? = null
    private var sdvLoading: SimpleDraweeView? = null
    private var tvAnchorName: TextView? = null
    private var tvPkCountDown: TextView? = null
    private var tvMatching: TextView? = null
    private var tvPk: TextView? = null

    /**
     * Read only in findViews to choose the first state shown.
     */
    private var isMatching = false
    /**
     * Set by create and showMatchingState and cleared by showIdleState; cancelMatch sends its
     * reqId and pkType, which are null when no request is held.
     */
    private var pendingRequest: PkRequestInfo? = null
    private var countDownTimer: CountDownTimer2? = null

    /**
     * Resolved from parentFragment in findViews; it stays null when the parent does not implement
     * the interface.
     */
    private var hideListener: OnHideChangedListener? = null

    companion object {
        @JvmStatic
        fun create(
            isMatching: Boolean,
            onActionListener: PkLiveView?,
            requestInfo: PkRequestInfo?
        ): RandomPkDialog {
            // Both fields are assigned before the fragment is shown, so findViews sees them when
            // it picks the first state.
            return RandomPkDialog(onActionListener).apply {
                this.isMatching = isMatching
                pendingRequest = requestInfo
            }
        }
    }

    override fun contentLayoutId(): Int {
        return R.layout.fragment_random_pk
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        lp.run {
            gravity = Gravity.BOTTOM
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = DisplayUtils.dp2px(context, 345f)
            dimAmount = 0f
            windowAnimations = android.R.style.Animation_InputMethod
        }
    }

    override fun findViews(view: View) {
        super.findViews(view)
        view.let { v ->
            if (dialog != null)
                v.background = ResourcesCompat.getDrawable(
                    resources, R.drawable.bg_top_left_top_right_radius_10, null
                )
            sdvAnchorIcon = v.findViewById(R.id.sdv_our_anchor_icon)
            sdvLoading = v.findViewById(R.id.sdv_loading)
            tvAnchorName = v.findViewById(R.id.tv_our_anchor_name)
            tvPkCountDown = v.findViewById(R.id.tv_pk_count_down)
            tvMatching = v.findViewById(R.id.tv_matching)
            tvPk = v.findViewById(R.id.tv_pk)

            hideListener = parentFragment as? OnHideChangedListener
            ImageHelper.displayUrl(sdvAnchorIcon, LiveRoomState.getInstance().anchorAvatar)
            tvAnchorName?.text = LiveRoomState.getInstance().anchorNickName

            // With both a match flag and a known request, the existing request's countdown
            // resumes; with the flag alone, a new request is sent; otherwise the idle state is
            // shown.
            if (isMatching && pendingRequest != null) {
                showMatchingState(pendingRequest!!)
            } else {
                if (isMatching) requestMatch() else showIdleState()
            }

            tvPk?.setOnClickListener {
                // A selected button means the matching state is shown, so a click cancels and
                // posts notification 2107.
                if (it.isSelected) {
                    cancelMatch()
                    NotificationCenter.getInstance().notifyObservers(2107)
                } else {
                    val isResponded =
                        PreferenceStore.getInstance(context).getBoolean("key_random_pk_tips", false)
                    // Once the tip flag is stored, clicks go straight to a match request.
                    if (isResponded) {
                        requestMatch()
                        return@setOnClickListener
                    }
                    // The rule tip is shown only once, before the first random match.
                    PreferenceStore.getInstance(context).putBoolean(
                        "key_random_pk_tips", true
                    )
                    CommonShowDialog.create().apply {
                        setTitle("随机PK时长15分钟，成功建立PK将清空魅力值")
                        setOkText(this@RandomPkDialog.getString(R.string.confirm))
                        setOkColor(this@RandomPkDialog.resources.getColor(R.color.app_secondary_color))
                        setCancelText(this@RandomPkDialog.getString(R.string.cancel))
                        setCancelColor(Color.parseColor("#333333"))
                        setListener(object : CommonShowDialog.DialogListener {
                            override fun onOk() {
                                // Inside the apply block this call reaches the tip dialog, so only
                                // the tip closes before requestMatch runs.
                                dismissAllowingStateLoss()
                                requestMatch()
                            }

                            override fun onCancel() {
                                dismissAllowingStateLoss()
                            }
                        })
                    }.show(childFragmentManager, "CommonDialogFragment")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled only while it is still counting.
        countDownTimer?.takeIf { it.isCountDownning }?.cancel()
    }

    private fun requestMatch() {
        // With no room item, the method returns without sending any request.
        val roomInfo = LiveRoomState.getInstance().roomItem ?: return
        MultiLinkRepository.getInstance().requestMultiLinkPk(
            roomInfo.anchorInfo.userId,
            null,
            roomInfo.roomInfo.roomId,
            null,
            MatchModes.randomMode,
            null
        ) { success, msg, response ->
            if (!isAdded || context == null) return@requestMultiLinkPk
            // A failure shows the message and leaves the state unchanged; a success with no
            // requestInfo also changes nothing.
            if (!success) {
                ToastHelper.showText(msg)
                return@requestMultiLinkPk
            }
            response?.requestInfo?.let { showMatchingState(it) }
        }
    }

    private fun cancelMatch() {
        MultiLinkRepository.getInstance().processMultiLinkPk(
            LiveRoomState.getCurrentRoomId(),
            "cancel",
            pendingRequest?.reqId,
            pendingRequest?.pkType
        ) { success, msg ->
            if (!success) {
                ToastHelper.showText(msg)
                return@processMultiLinkPk
            }
            showIdleState()
        }
    }

    private fun showIdleState() {
        hideListener?.onHideChanged(false)
        ImageHelper.displayUrl(
            sdvLoading,
            "https://images.example/pk/icon_multilink_pk.png"
        )
        tvPkCountDown?.visibility = View.GONE
        tvMatching?.visibility = View.GONE
        tvPk?.isSelected = false
        tvPk?.text = "开始匹配"
        tvPk?.setTextColor(Color.WHITE)
        // Clearing the request and stopping the timer leaves nothing for cancelMatch or a timeout
        // to act on.
        pendingRequest = null
        countDownTimer?.takeIf { it.isCountDownning }?.cancel()
    }

    private fun showMatchingState(info: PkRequestInfo) {
        hideListener?.onHideChanged(true)
        ImageHelper.displayUrl(sdvLoading, "https://images.example/pk/pk_loading.gif")
        tvPkCountDown?.visibility = View.VISIBLE
        tvMatching?.visibility = View.VISIBLE
        tvPk?.isSelected = true
        tvPk?.text = "取消"
        tvPk?.setTextColor(resources.getColor(R.color.app_secondary_color))
        pendingRequest = info

        // Any earlier timer is stopped first, so only one countdown updates tvPkCountDown at a
        // time.
        countDownTimer?.takeIf { it.isCountDownning }?.cancel()
        // Counts down the time left of the match request.
        countDownTimer = object : CountDownTimer2(
            info.ttl * 1000L - info.applyingTime * 1000,
            1000L
        ) {
            override fun onTick(millisUntilFinished: Long) {
                tvPkCountDown?.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                tvPkCountDown?.text = "0s"
                ToastHelper.showText("匹配超时")
                // With no onActionListener, the elvis branch dismisses this dialog instead; both
                // notifications below are sent in either case.
                onActionListener?.onPkStop() ?: dismissAllowingStateLoss()
                NotificationCenter.getInstance().notifyObservers(2107)
                NotificationCenter.getInstance().dispatch(2109)
            }
        }
        countDownTimer?.start()
    }
}
