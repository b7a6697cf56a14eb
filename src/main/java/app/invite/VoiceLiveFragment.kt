/*
 * Runs the seat grid of a multi-person voice room: nine MicSeatView seats keyed by position 0 to
 * 8, a boss seat and a background image. A MicSeatController scene, chosen from LiveRoomState
 * flags, supplies the layout id and takes mic lists and op messages, while VoiceLivePresenter
 * holds the user's micPos and sends seat operations. Seat clicks become action sheets or
 * operations, and NotificationCenter messages are routed to seats, the scene or dialogs. onCreate
 * picks the scene before onCreateView inflates its layout, findViews maps the seats and then calls
 * refreshRoomInfo, and refreshScene rebuilds the scene when a message changes its type.
 */
package app.invite

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.ForbiddenEnterRoomData
import com.iqiyi.ishow.beans.LiveRoomInfoItem
import com.iqiyi.ishow.beans.TipsAlert
import com.iqiyi.ishow.beans.chat.ChatMessageMicAction
import com.iqiyi.ishow.beans.chat.ChatMessageMicInfo
import com.iqiyi.ishow.beans.chat.ChatMessageMicInvite
import com.iqiyi.ishow.beans.chat.ChatMessageMicToast
import com.iqiyi.ishow.beans.chat.ChatMessageMultiLinkPkInvite
import com.iqiyi.ishow.beans.chat.ChatMessageMultiLinkPkProgress
import com.iqiyi.ishow.beans.chat.ChatMessagePublic
import com.iqiyi.ishow.beans.chat.ChatMessageUpdateMicList
import com.iqiyi.ishow.beans.chat.ChatMessageVoiceLiveScene
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorInfo
import com.iqiyi.ishow.beans.multiPlayer.SeiInfo
import com.iqiyi.ishow.beans.multiPlayer.VolumeInfo
import com.iqiyi.ishow.liveroom.EnterRoomCodes
import com.iqiyi.ishow.liveroom.ForbiddenEnterRoomHandler
import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.liveroom.bubble.BubbleView
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.HatUpLevelEffectView
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.micview.MicSeatView
import com.iqiyi.ishow.jalsaria.model.CheckFansInfo
import com.iqiyi.ishow.jalsaria.request.JalsaRiaApi
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.utils.StringUtils
import app.account2.ServiceConfig
import app.account2.LiveRoomState
import app.action.ActionRouter
import app.base2.BaseFragment
import app.base2.CommonShowDialog
import app.battle.BasicLiveComponent
import app.battle.PelneVelComponent
import app.battle.MarriageMatchPanel
import app.battle.MicSeatController
import app.battle.MultiLinkPkPanel
import app.widget.DensityUtils
import app.pelnevel.result.Action
import app.pelnevel.result.ActionListDialog
import app.pelnevel.result.ActionListener
import app.pelnevel.result.ApplyForUpMicDialog
import app.pelnevel.result.BossInfoDialog
import app.pelnevel.result.MicInviteDialogFragment
import image3.ImageHelper
import app.liveroom.mic.UserCardDialog
import app.log10.Logger2
import app.ixvaria.VoiceLivePresenter
import app.net2.ApiHolder
import app.net3.ShowRequests
import app.notify.NotificationCenter
import app.notify.AppHelper
import app.permission.PermissionHelper
import pk.peldetra.PkInviteDialog
import pk.peldetra.PkInviteFailDialog
import app.privacy.PrivacyDialog
import app.router.UserStateHolder
import app.util4.ToastHelper
import androidx.core.content.ContextCompat
import jalsaria.dialog.KnowDialog
import jalsaria.dialog.RenameDialog
import multiplayer.SpeakerVolumeListener
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import lantaren.ui.DialogHelper
import lantaren.ui.MatchModes
import lantaren.ui.SceneState
import lantaren.ui.PageReporter

class VoiceLiveFragment : BaseFragment(), SpeakerVolumeListener, View.OnClickListener, NotificationCenter.Observer {

    companion object Factory {
        fun create(): VoiceLiveFragment {
            val fragment = VoiceLiveFragment()
            return fragment
        }
    }

    /**
     * Root of the inflated layout, set in findViews only when the root is a ConstraintLayout;
     * resetAndRefresh and refreshScene stop early while it is null.
     */
    var rootLayout: ConstraintLayout? = null
        private set

    /**
     * Seat for position 0; the noNLSV fields below hold positions 1 to 8, and findViews collects
     * all nine into micSeatsByPos.
     */
    private lateinit var persenterLSV: MicSeatView

    private lateinit var no1LSV: MicSeatView

    private lateinit var no2LSV: MicSeatView

    private lateinit var no3LSV: MicSeatView

    private lateinit var no4LSV: MicSeatView

    private lateinit var no5LSV: MicSeatView

    private lateinit var no6LSV: MicSeatView

    private lateinit var no7LSV: MicSeatView

    private lateinit var no8LSV: MicSeatView

    private lateinit var tipsView: BubbleView

    /**
     * Nullable, so loadBackground skips drawing when the layout lacks this view.
     */
    private var multiBgView: SimpleDraweeView? = null

    /**
     * Seat views by position. The map stays empty until findViews replaces it with a new map of
     * all nine seats, so lookups before that return null.
     */
    var micSeatsByPos: Map<Int, MicSeatView> = LinkedHashMap<Int, MicSeatView>()
        private set

    /**
     * Guest seats by user id, read by the charm, hat, gift and animoji handlers; this class never
     * adds entries, it only reads them and clears the map in leaveScene.
     */
    val guestSeatsByUid: MutableMap<Long, MicSeatView> = LinkedHashMap()

    /**
     * Seat views by user id, used to set the speaking state in handleVolumeSpeakers and cleared in
     * leaveScene.
     */
    val micSeatsByUid: MutableMap<Long, MicSeatView> = LinkedHashMap()

    /**
     * The public lateinit boss views are set in findViews; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bossAvatarSDV: SimpleDraweeView

    private lateinit var bossPicFrame: SimpleDraweeView

    lateinit var bossNameTV: TextView

    /**
     * bringHatEffectToFront checks isInitialized before touching it, while handleMicOpInfo assumes
     * findViews has already run.
     */
    lateinit var hatUpLevelAnimView: HatUpLevelEffectView

    /**
     * Room snapshot copied from LiveRoomState.roomItem by refreshRoomInfo; handlers fall back to
     * an empty room id while it is null.
     */
    var roomInfo: LiveRoomInfoItem? = null
        private set

    /**
     * Read once when the fragment object is built. isMyMic and the 930005, 990001 and 990002
     * branches compare its roomId with user ids from messages.
     */
    private var userSession: UserStateHolder? = ServiceConfig.getInstance().userState

    /**
     * Current scene. switchScene replaces it, releaseScene and bindSceneMessages start or stop it,
     * and onCreateView needs it to be non-null.
     */
    private var scene: MicSeatController? = null

    /**
     * The presenter is built on first access and receives this fragment.
     */
    private val presenterLazy = lazy { VoiceLivePresenter(this) }

