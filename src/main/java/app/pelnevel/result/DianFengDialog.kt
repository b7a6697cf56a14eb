/*
 * Shows the result of a red-versus-blue charm contest in a dialog: a result image per side, a
 * progress bar for red's share of total charm, and the avatar, name and charm of each side's
 * receiving guest and starting user. Callers build it with newInstance, which stores the segment,
 * and open it with showIn. findViews reads that segment and fills every view in one pass, using
 * the setNameText and loadAvatar helpers for fallbacks. applyWindowParams sizes the window and
 * runs both when the window is configured and after a configuration change.
 */
package app.pelnevel.result

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.multiPlayer.PelneVelSegment
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper
import image3.ImageOptions

class DianFengDialog : BaseDialogFragment() {

    /**
     * Set only by newInstance; an instance built any other way has no segment, and findViews
     * closes it before touching a view.
     */
    private lateinit var data: PelneVelSegment

    private var redResultImage: SimpleDraweeView? = null

    private var blueResultImage: SimpleDraweeView? = null

    private var progressBar: ProgressBar? = null

    private var redCharmGuestAvatar: SimpleDraweeView? = null

    private var redCharmGuestName: TextView? = null

    private var redCharmGuestCharm: TextView? = null

    private var blueCharmGuestAvatar: SimpleDraweeView? = null

    private var blueCharmGuestName: TextView? = null

    private var blueCharmGuestCharm: TextView? = null

    private var redStartUserAvatar: SimpleDraweeView? = null

    private var redStartUserMvp: SimpleDraweeView? = null

    private var redStartUserName: TextView? = null

    private var redStartUserCharm: TextView? = null

    private var blueStartUserAvatar: SimpleDraweeView? = null

    private var blueStartUserMvp: SimpleDraweeView? = null

    private var blueStartUserName: TextView? = null

    private var blueStartUserCharm: TextView? = null


    /**
     * Both redBattleGroup and blueBattleGroup must be non-null once the views are found, because
     * the charm comparison below dereferences them with !!, even though the charm labels above
     * fall back to "0" on a null group.
     */
    override fun findViews(view: View) {

        if (!::data.isInitialized) {
            dismissAllowingStateLoss()
            return
        }

        redResultImage = view.findViewById(R.id.sdv_red_result)

        blueResultImage = view.findViewById(R.id.sdv_blue_result)

        progressBar = view.findViewById<ProgressBar>(R.id.pb_pk)

        view.findViewById<TextView>(R.id.tv_red_charm)?.apply {

            text = data.redBattleGroup?.charm?.toString() ?: "0"
        }

        view.findViewById<TextView>(R.id.tv_blue_charm)?.apply {

            text = data.blueBattleGroup?.charm?.toString() ?: "0"
        }

        redCharmGuestAvatar = view.findViewById(R.id.sdv_red_charm_guest_avatar)

        redCharmGuestName = view.findViewById(R.id.tv_red_charm_guest_name)

        redCharmGuestCharm = view.findViewById(R.id.tv_red_charm_guest_charm)

        blueCharmGuestAvatar = view.findViewById(R.id.sdv_blue_charm_guest_avatar)

        blueCharmGuestName = view.findViewById(R.id.tv_blue_charm_guest_name)

        blueCharmGuestCharm = view.findViewById(R.id.tv_blue_charm_guest_charm)

        redStartUserAvatar = view.findViewById(R.id.sdv_red_start_user_avatar)

        redStartUserMvp = view.findViewById(R.id.sdv_red_start_user_mvp)

        redStartUserName = view.findViewById(R.id.tv_red_start_user_name)

        redStartUserCharm = view.findViewById(R.id.tv_red_start_user_charm)

        blueStartUserAvatar = view.findViewById(R.id.sdv_blue_start_user_avatar)

        blueStartUserMvp = view.findViewById(R.id.sdv_blue_start_user_mvp)

        blueStartUserName = view.findViewById(R.id.tv_blue_start_user_name)

        blueStartUserCharm = view.findViewById(R.id.tv_blue_start_user_charm)

        view.findViewById<View>(R.id.iv_close)?.setOnClickListener {

            dismissAllowingStateLoss()

        }

        val progress: Int
        val redWinResUrl: String
        val blueWinResUrl: String
        val redCharm = data.redBattleGroup!!.charm
        val blueCharm = data.blueBattleGroup!!.charm
        // Progress is red's percentage of the combined charm, truncated toward zero. For example,
        // red 30 and blue 10 give 30 / 40 * 100 = 75.
        if (redCharm > blueCharm) {

            // If blue has no charm, red takes the whole bar. The formula would also reach 100
            // here, but this branch skips the division.
            progress = if (data.blueBattleGroup!!.charm == 0) {

                100

            } else {

                (data.redBattleGroup!!.charm.toFloat()
                        / (data.redBattleGroup!!.charm + data.blueBattleGroup!!.charm) * 100).toInt()

            }

            redWinResUrl = red_success

            blueWinResUrl = blue_fail

        } else if (redCharm < blueCharm) {

            // If red has no charm while losing, the bar is empty, so 0 is set directly.
            progress = if (data.redBattleGroup!!.charm == 0) {
                0
            } else {
                (data.redBattleGroup!!.charm.toFloat()
                        / (data.redBattleGroup!!.charm + data.blueBattleGroup!!.charm) * 100).toInt()

            }

            redWinResUrl = red_fail

            blueWinResUrl = blue_success

        } else {

            // A tie, including both sides at zero, is fixed at 50. This also avoids a 0 / 0
            // division when neither side has charm.
            progress = 50

            redWinResUrl = draw

            blueWinResUrl = draw

        }

        ImageHelper.displayUrl(redResultImage, redWinResUrl)

        ImageHelper.displayUrl(blueResultImage, blueWinResUrl)

        progressBar?.progress = progress

        loadAvatar(redCharmGuestAvatar, data.redBattleGroup?.recvIcon)

        setNameText(redCharmGuestName, data.redBattleGroup?.recvNickName, "无人问津")

        redCharmGuestCharm?.text = data.redBattleGroup?.recvCharm ?: "0"

        loadAvatar(blueCharmGuestAvatar, data.blueBattleGroup?.recvIcon)

        setNameText(blueCharmGuestName, data.blueBattleGroup?.recvNickName, "无人问津")

        blueCharmGuestCharm?.text = data.blueBattleGroup?.recvCharm ?: "0"

        loadAvatar(redStartUserAvatar, data.redBattleGroup?.sendIcon)

        // The MVP badge appears only when the starting user's sendCharm is neither null, empty nor
        // the text "0". This code only ever makes the badge visible and never hides it.
        if (!data.redBattleGroup?.sendCharm.isNullOrEmpty() &&
                !TextUtils.equals(data.redBattleGroup?.sendCharm, "0")) {

            redStartUserMvp?.visibility = View.VISIBLE

        }

        setNameText(redStartUserName, data.redBattleGroup?.sendNickName, "无人问津")

        // Only a null sendCharm gets the fallback text. An empty string is shown as it is.
        redStartUserCharm?.text = data.redBattleGroup?.sendCharm ?: "贡献值0"

        loadAvatar(blueStartUserAvatar, data.blueBattleGroup?.sendIcon)

        if (!data.blueBattleGroup?.sendCharm.isNullOrEmpty()
                && !TextUtils.equals(data.blueBattleGroup?.sendCharm, "0")) {

            blueStartUserMvp?.visibility = View.VISIBLE

        }

        setNameText(blueStartUserName, data.blueBattleGroup?.sendNickName, "无人问津")

        // Same rule as the red side, written as an explicit null check: null gets the fallback,
        // any other string is shown unchanged.
        blueStartUserCharm?.text = if (data.blueBattleGroup?.sendCharm != null)
            data.blueBattleGroup?.sendCharm else "贡献值0"


    }

