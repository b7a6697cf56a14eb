/*
 * Drives a red-versus-blue group battle on a three-seat mic layout. Battle segments come either
 * from LiveRoomState when the seats are bound or from chat notifications. Each segment goes
 * through refreshBattleState into the progress bar, the per-seat weapon and harm effects and the
 * two weapon views. Observer registration is paired, with every id in notificationIds added in
 * onStop and removed in onStart. A final-result notification also plays a result image on each
 * side, and the end of the red side's animation opens the result dialog, which later notifications
 * can dismiss.
 */
package app.battle

import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.chat.ChatMessagePelneVel
import com.iqiyi.ishow.beans.multiPlayer.PelneVelSegment
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.PelneVelPkProgressBar
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.PelneVelSOSEffectView
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.WeaponUpLevelEffectView
import app.account2.LiveRoomState
import app.pelnevel.result.DianFengDialog
import app.imageresize.ResizingControllerListener
import app.invite.VoiceLiveFragment
import app.ixvaria.VoiceLivePresenter
import app.notify.NotificationCenter
import app.util4.AnimationListenerAdapter
import image3.ImageHelper
import image3.ImageOptions

/**
 * Listens for the ids in notificationIds from onStop, which VoiceLiveFragment's stop() after each
 * bind reaches (as MarriageMatchPanel's does), until onStart, and receives join and tip callbacks
 * from the progress bar.
 */
class PelneVelComponent(fragment: VoiceLiveFragment, presenter: VoiceLivePresenter) : MicSeatController(fragment, presenter), NotificationCenter.Observer, PelneVelPkProgressBar.Listener {

    /**
     * These views are looked up in onSeatClick and stay null until then, so every use goes through
     * a safe call.
     */
    private var progressBar: PelneVelPkProgressBar? = null
    private var redWeaponView: WeaponUpLevelEffectView?=null
    private var blueWeaponView: WeaponUpLevelEffectView?=null

    private var redResultView: SimpleDraweeView?=null
    private var blueResultView: SimpleDraweeView?=null
    private var sosEffectView: PelneVelSOSEffectView?=null

    override fun getSeatCount(): Int = 3
    override fun getSeatIndex(): Int = R.layout.fragment_voice_live_group_battle

    /**
     * Caches the battle views from the bound layout, raises them above the seats, and replays the
     * segment stored in LiveRoomState so the display matches it without waiting for a
     * notification.
     */
    override fun onSeatClick(view: View) {
        super.onSeatClick(view)
        progressBar = view.findViewById(R.id.pk_progress_bar)
        redWeaponView = view.findViewById(R.id.wulev_red_weapon)
        blueWeaponView = view.findViewById(R.id.wulev_blue_weapon)
        redResultView = view.findViewById(R.id.sdv_red_group_result)
        blueResultView = view.findViewById(R.id.sdv_blue_group_result)
        sosEffectView = view.findViewById(R.id.sos_effect_view)
        progressBar?.bringToFront()
        redWeaponView?.bringToFront()
        blueWeaponView?.bringToFront()
        redResultView?.bringToFront()
        blueResultView?.bringToFront()
        progressBar?.setListener(this)
        refreshBattleState(LiveRoomState.getInstance().roomItem?.pelneVelSegment)
    }