    private val presenter: VoiceLivePresenter
        get() = presenterLazy.value

    /**
     * Each id here is added in registerNotifications, removed in unRegisterNotifications and has a
     * branch in didReceivedNotification; 930001 and 940007 share a branch, as do 930006, 930008
     * and 930009.
     */
    private val notificationIds: Array<Int> = arrayOf<Int>(930001, 930003, 300001, 930004, 930006, 930008, 930009, 940007, 930010, 930005, 990001, 990004, 990006, 990002, 2227, 2123, 2024, 2023, 2142, 2033, 2109, 2106)

    /**
     * Pixel value of R.dimen.voice_layout_margin_top, read on the first call of
     * getLayoutMarginTop; if mContext is null at that moment, 0f is cached for the life of the
     * fragment.
     */
    private val layoutMarginTopLazy = lazy {
        val f: Float = 0.0f
        val context = mContext
        if (context == null) f else context.resources?.getDimension(R.dimen.voice_layout_margin_top) ?: f
    }

    fun getLayoutMarginTop(): Float = layoutMarginTopLazy.value

    /**
     * Listener for the privacy dialog shown by fetchTipsAlert. Confirming requests the audio
     * permission and calls agreeTipsAlert2 with "3", the same type fetchTipsAlert asked for;
     * cancelling does nothing.
     */
    class MicStateCallback(private val fragment: VoiceLiveFragment) :
        PrivacyDialog.Listener {
        override fun onCancel() {}
        override fun onConfirm() {
            fragment.requestAudioPermission()
            ShowRequests.agreeTipsAlert2("3")
        }
    }

    /**
     * First every seat in micSeatsByUid is reset to not speaking, then each report with a volume
     * of at least 20 sets one seat. uid 0 maps to the seat at presenter.micPos; other uids are
     * looked up in micSeatsByUid. Example: with micPos 3, the reports {uid 0, volume 35} and {uid
     * 42, volume 10} set seat 3 and skip uid 42. A uid with no seat is ignored.
     */
    private fun handleVolumeSpeakers(speakers: List<VolumeInfo>) {
        for ((_, v) in micSeatsByUid) {
            v.voicing = false;
        }
        for (speaker in speakers) {
            if (speaker.volume < 20) {
                continue;
            }
            if (speaker.uid == 0) {
                if (presenter.micPos != null) {
                    val pos = presenter.micPos!!;
                    val micSeat = micSeatsByPos[pos];
                    if (micSeat == null) {
                        continue;
                    }
                    micSeat.voicing = true;
                }
                continue;
            }
            micSeatsByUid[speaker.uid.toLong()]?.let { micSeat ->
                micSeat.voicing = true;
            };
        }
    }

    /**
     * Reuses the forbidden-room flow: a ForbiddenEnterRoomData with the ENTER_ROOM_FORBIDDEN code
     * and a fixed message goes to ForbiddenEnterRoomHandler for the current room id.
     */
    override fun onMicStatusError() {
        val forbiddenEnterRoomData = ForbiddenEnterRoomData()
        forbiddenEnterRoomData.code = EnterRoomCodes.Code.ENTER_ROOM_FORBIDDEN.toString()
        forbiddenEnterRoomData.msg = "麦序状态异常, 请退出直播间重进"
        val handler = ForbiddenEnterRoomHandler(LiveRoomState.getInstance().roomId, getActivity(), getChildFragmentManager())
        handler.handle(forbiddenEnterRoomData)
    }

    /**
     * The flags are checked in order, so isMarriage2 wins over isPelneVel2, which wins over
     * isMultiLinkPk2; when none is set the result is 1.
     */
    fun resolveSceneType(): Int {
        /**
         * 1 基础场景（默认）
         * 2 匹配CP场景
         * 3 团战场景
         * 4 多人PK场景
         */
        return if (LiveRoomState.getInstance().isMarriage2) 2 else if (LiveRoomState.getInstance().isPelneVel2) 3 else if (LiveRoomState.getInstance().isMultiLinkPk2) 4 else 1
    }

    /**
     * A seat whose micInfo status is not 1 is handled in the first block, which always returns;
     * status 1 or a null micInfo goes on to the empty-seat flow below.
     */
    fun onMicSeatClicked(posId: Int, micInfo: LiveRoomInfoItem.MicInfo?) {
        if (micInfo != null) {
            val status = micInfo.status
            if (1 != status) {
                // Status 3: with multi-link enabled an action sheet offers a single entry that
                // sends unlockMicPos, otherwise a toast appears. Status 3 is not in the next list,
                // so nothing more happens.
                if (3 == status) {
                    if (presenter.isMultiLinkEnabled) {
                        val actionList2: MutableList<Action> = arrayListOf<Action>()
                        actionList2.add(Action(0, "取消锁定", ""))
                        val actionListDialog = ActionListDialog.create(actionList2)
                        actionListDialog.listener = (object : ActionListener {
                            override fun onAction(action: Action) {
                                presenter.sendOperation("unlockMicPos", posId.toString())
                            }
                        })
                        actionListDialog.showActionList(childFragmentManager)
                    } else {
                        ToastHelper.showText("当前麦位已被主持人锁定")
                    }
                }
                val currentStatus = micInfo.status
                // For statuses 2, 4 and 5, the user's own seat at status 5 (see isOwnMicLocked)
                // leads to the up-mic flow: position 0 through fetchTipsAlert, other positions
                // through applyForMic. Any other seat opens showMicActionDialog, and any other
                // status ends without action.
                if (2 == currentStatus || 4 == currentStatus || 5 == currentStatus || 1 == currentStatus) {
                    if (isOwnMicLocked(micInfo)) {
                        if (micInfo.posId == 0) {
                            fetchTipsAlert()
                        } else {
                            applyForMic(roomInfo?.roomInfo?.roomId ?: "", posId)
                        }
                        return
                    }
                    showMicActionDialog(micInfo)
                }
                return
            }
        }
        // Page reporting runs before the dialog and login checks, so it is sent even when those
        // checks stop the flow.
        if (posId == 0) {
            PageReporter.reportPageBlock("room", "room_handle_blk", "compere_sit")
        } else if (!presenter.isMultiLinkEnabled && presenter.micPos == null) {
            PageReporter.reportPageBlock("room", "room_handle_blk", "guest_sit")
        }
        // When DialogHelper shows its flagged dialog, the click ends there.
        if (DialogHelper.showDialogWithFlag(mContext)) {
            return
        }
        // When userState.isMuted is false the login page opens instead; fetchTipsAlert uses the
        // same check.
        if (!ServiceConfig.getInstance().userState.isMuted) {
            ServiceConfig.getInstance().pageRouter.openLogin(mContext as? FragmentActivity)
            return
        }
        // At position 0, a user not on mic starts the tips and permission flow and a seated user
        // moves there with changeMicPos. At positions 1 to 8, multi-link mode offers lock, plus a
        // move when the user holds a seat other than 0. Otherwise a user not on mic applies and a
        // seated user moves. Positions outside 0..8 do nothing.
        if (posId == 0) {
            if (presenter.micPos == null) {
                fetchTipsAlert()
            } else {
                presenter.sendOperation("changeMicPos", posId.toString())
            }
        } else if (1 <= posId && posId < 9) {
            if (presenter.isMultiLinkEnabled) {
                val actionList2: MutableList<Action> = arrayListOf<Action>()
                actionList2.add(Action(0, "锁定麦位", ""))
                if (presenter.micPos != null && 0 != presenter.micPos?.toInt()) {
                    actionList2.add(Action(1, "更换至该麦位", ""))
                }
                val actionListDialog = ActionListDialog.create(actionList2)
                actionListDialog.listener = (object : ActionListener {
                    override fun onAction(action: Action) {
                        when (action.id) {
                            0 -> {
                                presenter.sendOperation("lockMicPos", posId.toString())
                            }
                            1 -> {
                                presenter.sendOperation("changeMicPos", posId.toString())
                            }
                        }
                    }
                })
                actionListDialog.showActionList(childFragmentManager)
            } else if (presenter.micPos == null) {
                applyForMic(roomInfo?.roomInfo?.roomId ?: "", posId)
            } else {
                presenter.sendOperation("changeMicPos", posId.toString())
            }
        }
    }

