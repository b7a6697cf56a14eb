/*
 * Shows a bottom-anchored, undimmed dialog after a PK invite fails, in one of two variants chosen
 * by comparing pkType with MatchModes.withTarget. A targeted invite shows the opponent's icon and
 * name, and any other type shows random-match failure text. The retry button opens a
 * BottomOperateDialog in mode 1 or 2 and then closes this dialog. findViews binds the views, sets
 * the texts and starts a 15-second timer that dismisses the dialog, and onDismiss cancels that
 * timer if it is still running.
 */
package pk.peldetra

import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import app.pelnevel.result.BottomOperateDialog
import image3.ImageHelper
import app.util4.CountDownTimer2
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorInfo
import com.iqiyi.ishow.liveroom.R
import lantaren.ui.MatchModes

class PkInviteFailDialog(private val pkType: String, private val oppositeAnchorInfo: PkAnchorInfo?) : BaseDialogFragment() {
    companion object Factory {
        fun create(pkType: String, oppositeAnchorInfo: PkAnchorInfo? = null): PkInviteFailDialog {
            return PkInviteFailDialog(pkType, oppositeAnchorInfo)
        }
    }

    private var sdvIcon: SimpleDraweeView? = null
    private var tvName: TextView? = null
    private var tvRepeate: TextView? = null
    private var countDownTimer: CountDownTimer2? = null

    override fun contentLayoutId(): Int {
        return R.layout.dialog_multi_link_pk_invite_fail
    }

    override fun findViews(rootView: View) {
        sdvIcon = rootView.findViewById(R.id.sdv_icon)
        tvName = rootView.findViewById(R.id.tv_name)
        tvRepeate = rootView.findViewById(R.id.tv_repeate)

        // The mode passed to BottomOperateDialog follows the same variant test: 1 for targeted, 2
        // otherwise.
        tvRepeate?.setOnClickListener { view: View ->
            if (MatchModes.withTarget == pkType) {
                BottomOperateDialog.create(1).showDialog(parentFragmentManager)
            } else {
                BottomOperateDialog.create(2).showDialog(parentFragmentManager)
            }
            this.dismiss()
        }

        if (MatchModes.withTarget == pkType) {
            sdvIcon?.visibility = View.VISIBLE
            ImageHelper.displayUrl(sdvIcon, oppositeAnchorInfo?.userIcon)
            val name = oppositeAnchorInfo?.nickname ?: ""
            // The span starts right after the nickname, so only the newline and suffix get the
            // secondary color; for nickname "Ann" it covers indices 3 to 9.
            tvName?.text = SpannableString("${name}\n拒绝了PK").apply {
                setSpan(ForegroundColorSpan(resources.getColor(R.color.app_text_secondary_color)),
                        name.length, length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            tvRepeate?.text = "重新PK"
        } else {
            sdvIcon?.visibility = View.GONE
            tvName?.text = "随机匹配失败"
            tvRepeate?.text = "继续匹配"
        }

        // 15秒倒计时
        countDownTimer = object : CountDownTimer2(15000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                // isAdded guards against the timer finishing after the fragment is detached, and
                // the state-loss variant still closes it after state was saved.
                if (isAdded) {
                    dismissAllowingStateLoss()
                }
            }
        }
        countDownTimer?.start()
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        lp.gravity = Gravity.BOTTOM
        val sideMargin = 10f
        // Width is the screen width minus 10dp on each side, and height is fixed at 72dp; with
        // bottom gravity, y lifts the window 50dp.
        lp.width = DensityUtils.getScreenWidth() - 2 * DensityUtils.dip2px(context, sideMargin)
        lp.height = DensityUtils.dip2px(context, 72f)
        val bottomMargin = 50f
        lp.y = DensityUtils.dip2px(context, bottomMargin)
        lp.windowAnimations = android.R.style.Animation_InputMethod
        lp.dimAmount = 0f
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Stops the countdown when the dialog closes early, for example by retry, so onFinish does
        // not fire later.
        countDownTimer?.let {
            if (it.isCountDownning()) {
                it.cancel()
            }
        }
    }
}