    /**
     * Ids 960001 to 960003 carry battle segment messages, 2124 only refreshes the join state, and
     * 930010 only dismisses the result dialog.
     */
    private val notificationIds = arrayOf(960001, 960002, 960003, 2124, 930010)
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            // group battle messages
            960001, 960002, 960003 -> {
                // Anything but a ChatMessagePelneVel as the first argument is ignored.
                if (args.isEmpty() || args[0] !is ChatMessagePelneVel) {
                    return
                }
                val msg = args[0] as? ChatMessagePelneVel
                // The segment is drawn first and then stored in LiveRoomState, and that stored
                // copy is what onSeatClick replays later.
                refreshBattleState(msg?.opInfo as PelneVelSegment?)
                LiveRoomState.getInstance().setPelneVelSegment(msg?.opInfo as PelneVelSegment?)
                // Only 960003 plays the win, lose or tie images, while 960002 instead closes any
                // open result dialog.
                if (960003 == id && msg != null && msg.opInfo != null) {
                    showBattleResult(msg.opInfo)
                }
                if (960002 == id) {
                    dismissBottomDialog()
                }
                if (msg?.opInfo?.weaponPopup != null) {
                }
                msg?.opInfo?.micList?.let {
                    bindMicList(it)
                }
                msg?.opInfo?.rescueBubble?.let {
                    // The rescue bubble is relayed to other observers under id 2219 and is not
                    // drawn here.
                    NotificationCenter.getInstance().dispatch(2219, it)
                }
                // Rescue effects need both an effect URL and at least one user, and without them
                // handling stops here, after all the steps above have already run.
                var rescueInfo = msg?.opInfo?.rescueInfo ?: return
                rescueInfo = rescueInfo.takeIf {
                    !it.effectUrl.isNullOrEmpty() && !it.userList.isNullOrEmpty()
                } ?: return
                // Each uid string is parsed to Long to find its seat, and uids with no seat are
                // skipped.
                rescueInfo.userList?.forEach {
                    val uid = it.toLong()
                    fragment.micSeatsByUid[uid]?.setPelneVelEffect(null, rescueInfo.effectUrl)
                }
            }
            2124 -> {
                progressBar?.updateJoinState()
            }
            930010->{
                dismissBottomDialog()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        NotificationCenter.getInstance().run {
            for (id in notificationIds) {
                removeObserver(this@PelneVelComponent, id)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Each add here is undone by the matching removal in onStart.
        NotificationCenter.getInstance().run {
            for (id in notificationIds) {
                addObserver(this@PelneVelComponent, id)
            }
        }
    }

    private fun dismissBottomDialog() {
        // childFragmentManager is only usable while the fragment is attached, so a detached
        // fragment skips the lookup.
        if (!fragment.isAdded) return
        val bottomDialog=fragment.childFragmentManager.findFragmentByTag("BottomOperateDialog")
        if (bottomDialog is DianFengDialog){
            // Dismissing with state loss allowed avoids an exception when this runs after the
            // fragment's state has been saved.
            bottomDialog.dismissAllowingStateLoss()
        }
    }

    /**
     * Shows the icon and, once the final image is set, animates it for 600 + 500 + 200 = 1300 ms
     * and then hides the view; only a call that passes result opens the dialog at the end.
     */
    private fun loadResultImage(resultView: SimpleDraweeView?, icon: String, result:PelneVelSegment?=null) {
        resultView?:return
        resultView.visibility = View.VISIBLE
        val builder= ImageOptions.ImageOptionsBuilder()
        val options=builder.setListener(object : ResizingControllerListener() {
            override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: Animatable?) {
                super.onFinalImageSet(id, imageInfo, animatable)

                //zoom from center
                val xscale = 0f
                val yscale = 1f
                val xscale2 = 1f
                val yscale2 = 1f

                //up from center 600ms
                val scaleAnimation = ScaleAnimation(xscale, xscale2, xscale, yscale,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
                // The arguments give 0 to 1 on both axes, because xscale is passed as both start
                // values and yscale equals the end value, so the image grows out of its center.
                scaleAnimation.duration = 600
                scaleAnimation.fillAfter = true

                //hold on 500ms
                val scaleAnimation2 = ScaleAnimation(yscale2, xscale2, yscale2, xscale2,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
                // Scaling from 1 to 1 changes nothing and only holds full size between 600 and
                // 1100 ms.
                scaleAnimation2.duration =500
                scaleAnimation2.startOffset = 600
                scaleAnimation2.fillAfter = true

                //fadeout 200ms
                val alphaAnimation = AlphaAnimation(1f, 0f)
                alphaAnimation.duration = 200
                // The fade runs from 1100 to 1300 ms, and fillAfter keeps the view transparent
                // until onAnimationEnd hides it.
                alphaAnimation.startOffset = 500+600
                alphaAnimation.fillAfter = true
                // Passing true makes the three child animations share one interpolator.
                val animationSet = AnimationSet(true)
                animationSet.addAnimation(scaleAnimation)
                animationSet.addAnimation(scaleAnimation2)
                animationSet.addAnimation(alphaAnimation)
                animationSet.setAnimationListener(object : AnimationListenerAdapter() {
                    override fun onAnimationEnd(animation: Animation?) {
                        resultView.visibility = View.GONE
                        // isAdded is checked again because the fragment can detach during the 1.3
                        // s animation, before the dialog is shown in its childFragmentManager.
                        if (result!=null && fragment.isAdded){
                            val dialog= DianFengDialog.newInstance(result)
                            dialog.showIn(fragment.childFragmentManager)
                        }
                    }
                })
                resultView.startAnimation(animationSet)
            }
        }).build()
        // The animation and the dialog start only when the listener reports a final image for this
        // load.
        ImageHelper.displayUrlWithOptions(resultView, icon,options)

    }

    /**
     * Red wins only with strictly higher charm: 10 against 8 gives red success and blue fail, 8
     * against 10 the reverse, and 8 against 8 the tie image on both sides. Only the red call
     * passes the segment, so the dialog opens once, from the red animation.
     */
    private fun showBattleResult(curSegment: PelneVelSegment) {
        val redResult = curSegment.redBattleGroup!!.charm > curSegment.blueBattleGroup!!.charm
        val syncResult = curSegment.redBattleGroup!!.charm == curSegment.blueBattleGroup!!.charm
        var redResultUrl = if (redResult) {
            "http://static.cdn.example/fix/sc/tuanzhan/ic_battle_sucess@3x.png"
        } else {
            "http://static.cdn.example/fix/sc/tuanzhan/ic_battle_fail@3x.png"
        }
        var blueResultUrl = if (redResult) {
            "http://static.cdn.example/fix/sc/tuanzhan/ic_battle_fail@3x.png"
        } else {
            "http://static.cdn.example/fix/sc/tuanzhan/ic_battle_sucess@3x.png"
        }
        if (syncResult) {
            redResultUrl = "http://static.cdn.example/fix/sc/tuanzhan/ic_battle_ping@3x.png"
            blueResultUrl = "http://static.cdn.example/fix/sc/tuanzhan/ic_battle_ping@3x.png"
        }

        loadResultImage(redResultView,redResultUrl,curSegment)
        loadResultImage(blueResultView,blueResultUrl)

    }

    /**
     * A null segment does nothing, and a segment without both groups only starts the bar's
     * countdown when currentSegment is 200 and time is left.
     */
    private fun refreshBattleState(data: PelneVelSegment?) {
        data?:return
        if (data.redBattleGroup != null && data.blueBattleGroup != null) {
            progressBar?.updateSegment(data)
            // Positions 1 to 4 take the red effect and 5 to 8 the blue. A seat not in special
            // status has its weapon effect cleared, so a seat at 6 that leaves special status
            // loses its effect on the next refresh.
            for (pos in 1..8) {
                val micSeat = fragment.micSeatsByPos[pos]
                micSeat?.takeIf { it.isSpecialStatus() }?.let {
                    val url = if (pos > 4) {//blue
                        data.blueBattleGroup?.posEffectUrl
                    } else {//red
                        data.redBattleGroup?.posEffectUrl
                    }
                    it.setWeaponEffect(url)
                } ?: micSeat?.setWeaponEffect(null)
            }

            // Harm effects play only on special-status seats of the matching side, and only when
            // that side has a harm URL, with posHarmFreq passed as a Long.
            data.redBattleGroup?.posHarmEffectUrl?.let {
                for (pos in 1..4) {
                    val micSeat = fragment.micSeatsByPos[pos]
                    micSeat?.takeIf { it.isSpecialStatus() }?.let {
                        it.playHarmEffect(data.redBattleGroup?.posHarmEffectUrl, data.redBattleGroup?.posHarmFreq?.toLong())
                    }
                }
            }

            data.blueBattleGroup?.posHarmEffectUrl?.let {
                for (pos in 5..8) {
                    val micSeat = fragment.micSeatsByPos[pos]
                    micSeat?.takeIf { it.isSpecialStatus() }?.let {
                        it.playHarmEffect(data.blueBattleGroup?.posHarmEffectUrl, data.blueBattleGroup?.posHarmFreq?.toLong())
                    }
                }
            }

            // A weapon effect is queued only when both its effect URL and its weapon icon URL are
            // non-empty.
            if (!TextUtils.isEmpty(data.redBattleGroup?.effectUrl) && !TextUtils.isEmpty(data.redBattleGroup?.weaponIconUrl)) {
                redWeaponView?.enqueueEffect(data.redBattleGroup?.effectUrl,data.redBattleGroup?.weaponIconUrl)
            }

            if (!TextUtils.isEmpty(data.blueBattleGroup?.effectUrl) && !TextUtils.isEmpty(data.blueBattleGroup?.weaponIconUrl)) {
                blueWeaponView?.enqueueEffect(data.blueBattleGroup?.effectUrl,data.blueBattleGroup?.weaponIconUrl)
            }

        } else if (200 == data.currentSegment && data.timeLeft > 0) {
            progressBar?.startCountDown(data.timeLeft)
        }
    }

    /**
     * The progress bar's join request is passed unchanged to the presenter as the host role flag.
     */
    override fun onRequestJoin(type: Boolean) {
        presenter.setHostRole(type)
    }

    override fun onShowTips(tips: String, view: View) {
        fragment.showTipBubble(tips, view, 0f)
    }
}