    /**
     * Applies a mic op message by its subType. Only the listed subtypes reach the tail, which
     * rebinds a non-empty micList and passes the message to scene.handleOpInfo. A null or unknown
     * subType skips both. So does an early return inside a branch, such as a missing newBoss, no
     * icon URLs, no guests or no gift picture.
     */
    fun handleMicOpInfo(opInfo: ChatMessageMicInfo.OpInfoBean) {
        val subType = opInfo.subType ?: return;
        when (subType) {
            "changeBoss", "becomeBoss" -> {
                val newBoss = opInfo.newBoss ?: return
                scene?.bindUserInfo(newBoss.userId, newBoss.userIcon, newBoss.nickName)
            }
            "refreshBoss" -> {
                // Binding all nulls clears the boss seat.
                scene?.bindUserInfo(null, null, null)
            }
            "getCharmHat" -> {
                // Only one hat is shown at a time: every guest seat first loses its icon and is
                // laid out again, then the receiving guest gets hatIcon and the new charm,
                // provided a seat is registered for that user id.
                guestSeatsByUid.forEach { entry ->
                    entry.value.hatIcon = null;
                    entry.value.updateLayoutParams(opInfo.useNewHatIconUI == 1);
                };
                opInfo.guestInfo?.let {
                    val userId: Long? = it.userId
                    if (userId != null && 0L != userId && guestSeatsByUid[userId] != null) {
                        guestSeatsByUid[userId]?.hatIcon = opInfo.hatConfig?.hatIcon;
                        guestSeatsByUid[userId]?.charm = opInfo.newCharm;
                    }
                }
                // The effect runs only with showHatEffect 1 and a non-empty effectId; originLevel
                // is passed as text only when useNewHatIconUI is 1, otherwise an empty string is
                // passed.
                if (opInfo.showHatEffect == 1) {
                    if (!TextUtils.isEmpty(opInfo.hatConfig?.effectId)) {
                        hatUpLevelAnimView.addEffect(opInfo.hatConfig.effectId, opInfo.hatConfig.level, opInfo.guestInfo?.userIcon, (if (opInfo.useNewHatIconUI == 1) opInfo.hatConfig.originLevel.toString() else ""));
                    }
                }
            }
            "clearCharm" -> {
                guestSeatsByUid.forEach { entry ->
                    entry.value.charm = 0L;
                };
            }
            "commonEffect" -> {
                val playIconInfo = opInfo.playIconInfo
                if (playIconInfo == null || (TextUtils.isEmpty(playIconInfo.imgUrl) && TextUtils.isEmpty(playIconInfo.webpUrl))) return
                val guestInfos = opInfo.guestInfos
                if (guestInfos == null || guestInfos.isEmpty()) return
                for (guestInfo in guestInfos) {
                    val userId: Long? = guestInfo.userId
                    if (userId == null || 0L == userId || guestSeatsByUid[userId] == null) continue
                    // A guest's effect plays when visibleToAll is 1 or when visibleUids contains
                    // the current userState.roomId; imgUrl is used when present, otherwise
                    // webpUrl.
                    if (opInfo.visibleToAll == 1 || opInfo.visibleUids != null && ServiceConfig.getInstance() != null && ServiceConfig.getInstance().userState != null && !TextUtils.isEmpty(ServiceConfig.getInstance().userState.roomId) && opInfo.visibleUids.contains(ServiceConfig.getInstance().userState.roomId)) {
                        val url = if (TextUtils.isEmpty(playIconInfo.imgUrl)) playIconInfo.webpUrl else playIconInfo.imgUrl
                        // The same effect is queued playTimes times, so playTimes 3 queues three
                        // plays and a value of 0 or less queues none.
                        for (i in 0 until playIconInfo.playTimes) {
                            guestSeatsByUid[userId]?.queueEffectAnim(url, playIconInfo.playWeight)
                        }
                    }
                }
            }
            "refreshCharm" -> {
                opInfo.guestInfo?.let {
                    val userId: Long? = it.userId
                    if (userId != null && 0L != userId && guestSeatsByUid[userId] != null) {
                        guestSeatsByUid[userId]?.charm = opInfo.newCharm;
                    }
                }
                val micList = opInfo.micList
                // A non-empty micList also clears every hat icon here, before the tail binds that
                // list to the scene.
                if (micList != null && micList.isNotEmpty()) {
                    guestSeatsByUid.forEach { entry ->
                        entry.value.hatIcon = null;
                        entry.value.updateLayoutParams(opInfo.useNewHatIconUI == 1);
                    };
                }
            }
            "sendGift" -> {
                val productInfo = opInfo.productInfo
                if (productInfo == null || TextUtils.isEmpty(productInfo.pic)) return
                val guestInfos = opInfo.guestInfos
                if (guestInfos == null || guestInfos.isEmpty()) return
                // Each guest in guestInfos who has a registered seat gets one gift animation with
                // the product picture, count and weight; guests without a seat are skipped.
                for (guestInfo in guestInfos) {
                    val userId: Long? = guestInfo.userId
                    if (userId == null || 0L == userId || guestSeatsByUid[userId] == null) continue
                    guestSeatsByUid[userId]?.queueGiftAnim(productInfo.pic, productInfo.num, productInfo.playWeight)
                }
            }
            else -> return
        };
        val micList = opInfo.micList
        if (micList != null && micList.isNotEmpty()) {
            scene?.bindMicList(opInfo.micList)
        }
        scene?.handleOpInfo(opInfo);
    }

