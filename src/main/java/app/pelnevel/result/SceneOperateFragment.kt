/*
 * Drives a room's bottom control bar, switching its buttons between a basic scene, a marriage
 * scene, a team-battle scene and cross-room PK controls, and sending the host's choices to
 * MultiLinkRepository. refreshScene reads LiveRoomState to pick a scene number and one of the
 * show*Buttons methods, which set button labels and visibility; findViews calls it once, and later
 * room notifications call it again. Click and scene-change handlers first require segmentIndex 0,
 * often ask for confirmation, then call the repository and toast any failure message.
 * pelneVelSegment is shared state written by notifications and read by the layout and click code.
 * The lateinit views exist only after findViews, so it must run before any of these handlers.
 */
package app.pelnevel.result

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base2.BaseFragment
import app.base2.CommonShowDialog
import com.badoo.mobile.WeakHandler
import com.iqiyi.ishow.beans.chat.ChatMessagePelneVel
import com.iqiyi.ishow.beans.chat.ChatMessageVoiceLiveScene
import com.iqiyi.ishow.beans.multiPlayer.PelneVelSegment
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.PelneVelTimeView
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.MarriageStepView
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.SceneSelectView
import app.widget.DensityUtils
import app.log10.DrawableUtils
import multilink.MultiLinkRepository
import app.notify.NotificationCenter
import device.util.PreferenceStore
import compat.ColorCompat
import app.account2.LiveRoomState
import app.util4.ToastHelper