    /**
     * Does nothing for a null view. A null or empty name shows defaultText. A name longer than
     * five characters is cut to its first five plus "...", so a seven-character name shows five
     * characters and the ellipsis.
     */
    fun setNameText(textTV: TextView?, text: String?, defaultText: String) {

        if (textTV == null) {
            return
        }

        if (TextUtils.isEmpty(text)) {

            textTV.text = defaultText
            return

        }

        val finalText = if (text!!.length > 5) {

            //最大显示名字长度是5
            text.substring(0, 5) + "..."

        } else {

            text

        }
        textTV.text = finalText

    }

    /**
     * Does nothing for a null view. A null or empty icon shows the default avatar drawable
     * straight away. Otherwise the URL loads with that same drawable as both placeholder and
     * failure image.
     */
    fun loadAvatar(avatarSDV: SimpleDraweeView?, icon: String?) {

        if (avatarSDV == null) {

            return

        }

        if (TextUtils.isEmpty(icon)) {

            ImageHelper.displayResource(avatarSDV, R.drawable.icon_user_default_avatar)

            return

        }

        ImageHelper.displayUrlWithOptions(avatarSDV, icon, ImageOptions.ImageOptionsBuilder()
                .setFailureResId(R.drawable.icon_user_default_avatar)
                .setPlaceholderResId(R.drawable.icon_user_default_avatar).build())

    }

    /**
     * Holds the result image URLs that findViews picks between by comparing charm, and the only
     * function that supplies the segment.
     */
    companion object Factory {

        private const val red_success = "http://img.example/battle/ic_battle_sucess@3x.png"
        private const val red_fail = "http://img.example/battle/ic_battle_fail@3x.png"
        private const val draw = "http://img.example/battle/ic_battle_ping@3x.png"

        private const val blue_success = "http://img.example/battle/ic_battle_sucess@3x.png"
        private const val blue_fail = "http://img.example/battle/ic_battle_fail@3x.png"

        fun newInstance(data: PelneVelSegment): DianFengDialog {

            val dialog = DianFengDialog()

            dialog.data = data

            return dialog

        }

    }

    /**
     * Only portrait orientation changes the parameters: a centered 300 by 480 dp window with no
     * background dimming. In any other orientation the parameters are written back as they are.
     * The final assignment needs a live dialog with a window, or the !! calls throw.
     */
    fun applyWindowParams(lp: WindowManager.LayoutParams?) {

        if (lp == null) {

            return

        }

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

            lp.gravity = Gravity.CENTER
            lp.width = DensityUtils.dp2px(context, 300.0f)
            lp.height = DensityUtils.dp2px(context, 480.0f)
            lp.windowAnimations = android.R.style.Animation_InputMethod
            lp.dimAmount = 0.0f

        }

        dialog!!.window!!.attributes = lp

    }

    /**
     * Runs the orientation-dependent sizing when the base class configures the window.
     */
    override fun onConfigWindow(lp: WindowManager.LayoutParams) {

        applyWindowParams(lp)

    }

    /**
     * Re-applies the sizing to the current window attributes after rotation. In landscape,
     * whatever those attributes already hold stays as it is.
     */
    override fun onConfigurationChanged(configuration: Configuration) {

        super.onConfigurationChanged(configuration)

        applyWindowParams(dialog?.window?.attributes)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_group_battle_result, container, false)

    /**
     * Shows the dialog under a fixed fragment tag, so a lookup by that tag finds this dialog.
     */
    fun showIn(manager: FragmentManager) {

        show(manager, "BottomOperateDialog")

    }

}