    /**
     * Pulls the room snapshot into roomInfo and redraws from it. The PK background is used in
     * multi-link PK and the minor background otherwise, then the boss seat and mic list are bound
     * on the current scene. Called at the end of findViews and from resetAndRefresh.
     */
    fun refreshRoomInfo() {
        presenter.refresh()
        roomInfo = LiveRoomState.getInstance().roomItem
        if (LiveRoomState.getInstance().isMultiLinkPk2) { // 跨房PK背景
            roomInfo?.multiLinkPkInfo?.let {
                loadBackground(it.pkBgUrl)
            }
        } else {
            roomInfo?.let { loadBackground(it.getLiveMinorBackground()) }
        }
        // Missing boss info binds nulls, which clears the boss seat just as refreshBoss does.
        scene?.bindUserInfo(roomInfo?.bossInfo?.let { it.userId }, roomInfo?.bossInfo?.let { it.userIcon }, roomInfo?.bossInfo?.let { it.nickName })
        scene?.bindMicList(roomInfo?.micList)
        // Ends with bindSceneMessages() after binding, as refreshScene does.
        bindSceneMessages()
        checkRenameEligibility()
    }

    /**
     * True only when userState.isMuted holds and userSession's roomId equals the seat's userId as
     * text.
     */
    fun isMyMic(micInfo: LiveRoomInfoItem.MicInfo?): Boolean = ServiceConfig.getInstance().userState.isMuted && TextUtils.equals(userSession?.roomId, micInfo?.let { it.userId.toString() })

    /**
     * True when any role equals "5", and false for a null list. return@forEach only ends the
     * current lambda call, so the loop goes on, but result stays true.
     */
    fun isRoomHost(userRoles: List<String>?): Boolean {
        var result: Boolean = false;
        userRoles?.forEach {
            if ("5" == it) {
                result = true;
                return@forEach;
            }
        };
        Logger2.logOff("VoiceLiveFragment", "##isRoomHost##result=" + result);
        return result;
    }

    /**
     * Does nothing when the user holds no seat. micPos and micStatus are cleared, and completion
     * runs, only inside the callback of the leaveMicPos operation, not right after it is sent.
     */
    fun leaveMicPosition(completion: (() -> Unit)?) {
        if (presenter.micPos == null) {
            return
        }
        presenter.sendOperation(
            "leaveMicPos", "${presenter.micPos}"
        ) {
            presenter.micPos = null
            presenter.micStatus = null
            completion?.invoke()
        }
    }

    /**
     * Needs the views that findViews sets. It leaves the scene without leaving the room (false),
     * then rebuilds the room data and the scene in that order.
     */
    fun resetAndRefresh() {
        if (rootLayout == null) {
            return
        }
        leaveScene(false)
        refreshRoomInfo()
        refreshScene()
    }

    /**
     * Asks for RECORD_AUDIO with a reason text; the room status is fetched through the presenter
     * only when the permission is granted, and a denial has no handler here.
     */
    fun requestAudioPermission() {
        PermissionHelper.requestWithReason(
            getActivity(),
            arrayOf<String>("android.permission.RECORD_AUDIO"),
            StringUtils.getStringSafe(mContext, R.string.perm_tips_audio),
            object : PermissionHelper.PermissionCallback() {
                override fun permissionGranted() {
                    presenter.fetchRoomStatus()
                }
            }
        )
    }

    /**
     * An empty or null roomId is ignored. In PelneVel mode the request goes out as
     * NotificationCenter id 2224 with the room and position instead of opening the dialog.
     */
    fun applyForMic(roomId: String?, posId: Int) {
        if (TextUtils.isEmpty(roomId)) return
        if (LiveRoomState.getInstance().isPelneVel2) {
            NotificationCenter.getInstance().notifyObservers(2224, 1000012, roomId, posId)
        } else {
            ApplyForUpMicDialog.newInstanceForRoomAt(roomId!!, posId).show(getChildFragmentManager(), "ApplyForMicFragment")
        }
    }

    /**
     * Builds the action sheet for an occupied seat. Action ids map to MicActionHandler; a seat
     * with status 4 gets id 4 in place of 3. When isAudioLivePresenter2 is set, the full list is
     * always built. In multi-link mode the full list is built for any seat but 0, or for seat 0
     * when the user sits there. A plain guest gets the full list only for their own seat. Every
     * other case sends 2133 directly, and with the list empty no sheet opens.
     */
    fun showMicActionDialog(micInfo: LiveRoomInfoItem.MicInfo) {
        val actions = arrayListOf<Action>();
        //主持人操作
        if (LiveRoomState.getInstance().isAudioLivePresenter2) {
            actions.add(Action(0, "资料", ""))
            actions.add(Action(1, "送礼", ""))
            if (4 == micInfo.status) {
                actions.add(Action(4, "取消静音", ""))
            } else {
                actions.add(Action(3, "静音", ""))
            }
            actions.add(Action(2, "下麦", ""))
        } else if (presenter.isMultiLinkEnabled) {
            val integer = presenter.micPos
            if (micInfo.posId != 0 || 0 == integer?.toInt()) {
                actions.add(Action(0, "资料", ""))
                actions.add(Action(1, "送礼", ""))
                if (4 == micInfo.status) {
                    actions.add(Action(4, "取消静音", ""))
                } else {
                    actions.add(Action(3, "静音", ""))
                }
                actions.add(Action(2, "下麦", ""))
            } else {
                //主持人查看主持人麦位(其它主持人在主持麦位)
                Logger2.logOff("VoiceLiveFragment", "##showBottonActionListDialog EVENT_OPEN_GIFT_DIALOG##主持人查看主持人麦位(其它主持人在主持麦位) micInfo.status=${micInfo.status},micInfo.extStatus(1:濒死,2:阵亡)=${micInfo.extStatus},roomInfo?.rescueProductTab=${roomInfo?.rescueProductTab},roomInfo?.rescueProductId=${roomInfo?.rescueProductId},micInfo=${micInfo}")
                NotificationCenter.getInstance().notifyObservers(2133, "", listOf(micInfo))
            }
        } else {
            val posId = micInfo.posId
            if (posId == 0) {
                Logger2.logOff("VoiceLiveFragment", "##showBottonActionListDialog EVENT_OPEN_GIFT_DIALOG##嘉宾操作主持人麦位 micInfo.status=${micInfo.status},micInfo.extStatus(1:濒死,2:阵亡)=${micInfo.extStatus},roomInfo?.rescueProductTab=${roomInfo?.rescueProductTab},roomInfo?.rescueProductId=${roomInfo?.rescueProductId},micInfo=${micInfo}")
                NotificationCenter.getInstance().notifyObservers(2133, "", listOf(micInfo))
            } else if (null == presenter.micPos || posId != presenter.micPos?.toInt()) {
                Logger2.logOff("VoiceLiveFragment", "##showBottonActionListDialog EVENT_OPEN_GIFT_DIALOG##嘉宾操作嘉宾麦位 micInfo.status=${micInfo.status},micInfo.extStatus(1:濒死,2:阵亡)=${micInfo.extStatus},roomInfo?.rescueProductTab=${roomInfo?.rescueProductTab},roomInfo?.rescueProductId=${roomInfo?.rescueProductId},micInfo=${micInfo}")
                // With extStatus 2 the room's rescue tab (default "0") and rescue product id
                // (default empty) are added to the 2133 notification.
                if (2 == micInfo.extStatus) {
                    NotificationCenter.getInstance().notifyObservers(2133, "voice", roomInfo?.rescueProductTab ?: "0", roomInfo?.rescueProductId ?: "", listOf(micInfo))
                } else {
                    NotificationCenter.getInstance().notifyObservers(2133, "", listOf(micInfo))
                }
            } else {
                actions.add(Action(0, "资料", ""))
                actions.add(Action(1, "送礼", ""))
                if (4 == micInfo.status) {
                    actions.add(Action(4, "取消静音", ""))
                } else {
                    actions.add(Action(3, "静音", ""))
                }
                actions.add(Action(2, "下麦", ""))
            }
        }
        if (actions.isNotEmpty()) {
            val actionListDialog = ActionListDialog.create(actions)
            actionListDialog.listener = MicActionHandler(micInfo)
            actionListDialog.showActionList(childFragmentManager)
        }
    }