class SceneOperateFragment : BaseFragment(), View.OnClickListener, SceneSelectView.OnSceneChangeListener,
    NotificationCenter.Observer {

    private lateinit var sceneView: SceneSelectView
    private lateinit var stepView: MarriageStepView
    private lateinit var timeView: PelneVelTimeView
    private lateinit var leftButton: TextView
    private lateinit var rightButton: TextView
    private lateinit var stopPkButton: TextView

    /**
     * Set in findViews by a safe cast of parentFragment, so it stays null when the parent is not a
     * PkLiveView and every hostFragment?. call then does nothing.
     */
    private var hostFragment: PkLiveView? = null
    /**
     * roomId and channelId are read once, when the fragment is constructed, and are not refreshed
     * if LiveRoomState later changes.
     */
    private val roomId: String = LiveRoomState.getInstance().roomId
    private val channelId: String = LiveRoomState.getInstance().liveId
    /**
     * Starts from the room item's segment and is later replaced by notification payloads;
     * showPelneVelButtons and the right-button click compare its currentSegment with 200.
     */
    private var pelneVelSegment: PelneVelSegment? = LiveRoomState.getInstance().roomItem?.pelneVelSegment

    private val handler: WeakHandler by lazy { WeakHandler() }
    private val liveOperator = MultiLinkRepository.getInstance()

    /**
     * The same array drives registerNotifications and unRegisterNotifications, so each added
     * observer is matched by a removal.
     */
    private val notificationIds = intArrayOf(
        930010,
        940006,
        960002,
        960003,
        990005
    )

    private fun hideViewIfAdded(view: View) {
        // Guards the delayed hide in showIdleButtons, which can fire 3000 ms after the fragment
        // has been detached.
        if (!isAdded) return
        view.visibility = View.GONE
    }

    /**
     * Checks are ordered: marriage wins over team battle, and only when neither holds does PK
     * state choose between stop-PK and idle buttons under scene 1; the initial -1 is always
     * overwritten.
     */
    fun refreshScene() {
        var scene = -1
        if (LiveRoomState.getInstance().isMarriage2()) {
            scene = 2
            showMarriageButtons()
        } else if (LiveRoomState.getInstance().isPelneVel2()) {
            scene = 3
            showPelneVelButtons()
        } else {
            scene = 1
            if (LiveRoomState.getInstance().isMultiLinkPk2()) {
                showStopPkButtons()
            } else {
                showIdleButtons()
            }
        }
        sceneView.showScene(scene)
    }

    /**
     * The right button is OK and the left is Cancel; each dismisses the dialog before running its
     * callback, and a null callback only dismisses.
     */
    fun showConfirmDialog(
        msg: String?,
        leftTip: String,
        leftCallback: (() -> Unit)?,
        rightTip: String,
        rightCallback: (() -> Unit)?
    ) {

        val dialog = CommonShowDialog.create()

        dialog.apply {
            setTitle(msg)
            setOkText(rightTip)
            setOkColor(ColorCompat.getColor(this@SceneOperateFragment.mContext, R.color.app_text_secondary_color))
            setCancelText(leftTip)
            setCancelColor(ColorCompat.getColor(this@SceneOperateFragment.mContext, R.color.app_text_tertiary_color))
            setListener(object : CommonShowDialog.DialogListener {

                override fun onCancel() {
                    dialog.dismissAllowingStateLoss()
                    leftCallback?.invoke()
                }

                override fun onOk() {
                    dialog.dismissAllowingStateLoss()
                    rightCallback?.invoke()
                }

            })
            setNoTitle(true)
            show(this@SceneOperateFragment.childFragmentManager, "CommonDialogFragment")
        }

    }

    /**
     * Runs when the scene selector reports a change and rejects it in order: same scene, caller
     * not on seat 0, or a live PK with any target other than scene 1. Scene 2 maps to mode
     * "marriage", 3 to "group_battle", and anything else to "common".
     */
    override fun onSceneChanged(oldScene: Int, scene: Int) {
        if (oldScene == scene) {
            return
        }
        // 0 为主持麦位
        if (LiveRoomState.getInstance().segmentIndex != 0) {
            ToastHelper.showText("仅主持麦位可操作")
            return
        }
        if (LiveRoomState.getInstance().isMultiLinkPking2() && scene != 1) {
            ToastHelper.showText("PK期间不可切换模式")
            return
        }
        var modeDesc = ""
        var mode = ""
        when (scene) {
            2 -> {
                modeDesc = "相亲"
                mode = "marriage"
            }
            3 -> {
                modeDesc = "团战"
                mode = "group_battle"
            }
            else -> {
                modeDesc = "基础"
                mode = "common"
            }
        }
        showConfirmDialog("切换至${modeDesc}模式将清空当前魅力值，\n确定切换？", "取消", null, "确定") {
            // A failed switch only shows the server message; the selector is not moved back here.
            liveOperator.changeMultilinkMode(roomId, mode) { isSuccess, message ->
                if (!isSuccess) {
                    ToastHelper.showText(message)
                }
            }
        }
    }

    /**
     * Each payload is type-checked before use, and the button layout is rebuilt only after a valid
     * payload arrives.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            930010,
            940006 -> {
                // Cleared before the check, so a scene notification without a
                // ChatMessageVoiceLiveScene payload leaves the segment null without refreshing the
                // buttons.
                pelneVelSegment = null
                if (args.isNotEmpty() && args[0] is ChatMessageVoiceLiveScene) {
                    val voiceLiveScene: ChatMessageVoiceLiveScene = args[0] as ChatMessageVoiceLiveScene
                    pelneVelSegment = voiceLiveScene.opInfo?.pelneVelSegment
                    refreshScene()
                }
            }
            960002,
            960003 -> {
                if (args.isNotEmpty() && args[0] is ChatMessagePelneVel) {
                    val pelneVel = args[0] as ChatMessagePelneVel
                    pelneVelSegment = pelneVel.opInfo
                    refreshScene()
                }
            }
            990005 -> {
                // Leaves PK styling and shows the idle buttons directly, without calling
                // refreshScene.
                sceneView.applyPkStyle(false)
                showIdleButtons()
            }
            else -> {}
        }
    }

    /**
     * Every view and listener is set before the closing refreshScene, because that call and the
     * show*Buttons methods read the lateinit views.
     */
    override fun findViews(view: View) {
        hostFragment = parentFragment as? PkLiveView

        sceneView = view.findViewById(R.id.ssv)
        stepView = view.findViewById(R.id.msv_step)
        timeView = view.findViewById(R.id.gbtv_time)
        leftButton = view.findViewById(R.id.tv_left_button)
        rightButton = view.findViewById(R.id.tv_right_button)
        stopPkButton = view.findViewById(R.id.tv_stop_pk)

        val radius = DensityUtils.dp2px(mContext, 20f)
        leftButton.background =
            DrawableUtils.createGradientLeftRight(null, radius, intArrayOf(Color.parseColor("#e29df0"), Color.parseColor("#a58edf")))
        rightButton.background =
            DrawableUtils.createGradientLeftRight(null, radius, intArrayOf(Color.parseColor("#ff6a9c"), Color.parseColor("#ff73ed")))

        leftButton.setOnClickListener(this)
        rightButton.setOnClickListener(this)
        stopPkButton.setOnClickListener(this)

        sceneView.listener = this
        LiveRoomState.getInstance().roomItem?.let {
            // 处理是否显示团战入口
            sceneView.setSceneIconVisible(3, it.openPelneVelMode == 1)
        }
        refreshScene()
    }

    /**
     * Each branch compares the clicked view's id, so a single click runs at most one of the three
     * blocks.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_left_button) {
            if (LiveRoomState.getInstance().isPelneVel2()) {
                if (LiveRoomState.getInstance().segmentIndex != 0) {
                    ToastHelper.showText("仅主持麦位可操作")
                    return
                }
                showConfirmDialog("结束本局模式将清空当前魅力值\n确认结束吗？", "取消", null, "确定") {
                    liveOperator.endPelneVel(roomId, channelId) { isSuccess, message ->
                        if (!isSuccess) {
                            ToastHelper.showText(message)
                        }
                    }
                }
            } else {
                // This branch runs outside team battle; clearing charm is allowed when isNormal2()
                // is true or the caller sits on seat 0.
                if (LiveRoomState.getInstance().isNormal2() || LiveRoomState.getInstance().segmentIndex == 0) {
                    showConfirmDialog("清空后所有用户魅力值会从零开\n始重新计算，确定清空吗？", "取消", null, "确定") {
                        liveOperator.clearCharm(roomId) { isSuccess, message ->
                            if (!isSuccess) {
                                ToastHelper.showText(message)
                            }
                        }
                    }
                } else {
                    ToastHelper.showText("仅主持麦位可操作")
                    return
                }
            }
        }

        if (v?.id == R.id.tv_stop_pk) {
            if (!LiveRoomState.getInstance().isMultiLinkPk2()) {
                return
            }
            if (LiveRoomState.getInstance().segmentIndex != 0) {
                ToastHelper.showText("仅主持麦位可操作")
                return
            }
            // During an active PK, hanging up needs confirmation. A null isOppositeMicNumVaild is
            // not false, so it gets the second message, whose penalty falls back to 10 when
            // roomItem or punishScore is null.
            if (LiveRoomState.getInstance().isMultiLinkPking2()) {
                val msg = if (LiveRoomState.getInstance().roomItem?.isOppositeMicNumVaild == false){
                    "对方麦位人数<1+4，本局PK按当前分数判正负，确认挂断？"
                } else{
                    "此刻挂断，我方将判负，且本周PK积分扣${LiveRoomState.getInstance().roomItem?.punishScore ?: 10}分，确认挂断？"
                }
                showConfirmDialog(msg, "取消", null, "确定") {
                    LiveRoomState.getInstance().roomItem?.anchorInfo?.let { anchorInfo ->
                        liveOperator.stopMultiLinkPk(roomId, anchorInfo.userId) { isSuccess, message ->
                            if (isSuccess) {
                                hostFragment?.onPkStop()
                            }
                        }
                    }
                }
            } else {
                // Without an active PK, the stop request is sent with no confirmation; onPkStop
                // runs only on success.
                LiveRoomState.getInstance().roomItem?.anchorInfo?.let { anchorInfo ->
                    liveOperator.stopMultiLinkPk(roomId, anchorInfo.userId) { isSuccess, message ->
                        if (isSuccess) {
                            hostFragment?.onPkStop()
                        }
                    }
                }
            }
        }

        if (v?.id == R.id.tv_right_button) {
            if (LiveRoomState.getInstance().isPelneVel2()) {
                if (LiveRoomState.getInstance().segmentIndex != 0) {
                    ToastHelper.showText("仅主持麦位可操作")
                    return
                }
                // Any value other than 200, including a null segment, starts a battle with the
                // time picked in timeView; 200 instead requests extra time and toasts any
                // non-empty tips.
                if (pelneVelSegment?.currentSegment != 200) {
                    liveOperator.startPelneVel(roomId, channelId, timeView.currentTime) { isSuccess, message ->
                        if (!isSuccess) {
                            ToastHelper.showText(message)
                        }
                    }
                } else {
                    liveOperator.addPelneVelTime(roomId, channelId) { isSuccess, tips ->
                        if (!TextUtils.isEmpty(tips)) {
                            ToastHelper.showText(tips)
                        }
                    }
                }

            } else if (LiveRoomState.getInstance().isMarriage2()) {
                if (LiveRoomState.getInstance().segmentIndex != 0) {
                    ToastHelper.showText("仅主持麦位可操作")
                    return
                }
                // Codes 100 and 300 advance, 200 first checks guest selections, 400 resets, and
                // any other code ignores the click.
                when (LiveRoomState.getInstance().marriageCode) {
                    100,
                    300 -> sendSceneAction("next")
                    200 -> publishSelection()
                    400 -> sendSceneAction("reset")
                    else -> return
                }
            } else {
                if (LiveRoomState.getInstance().segmentIndex != 0) {
                    ToastHelper.showText("仅主持麦位可操作")
                    return
                }
                // Outside team battle and marriage, the right button on seat 0 asks the host
                // fragment to refresh PK.
                hostFragment?.onPkRefresh()
            }
        }
    }

    override fun registerNotifications() {
        val notificationCenter = NotificationCenter.getInstance()
        for (id in notificationIds) {
            notificationCenter.addObserver(this, id)
        }
    }

    override fun unRegisterNotifications() {
        val notificationCenter = NotificationCenter.getInstance()
        for (id in notificationIds) {
            notificationCenter.removeObserver(this, id)
        }
    }

    fun showIdleButtons() {
        leftButton.text = "清空魅力值"
        // The tip view is shown only while the stored "key_pk_tips" count is 0, and the count is
        // then set to 1, so it appears once per preference store and hides after 3000 ms.
        if (LiveRoomState.getInstance().roomItem?.openPKMode == 1) {
            val openCount = PreferenceStore.getInstance(mContext).getInt("key_pk_tips", 0)
            if (openCount == 0) {
                view?.findViewById<View>(R.id.sdv_pk_tips)?.apply {
                    visibility = View.VISIBLE
                    this@SceneOperateFragment.handler.postDelayed({
                        hideViewIfAdded(this)
                    }, 3000L)
                }
                PreferenceStore.getInstance(mContext).putInt("key_pk_tips", 1)
            }
            rightButton.text = "跨厅PK"
            rightButton.visibility = View.VISIBLE
        } else {
            rightButton.visibility = View.GONE
        }

        leftButton.visibility = View.VISIBLE
        stepView.visibility = View.GONE
        timeView.visibility = View.GONE
        stopPkButton.visibility = View.GONE
    }

    /**
     * Segment 200 shows end and add-time buttons; any other value, including null, shows the time
     * picker fed with allPeriodList and defaultPeriod, or -1 when defaultPeriod is missing.
     */
    fun showPelneVelButtons() {
        stepView.visibility = View.GONE
        stopPkButton.visibility = View.GONE
        if (pelneVelSegment?.currentSegment == 200) {
            timeView.visibility = View.GONE
            leftButton.visibility = View.VISIBLE
            rightButton.visibility = View.VISIBLE
            leftButton.text = "结束本局"
            val content = "增加5分钟\n最后1分钟不可用"
            val span = SpannableString(content)
            val span1 = AbsoluteSizeSpan(12, true)
            // In "增加5分钟\n最后1分钟不可用", index 5 is the newline, so the span over 6 until 14 shrinks
            // only the 8-character second line to 12 dp.
            span.setSpan(span1, 6, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            rightButton.text = span
        } else {
            timeView.updateData(pelneVelSegment?.allPeriodList, pelneVelSegment?.defaultPeriod ?: -1)
            leftButton.visibility = View.GONE
            timeView.visibility = View.VISIBLE
            rightButton.visibility = View.VISIBLE
            rightButton.text = "开始团战"
        }
    }

    fun showMarriageButtons() {
        leftButton.text = "清空魅力值"
        if (LiveRoomState.getInstance().marriageCode == 400) {
            rightButton.text = "再来一轮"
        } else {
            rightButton.text = "下一环节"
        }
        leftButton.visibility = View.VISIBLE
        rightButton.visibility = View.VISIBLE
        stepView.visibility = View.VISIBLE
        timeView.visibility = View.GONE
        stopPkButton.visibility = View.GONE
    }

    /**
     * The right button's text and visibility are not changed here, so it keeps whatever the
     * previous layout set.
     */
    fun showStopPkButtons() {
        stopPkButton.visibility = View.VISIBLE
        leftButton.visibility = View.GONE
        stepView.visibility = View.GONE
        timeView.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_operate, container, false)
    }

    fun sendSceneAction(action: String) {
        liveOperator.changeMarriageSegment(roomId, action) { isSuccess, message ->
            if (!isSuccess) {
                ToastHelper.showText(message)
            }
        }
    }

    /**
     * The dialog's buttons are swapped from the usual order: its left, Cancel-side button
     * publishes by sending "next", and its right button just closes.
     */
    fun publishSelection() {
        liveOperator.isAllGuestSelected(roomId) { isSuccess, isAllSelected, message ->
            if (!isSuccess) {
                ToastHelper.showText(message)
            } else {
                if (isAllSelected) {
                    sendSceneAction("next")
                } else {
                    showConfirmDialog("当前有嘉宾尚未选择心动对象，是否仍然公布心动？", "公布选择", {
                        sendSceneAction("next")
                    }, "再等一会", null)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): SceneOperateFragment = SceneOperateFragment()
    }

}