    /**
     * The bubble is offset by getLayoutMarginTop() plus offset, fades in from 0.3 to 1 alpha and
     * out the reverse way, each with duration 300, and hides after a delay of 3000.
     */
    fun showTipBubble(tips: String, attachView: View, offset: Float) {
        tipsView.anchorTo(attachView).addText(tips, ContextCompat.getColor(mContext, R.color.app_text_secondary_color))
            .addShowAnimator(300, 0.3f, 1.0f).addHideAnimator(300, 1.0f, 0.3f).setOffset(getLayoutMarginTop() + offset).hideDelayed(3000L)
    }

    /**
     * posId must parse as an integer, since the checks call Integer.parseInt, which throws
     * NumberFormatException on bad text; an empty or null posId is ignored. In multi-link mode a
     * seat is emptied at once when it is not the user's own, not isMicPosOccupied, not a
     * host-guest case and not in multi-link PK. Every other case shows the dialog first.
     */
    fun showDownMicDialog(posId: String?) {
        if (TextUtils.isEmpty(posId)) return
        var isHostGuest = false;
        //判断是不是主持人，跨房主持人麦位下主持人麦位(主持人不能下自己)，不能下麦
        LiveRoomState.getInstance().micList?.takeIf { list -> list.isNotEmpty() && list[0] != null && presenter.isMultiLinkEnabled }?.let { list ->
            if (Integer.parseInt(posId!!) == 0 && !TextUtils.equals(ServiceConfig.getInstance().userState.roomId, list[0].userId.toString())) {
                isHostGuest = true;
            }
        }
        if (presenter.isMultiLinkEnabled && presenter.micPos?.toInt() != Integer.parseInt(posId!!) && !isHostGuest && !presenter.isMicPosOccupied(Integer.parseInt(posId)) && !LiveRoomState.getInstance().isMultiLinkPk2) {
            presenter.sendOperation("leaveMicPos", posId)
            return;
        }
        val competeDialog = CommonShowDialog.create()
        // Title priority: multi-link PK first, then host-guest, then multi-link (seat 0 versus
        // other seats, the latter split by isMicPosOccupied), then plain mode split by
        // isMicPosOccupied.
        val title = if (LiveRoomState.getInstance().isMultiLinkPk2) "该麦位PK积分将清零(本厅总分不变),确定下麦？" else if (isHostGuest) "确定下麦当前麦上主持人？" else if (presenter.isMultiLinkEnabled) if (posId!!.toInt() == 0) "为保证交友房顺畅运行，请确认下一位主持人已在本房间就位" else {
            if (presenter.isMicPosOccupied(Integer.parseInt(posId))) "当前处在濒死状态，下麦后魅力值将从团队数值中直接扣除，且无法恢复" else "下麦后将无法通过麦克风讲话"
        } else if (presenter.isMicPosOccupied(Integer.parseInt(posId!!))) "当前处在濒死状态，下麦后魅力值将从团队数值中直接扣除，且无法恢复" else "下麦后将无法通过麦克风讲话"
        competeDialog.setTitle(title)

        // Example: in multi-link mode, posId "3" for the user's own free seat 3 skips the
        // immediate leave and gets the "再等一会" / "仍然下麦" pair, where the cancel button is the one
        // that leaves; LeaveMicConfirmListener.leaveOnCancel tests the same condition.
        val okText = if (isHostGuest) "确定" else if (presenter.isMultiLinkEnabled && presenter.isMicPosOccupied(Integer.parseInt(posId!!))) "仍要下麦" else if (presenter.isMultiLinkEnabled) "再等一会" else if (!presenter.isMicPosOccupied(Integer.parseInt(posId!!))) "确定下麦" else "仍要下麦"
        val cancelText = if (isHostGuest) "取消" else if (presenter.isMultiLinkEnabled && presenter.isMicPosOccupied(Integer.parseInt(posId!!))) "暂不下麦" else if (presenter.isMultiLinkEnabled) "仍然下麦" else if (!presenter.isMicPosOccupied(Integer.parseInt(posId!!))) "取消" else "暂不下麦"
        competeDialog.setOkText(okText)
        competeDialog.setOkColor(ContextCompat.getColor(mContext, R.color.app_text_secondary_color))
        competeDialog.setCancelText(cancelText)
        competeDialog.setCancelColor(Color.parseColor("#333333"))
        competeDialog.setListener(LeaveMicConfirmListener(competeDialog, posId!!, isHostGuest))
        competeDialog.setNoTitle(true)
        competeDialog.show(getChildFragmentManager(), "CommonDialogFragment")
    }

    /**
     * Resets each seat view, iterating over a copy of the map's values.
     */
    fun releaseMicSeats() {
        for (micSeatView in micSeatsByPos.values.toList()) {
            micSeatView.resetSeat()
        }
    }

    /**
     * When the user holds a seat and the state has a micList, the entry at micPos becomes
     * ownMicInfo; own carries the user's roomId only when no own entry was found, otherwise an
     * empty string.
     */
    fun showMicUserDialog(targetInfo: LiveRoomInfoItem.MicInfo?) {
        var ownMicInfo: LiveRoomInfoItem.MicInfo? = null
        if (presenter.micPos != null) {
            val micList = LiveRoomState.getInstance().micList
            if (micList != null) {
                ownMicInfo = micList[presenter.micPos!!]
            }
        }
        val own = if (ownMicInfo == null) ServiceConfig.getInstance().userState.roomId else ""
        val targetUid = targetInfo?.let { it.userId.toString() } ?: ""
        UserCardDialog.createWithMics(1, childFragmentManager, own, targetUid, ownMicInfo, targetInfo, null).setUserInfo(targetUid, (roomInfo?.roomInfo?.let { it.roomId } ?: ""), "")
    }

    /**
     * An empty URL leaves the current background as it is; a usable one makes the view visible
     * before loading into it.
     */
    fun loadBackground(bgUrl: String?) {
        if (TextUtils.isEmpty(bgUrl)) return
        multiBgView?.let {
            it.visibility = View.VISIBLE
            ImageHelper.displayUrl(it, bgUrl)
        }
    }

    /**
     * Branches that test args[0] with TextUtils cast it with as String first, so they expect a
     * String there.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            2023 -> {
                // Only the "inviteto_private_voice_room" tag with a non-empty uid cancels the
                // invite for that uid.
                if (args.size >= 2 && !TextUtils.isEmpty(args[0] as String) && TextUtils.equals(args[0] as String, "inviteto_private_voice_room")) {
                    val uid = args[1] as String
                    if (!TextUtils.isEmpty(uid)) {
                        ShowRequests.cancelInvite(ServiceConfig.getInstance().userState.name, uid)
                    }
                }
            };
            2024 -> {
                if (args.size >= 2 && !TextUtils.isEmpty(args[0] as String) && TextUtils.equals(args[0] as String, "create_private_voice_room")) {
                    ShowRequests.createPrivateLantaRen2(ServiceConfig.getInstance().userState.name, roomInfo?.roomInfo?.roomId, "room");
                }
                // Closing sends the leave request, then closes the room through the host activity,
                // which must be a LiveRoomVerticalActivity; with no activity only the request is
                // sent.
                if (args.size >= 2 && !TextUtils.isEmpty(args[0] as String) && TextUtils.equals(args[0] as String, "close_private_voice_room")) {
                    ShowRequests.requestLeaveLantaRen2(ServiceConfig.getInstance().userState.name, LiveRoomState.getInstance().roomId)
                    val activity = getActivity() ?: return
                    (activity as LiveRoomVerticalActivity).closeRoom()
                }
            };
            2033 -> {
                Logger2.logOff("VoiceLiveFragment", "##didReceivedNotification##收到真爱团更新团名成功消息!")
                KnowDialog().showAllowingStateLoss(getChildFragmentManager(), "voiceLiveFragmentRenameSus")
            };
            2106 -> {
                // Shown only while the fragment is added and the argument is a PkAnchorInfo.
                if (args.isNotEmpty() && args[0] is PkAnchorInfo && isAdded) {
                    PkInviteFailDialog.create(MatchModes.withTarget, args[0] as PkAnchorInfo).show(getChildFragmentManager(), "PkInviteDialog")
                }
            };
            2109 -> {
                PkInviteFailDialog.create("random").show(getChildFragmentManager(), "PkInviteDialog")
            };
            // SEI regions go through onSpeakersChanged, the same path as volume reports; an empty
            // or missing region list is ignored.
            2123 -> {
                if (args.isNotEmpty() && args[0] is SeiInfo) {
                    val seiInfo = args[0] as? SeiInfo
                    val regions = seiInfo?.regions
                    if (regions != null && regions.size > 0) {
                        onSpeakersChanged(regions)
                    }
                }
            };

            2142 -> {
                if (args.size >= 1 && !TextUtils.isEmpty(args[0] as String)) {
                    ActionRouter.getInstance().route(mContext, args[0] as String)
                }
            };

            // Opens the action sheet for the user's own seat when micPos points to a mapped seat
            // that has micInfo.
            2227 -> {
                val micPos = presenter.micPos
                if (micPos != null && micSeatsByPos[micPos] != null) {
                    micSeatsByPos[presenter.micPos!!]?.micInfo?.let {
                        showMicActionDialog(it)
                    }
                }
            }

            // An animoji in a public chat message plays on the sender's guest seat, and only when
            // the sender has one.
            300001 -> {
                if (args.isNotEmpty() && args[0] is ChatMessagePublic) {
                    val publicMessage = args[0] as? ChatMessagePublic ?: return;
                    if (!TextUtils.isEmpty(publicMessage.opInfo?.chatMessageContent?.animojiEffect)) {
                        val uid = publicMessage.opUserInfo?.userId?.toLong()
                        if (uid != null && guestSeatsByUid.containsKey(uid)) {
                            val micSeat = guestSeatsByUid[uid] ?: return
                            val content = publicMessage.opInfo?.chatMessageContent ?: return
                            micSeat.enqueueAnim(content.animojiEffect, content.animojiIcon)
                        }
                    }
                }
            };
            // Both ids carry an updated mic list, which goes straight to the current scene.
            930001, 940007 -> {
                if (args.isNotEmpty() && args[0] is ChatMessageUpdateMicList) {
                    val message = args[0] as? ChatMessageUpdateMicList ?: return;
                    val opInfo = message.opInfo ?: return
                    scene?.bindMicList(opInfo.micList)
                }
            };
            930003 -> {
                if (args.isNotEmpty() && args[0] is ChatMessageMicInvite) {
                    val message = args[0] as? ChatMessageMicInvite ?: return;
                    val opInfo = message.opInfo ?: return
                    (MicInviteDialogFragment.newInstance(roomInfo?.roomInfo?.roomId
                        ?: "", opInfo)).showInviteDialog(childFragmentManager)
                }
            };
            930004 -> {
                if (args.isNotEmpty() && args[0] is ChatMessageMicToast) {
                    val message = args[0] as? ChatMessageMicToast ?: return;
                    val actionType = message.opInfo?.actionType ?: return
                    ActionRouter.getInstance().route(mContext, actionType.getActionString())
                }
            };
            // For a message about this room that names the current user, role "11" is added on
            // addHostRole when isAudioLivePresenter is false and removed on cancelHostRole when it
            // is true.
            930005 -> {
                if (args.isNotEmpty() && args[0] is ChatMessageMicAction) {
                    val action = args[0] as ChatMessageMicAction
                    val opInfo = action.opInfo
                    if (opInfo != null && TextUtils.equals(opInfo.roomId, LiveRoomState.getInstance().roomId) && action.opUserInfo != null) {
                        if (ServiceConfig.getInstance().userState.isMuted && TextUtils.equals(userSession?.roomId, action.opUserInfo.userId)) {
                            val item = LiveRoomState.getInstance().roomItem ?: return
                            if (TextUtils.equals(opInfo.subType, "addHostRole") && !item.isAudioLivePresenter) {
                                item.userRoles?.add("11");
                            }
                            if (TextUtils.equals(opInfo.subType, "cancelHostRole") && item.isAudioLivePresenter) {
                                item.userRoles?.remove("11");
                            }
                        }
                    }
                }
            };
            930006, 930008, 930009 -> {
                if (args.isNotEmpty() && args[0] is ChatMessageMicInfo) {
                    val message = args[0] as? ChatMessageMicInfo ?: return;
                    val opInfo = message.opInfo ?: return
                    handleMicOpInfo(opInfo)
                }
            };
            // Stores the push background on the presenter, shows the minor background and updates
            // the segments. refreshScene then switches to the matching scene before the new mic
            // list is bound, so the list reaches the new scene.
            930010 -> {
                if (args.isNotEmpty() && args[0] is ChatMessageVoiceLiveScene) {
                    val message = args[0] as ChatMessageVoiceLiveScene
                    presenter.backgroundUrl = message.opInfo?.pushLiveBgUrl
                    message.opInfo?.minorLiveBgUrl?.let { loadBackground(it) }
                    message.opInfo?.allSegmentList?.let { LiveRoomState.getInstance().updateSegments(it) }
                    LiveRoomState.getInstance().setPelneVelSegment(message.opInfo?.pelneVelSegment)
                    refreshScene()
                    scene?.bindMicList(message.opInfo?.micList)
                }
            };
            // The invite dialog opens only for the recipient whose id matches userSession's
            // roomId.
            990001 -> {
                if (args.isNotEmpty() && args[0] is ChatMessageMultiLinkPkInvite) {
                    val message = args[0] as ChatMessageMultiLinkPkInvite
                    val opInfo = message.opInfo ?: return
                    if (TextUtils.equals(opInfo.recvUid, userSession?.roomId)) {
                        PkInviteDialog.create(opInfo).show(childFragmentManager, "PkInviteDialog")
                    }
                }
            };
            // Only for the addressed user: notifies 2107, then shows the failure dialog with the
            // request's pkType and the opposite anchor.
            990002 -> {
                if (args.isNotEmpty() && args[0] is ChatMessageMultiLinkPkInvite) {
                    val message = args[0] as ChatMessageMultiLinkPkInvite
                    val opInfo = message.opInfo ?: return
                    if (TextUtils.equals(opInfo.recvUid, userSession?.roomId)) {
                        NotificationCenter.getInstance().notifyObservers(2107)
                        PkInviteFailDialog.create(opInfo.requestInfo.pkType, opInfo.oppositeAnchorInfo).show(childFragmentManager, "PkInviteDialog")
                    }
                }
            };
            // Ignored once the PK panel is active. Otherwise the PK info, isInMultiLinkPk = 1 and
            // the opposite mic list are written into the shared room item and the PK background is
            // loaded before refreshScene; the mic list is bound after it.
            990004 -> {
                if (scene is MultiLinkPkPanel) return
                if (args.isNotEmpty() && args[0] is ChatMessageMultiLinkPkProgress) {
                    val message = args[0] as ChatMessageMultiLinkPkProgress
                    val pkInfo = message.opInfo?.pkInfo
                    LiveRoomState.getInstance().roomItem?.let { item ->
                        item.multiLinkPkInfo = pkInfo;
                        item.isInMultiLinkPk = 1;
                        item.oppositeMicList = message.opInfo?.oppositeMicList;
                    }
                    pkInfo?.pkBgUrl?.let { loadBackground(it) };
                    refreshScene()
                    scene?.bindMicList(message.opInfo?.micList)
                }
            };
            // Progress updates only rebind the mic list on whichever scene is current.
            990006 -> {
                if (args.isNotEmpty() && args[0] is ChatMessageMultiLinkPkProgress) {
                    val message = args[0] as ChatMessageMultiLinkPkProgress
                    scene?.bindMicList(message.opInfo?.micList)
                }
            };
        }
    }

    /**
     * Maps the seats, wires the clicks and ends with refreshRoomInfo, so room data is drawn only
     * after every view field is set.
     */
    override fun findViews(rootView: View) {
        rootLayout = rootView as? ConstraintLayout

        persenterLSV = rootView.findViewById(R.id.lsv_presenter)

        multiBgView = rootView.findViewById(R.id.sdv_multi_bg)

        no1LSV = rootView.findViewById(R.id.lsv_no_1)

        no2LSV = rootView.findViewById(R.id.lsv_no_2)

        no3LSV = rootView.findViewById(R.id.lsv_no_3)

        no4LSV = rootView.findViewById(R.id.lsv_no_4)

        no5LSV = rootView.findViewById(R.id.lsv_no_5)

        no6LSV = rootView.findViewById(R.id.lsv_no_6)

        no7LSV = rootView.findViewById(R.id.lsv_no_7)

        no8LSV = rootView.findViewById(R.id.lsv_no_8)

        tipsView = rootView.findViewById(R.id.tip_view)

        // plus builds a new map that keeps the insertion order 0 to 8.
        micSeatsByPos = micSeatsByPos.plus(mapOf(0 to persenterLSV, 1 to no1LSV, 2 to no2LSV, 3 to no3LSV, 4 to no4LSV, 5 to no5LSV, 6 to no6LSV, 7 to no7LSV, 8 to no8LSV))

        for (micSeatView in micSeatsByPos.values) {
            micSeatView.setOnClickListener(this)
            // Without a room item the click listener is still set; only updateLayoutParams is
            // skipped.
            val item = LiveRoomState.getInstance().roomItem ?: continue
            micSeatView.updateLayoutParams(item.useNewHaticonUi == 1);
        }
        rootView.findViewById<View?>(R.id.fl_boss)?.setOnClickListener(this)
        hatUpLevelAnimView = rootView.findViewById(R.id.view_up_level_anim)

        bossAvatarSDV = rootView.findViewById(R.id.sdv_boss_avatar)

        bossPicFrame = rootView.findViewById(R.id.sdv_picture_frame)

        bossNameTV = rootView.findViewById(R.id.tv_boss_name)
        // The current scene attaches its own handlers to the newly found views.
        scene?.onSeatClick(rootView)
        ImageHelper.displayUrl(bossPicFrame, "http://images.example/fix/ic_yuyinroom_laobanwei_s.png")
        refreshRoomInfo()
    }

    /**
     * The boss frame opens boss info; any MicSeatView passes its posId and micInfo to
     * onMicSeatClicked.
     */
    override fun onClick(v: View?) {
        v ?: return;
        when (v.id) {
            R.id.fl_boss -> {
                BossInfoDialog.create(roomInfo?.roomInfo?.roomId ?: "").showBossInfo(childFragmentManager)
                PageReporter.reportPageBlock("room", "room_handle_blk", "boss_sit")
                return;
            }
        }
        (v as? MicSeatView)?.let { onMicSeatClicked(it.posId, it.micInfo) }
    }

    /**
     * The scene must exist before onCreateView, which inflates scene!!.getSeatIndex() as the
     * layout; that id is also stored in SceneState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        scene = switchScene(resolveSceneType());
        SceneState.setCurrentSceneLayoutId(scene?.getSeatIndex() ?: 0);
    }

    /**
     * Leaves the scene without leaving the room, calls presenter.bindRtc and resets the stored
     * layout id to 0.
     */
    override fun onDestroy() {
        super.onDestroy()
        leaveScene(false)
        presenter.bindRtc()
        SceneState.setCurrentSceneLayoutId(0);
    }

    /**
     * Asks for tips type "3". A non-empty tips_url shows the privacy dialog, whose confirm leads
     * to requestAudioPermission; without one, the permission request runs straight away. An
     * unsuccessful response, an empty body or a failure do nothing, and a reply after the fragment
     * is detached is dropped.
     */
    fun fetchTipsAlert() {
        if (!ServiceConfig.getInstance().userState.isMuted) {
            ServiceConfig.getInstance().pageRouter.openLogin(mContext as? FragmentActivity)
            return
        }
        ApiHolder.getInstance().getService(QXApi::class.java).getTipsAlert(ServiceConfig.getInstance().userState.name, "3").enqueue(object : Callback<ApiResponse<TipsAlert>> {
            override fun onResponse(call: Call<ApiResponse<TipsAlert>>, response: Response<ApiResponse<TipsAlert>>) {
                if (!isAdded) return
                if (response.isSuccessful && response.body() != null) {
                    val tipsAlert = response.body()!!.getData()
                    if (tipsAlert != null && !TextUtils.isEmpty(tipsAlert.tips_url)) {
                        val privacyDialog = PrivacyDialog(activity!!, tipsAlert)
                        privacyDialog.setListener(MicStateCallback(this@VoiceLiveFragment))
                        privacyDialog.show()
                    } else {
                        requestAudioPermission()
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse<TipsAlert>>, t: Throwable) {
            }
        })
    }

    /**
     * unRegisterNotifications walks the same array, so an id added there is both subscribed and
     * removed.
     */
    override fun registerNotifications() {
        val center = NotificationCenter.getInstance();
        val count = notificationIds.size;
        for (index in 0 until count) {
            val element = notificationIds[index];
            center.addObserver(this, element);
        }
    }

    /**
     * Rebuilds the scene for the current flags, then passes the root, all seat views and the
     * scene's layout id to SceneState.switchScene. Its callback reattaches seat handlers and
     * rebinds messages only if the fragment, scene and root still exist.
     */
    override fun refreshScene() {
        scene = switchScene(resolveSceneType());
        val rl = rootLayout ?: return;
        scene ?: return;
        SceneState.switchScene(rl, micSeatsByPos.values.toList(), scene!!.getSeatIndex()) {
            if (isAdded && scene != null && rootLayout != null) {
                scene!!.onSeatClick(rootLayout!!);
                bindSceneMessages();
            }
        };
    }

    fun bringHatEffectToFront() {
        if (::hatUpLevelAnimView.isInitialized) {
            hatUpLevelAnimView.bringToFront()
        }
    }

    /**
     * Only for room hosts (role "5"): when the status check returns status "1", RenameDialog opens
     * with the returned action as group id; failures and empty bodies are ignored.
     */
    fun checkRenameEligibility() {
        if (isRoomHost(roomInfo?.userRoles)) {
            fetchJalsaRiaStatus(object : Callback<ApiResponse<CheckFansInfo>> {
                override fun onResponse(call: Call<ApiResponse<CheckFansInfo>>, response: Response<ApiResponse<CheckFansInfo>>) {
                    val data = response.body()?.getData() ?: return
                    data.takeIf { t -> "1" == t.status }?.let {
                        RenameDialog().setGroupId(it.action).showAllowingStateLoss(childFragmentManager, "VoiceRename")
                    }
                }

                override fun onFailure(call: Call<ApiResponse<CheckFansInfo>>, t: Throwable) {}
            })
        }
    }

    override fun unRegisterNotifications() {
        val center = NotificationCenter.getInstance();
        val count = notificationIds.size;
        for (index in 0 until count) {
            val element = notificationIds[index];
            center.removeObserver(this, element);
        }
    }

    /**
     * The scene reads the room's answer and listens to its messages: the PK panel in start() (its
     * stop() stops listening), the marriage and group battle panels in stop().
     */
    private fun bindSceneMessages() {
        if (scene is MultiLinkPkPanel) scene?.start() else scene?.stop()
    }

    /** A scene left: the PK panel, which start() made listen, stops. */
    private fun releaseScene() {
        scene?.release()
        (scene as? MultiLinkPkPanel)?.stop()
    }

    @JvmOverloads
    fun leaveScene(leaveRoom: Boolean = true) {
        releaseScene();
        presenter.exitRoom(leaveRoom);
        guestSeatsByUid.clear();
        micSeatsByUid.clear();
    }

    /**
     * Always releases the current scene first. The old object is kept when its getSeatCount()
     * equals sceneInt, for example 4 against a scene whose getSeatCount() is 4; otherwise a new
     * one is built, and any value other than 2, 3 or 4 gives BasicLiveComponent.
     */
    fun switchScene(sceneInt: Int): MicSeatController {
        releaseScene();

        if (null == scene || scene!!.getSeatCount() != sceneInt) {
            scene = when (sceneInt) {
                2 -> {
                    MarriageMatchPanel(this, presenter)
                }
                3 -> {
                    PelneVelComponent(this, presenter)
                }
                4 -> {
                    MultiLinkPkPanel(this, presenter)
                }
                else -> {
                    BasicLiveComponent(this, presenter)
                }
            }
        }
        return scene!!
    }

    /**
     * Inflates the current scene's layout id; onCreate, which runs first, sets the scene.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(scene!!.getSeatIndex(), container, false)

    fun fetchJalsaRiaStatus(callBack: Callback<ApiResponse<CheckFansInfo>>) {
        ApiHolder.getInstance().getService(JalsaRiaApi::class.java).checkJalsaRiaStatusV2().enqueue(callBack)
    }

    override fun onSpeakersChanged(speakers: List<VolumeInfo>) {
        // Volume reports are applied through AppHelper.post, so seat views are only touched there.
        AppHelper.post {
            handleVolumeSpeakers(speakers);
        };
    }

    /**
     * Carries out the sheet built by showMicActionDialog for one seat; ids other than 0 to 4 do
     * nothing.
     */
    private inner class MicActionHandler(private val micInfo: LiveRoomInfoItem.MicInfo) : ActionListener {
        override fun onAction(action: Action) {
            when (action.id) {
                0 -> {
                    showMicUserDialog(micInfo)
                }

                1 -> {
                    //送礼
                    NotificationCenter.getInstance().notifyObservers(2133, "", listOf(micInfo))
                }

                2 -> {
                    //下麦
                    showDownMicDialog(micInfo.posId.toString())
                }

                3 -> {
                    //静音
                    presenter.sendOperation("micMute", micInfo.posId.toString())
                }

                4 -> {
                    presenter.sendOperation("cancelMicMute", micInfo.posId.toString())
                }
            }
        }

    };

    private inner class LeaveMicConfirmListener(
        private val competeDialog: CommonShowDialog,
        private val posId: String,
        private val isHostGuest: Boolean
    ) :
        CommonShowDialog.DialogListener {

        // 按钮为“再等一会/仍然下麦”时由取消键下麦，其余情况由确定键下麦
        private fun leaveOnCancel(): Boolean =
            !isHostGuest && presenter.isMultiLinkEnabled && !presenter.isMicPosOccupied(Integer.parseInt(posId))

        /**
         * Both buttons dismiss the dialog, but only one of them sends leaveMicPos, chosen by
         * leaveOnCancel.
         */
        override fun onOk() {
            if (!leaveOnCancel()) {
                presenter.sendOperation("leaveMicPos", posId)
            }
            competeDialog.dismiss()
        }

        override fun onCancel() {
            if (leaveOnCancel()) {
                presenter.sendOperation("leaveMicPos", posId)
            }
            competeDialog.dismiss()
        }

    }

    fun isOwnMicLocked(micInfo: LiveRoomInfoItem.MicInfo?): Boolean = micInfo?.status == 5 && isMyMic(micInfo)
}
