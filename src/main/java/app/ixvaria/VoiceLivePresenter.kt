/*
 * Connects a live room's voice engine to the room's shared state and to server calls made through
 * MultiLinkRepository. Building it registers for engine events and starts the engine. refresh()
 * loads the room item and joins its channel, and exitRoom() clears that state. Engine callbacks
 * and NotificationCenter messages feed the same fields (channelId, linkChannel, linkMicId,
 * pushUrl, encryptedMsg), and the server calls read those fields later. Each server callback
 * checks isLeft() first, so a result that arrives after exitRoom() is dropped.
 */
package app.ixvaria

import app.account2.LiveRoomState
import app.account2.ServiceConfig
import android.text.TextUtils
import app.beauty4.TranscodingUser
import app.beauty4.VoiceEngine
import app.beauty4.VoiceManager
import com.iqiyi.ishow.beans.LiveRoomInfoItem
import com.iqiyi.ishow.beans.chat.ChatMessageMicPushStream
import com.iqiyi.ishow.beans.chat.ChatMessageMultiLink
import com.iqiyi.ishow.beans.multiPlayer.VolumeInfo
import multilink.MultiLinkRepository
import multiplayer.SpeakerVolumeListener
import app.notify.NotificationCenter
import app.util4.ToastHelper

/**
 * Engine volume updates, stop events and connection errors are forwarded to iView.
 */
class VoiceLivePresenter(private val iView: SpeakerVolumeListener) : VoiceEngine.VoiceEventListener, NotificationCenter.Observer {

    private val tag = "VoiceLivePresenter"

    /**
     * Every server request and report in this class goes through this one repository instance.
     */
    private val statsReporter = MultiLinkRepository.getInstance()

    private var liveRoomInfo: LiveRoomInfoItem? = null
    private var channelId: String? = null
    private var linkChannel: String? = null
    /**
     * Filled from the room's multiLinkPkInfo in refresh() or from a link notification, and sent
     * with mute and prepare requests.
     */
    private var linkMicId: String? = null
    /** The push background; updateBackgroundUrl also hands it to the users on the mics. */
    var backgroundUrl: String? = null

    /**
     * Backing value of micPos; non-null means the user holds a seat, which gates push-stream
     * handling, the role set after a join and the leave report.
     */
    private var micPosition: Int? = null

    /**
     * Set only by onClientRoleChanged, so it stays null until the engine first reports a role and
     * the first micPos assignment always calls setClientRole.
     */
    private var clientRole: Int? = null
    /**
     * While false during a multi-link PK, users from the opposite mic list are also added to the
     * push transcoding.
     */
    private var linked = false
    /**
     * Set together with pushUrl when a push-stream message targets this user; a non-empty value
     * makes a successful RTMP state trigger the callback report.
     */
    private var encryptedMsg: String? = null
    private var pushUrl: String? = null
    private var token: String? = null
    /**
     * Set by exitRoom() and cleared by refresh(); every repository callback returns early while it
     * is true.
     */
    private var left = false

    init {
        VoiceManager.registerCallback(this)
        VoiceManager.initEngine()
    }

    /**
     * NotificationCenter
     */

    private val notificationIds = arrayOf(930007,
                                          990101,
                                          990103)

    /**
     * Called from refresh() only when the room changes, and reversed by exitRoom().
     */
    fun registerNotifications() {
        val notificationCenter = NotificationCenter.getInstance()
        for (id in notificationIds) {
            notificationCenter.addObserver(this, id)
        }
    }

    fun unregisterNotifications() {
        val notificationCenter = NotificationCenter.getInstance()
        for (id in notificationIds) {
            notificationCenter.removeObserver(this, id)
        }
    }

    /** The seat the user holds (null when not on a mic). */
    var micPos: Int?
        get() = micPosition
        set(micPos) {
            // 1 while on a mic, otherwise 2
            val role = if (micStatus == 5 || micPos == null) {
                2
            } else {
                1
            }

            // Skips the engine call when the reported role already matches; clientRole changes
            // only when the engine confirms the role.
            if (clientRole == null || clientRole != role) {
                VoiceManager.setClientRole(role)
            }

            // The seat is stored in shared room state even when it is null.
            LiveRoomState.getInstance().setSegmentIndex(micPos)
            micPosition = micPos
        }

    var micStatus: Int? = null
        set(status) {
            // Each status is mirrored into LiveRoomState as the link mode before it is stored.
            LiveRoomState.getInstance().setLinkMode(status)
            field = status
        }

    var publishing = false
        set(publish) {
            // The new value goes straight to muteLocalAudio, and onClientRoleChanged applies it
            // again after every role change.
            VoiceManager.muteLocalAudio(publish)
            field = publish
        }

    /**
     * PushStream
     */

    /**
     * Stores the background url and pushes it to the users on the mics.
     *
     * @param bgUrl
     */
    fun updateBackgroundUrl(bgUrl: String?) {

        // The url is kept even when nothing is pushed, so a later push-stream start can use it.
        this.backgroundUrl = bgUrl

        // Nothing is sent until a push-stream message has set pushUrl, or when the url is empty.
        if (TextUtils.isEmpty(pushUrl) || TextUtils.isEmpty(bgUrl)) {
            return
        }

        val list = LiveRoomState.getInstance().onlineMicList

        // Each online mic user's showId becomes one transcoding uid; three users on mics give
        // three entries.
        val users = list.map {
            TranscodingUser()
                .apply {
                    uid = it.showId
                }
        }

        pushBackgroundToUsers(bgUrl, users)
    }

    /**
     * Pushes the background to the given users.
     *
     * @param bgUrl
     */
    fun pushBackgroundToUsers(bgUrl: String?, userList: List<TranscodingUser>) {

        // The same guard is repeated because callers can reach this method directly.
        if (TextUtils.isEmpty(pushUrl) || TextUtils.isEmpty(bgUrl)) {
            return
        }

        VoiceManager.setTranscodingUsers(userList, bgUrl)
    }

    override fun didReceivedNotification(id: Int, vararg args: Any) {
        when (id) {
            930007 -> {

                // Push-stream messages are handled only when the session is enabled and the user
                // holds a seat.
                if (!ServiceConfig.getInstance().userSession.isEnabled || micPosition == null) {
                    return
                }

                if (args.isEmpty()) {
                    return
                }

                // Returns quietly when the first argument is not a ChatMessageMicPushStream.
                val msg1 = args[0] as? ChatMessageMicPushStream ?: return

                val opInfo = msg1.opInfo ?: return

                // A push recorded earlier is passed to setLiveUrl and then cleared. Clearing
                // lastPushUrl lets the next successful RTMP state report again.
                if (!TextUtils.isEmpty(encryptedMsg) && !TextUtils.isEmpty(pushUrl)) {
                    VoiceManager.setLiveUrl(pushUrl!!)

                    encryptedMsg = null
                    pushUrl = null
                    lastPushUrl = null
                }

                // Only a message whose operator is this user and whose pushUrl is non-empty starts
                // a new push.
                if (ServiceConfig.getInstance().userSession.userId == opInfo.userId && !TextUtils.isEmpty(opInfo.pushUrl)) {

                    encryptedMsg = opInfo.encryptedMsg
                    pushUrl = opInfo.pushUrl

                    val list = LiveRoomState.getInstance().onlineMicList

                    val users = list.map {
                        TranscodingUser().apply {
                            uid = it.showId
                        }
                    }.toMutableList()

                    // For example, two online mic users plus three opposite entries, one with
                    // userId 0, give four transcoding users.
                    if (LiveRoomState.getInstance().isMultiLinkPk2 && !linked) {
                        LiveRoomState.getInstance()
                            .roomItem
                            ?.oppositeMicList
                            ?.forEach {
                                // Entries whose userId is 0 are left out of the transcoding list.
                                if (it.userId != 0L) {
                                    val user = TranscodingUser()
                                    user.uid = it.showId
                                    users.add(user)
                                }
                            }
                    }

                    VoiceManager.startPushStream(opInfo.pushUrl, users, backgroundUrl)
                }
            }
            990101, 990103 -> {
                if (args.isEmpty()) {
                    return
                }

                val msg = args[0]

                if (msg is ChatMessageMultiLink) {
                    val opInfo = msg.opInfo

                    if (opInfo != null) {
                        when (id) {
                            990101 -> {
                                // link pk has started
                                setLinkChannel(opInfo.channelId)
                                setLinkMicId(opInfo.linkMicId)

                                // The channel is switched before fetchToken(true), so the token is
                                // requested for the link channel and joinChannel then uses it.
                                liveRoomInfo?.agoraChannel = linkChannel
                                fetchToken(true)
                            }
                            990103 -> {
                                // link pk has shut down
                                liveRoomInfo?.agoraChannel = opInfo.newChannelId
                                liveRoomInfo?.multiLinkPkInfo = null
                                liveRoomInfo?.isInMultiLinkPk = 0

                                setLinkChannel(null)
                                setLinkMicId(null)

                                fetchToken(true)
                            }
                        }
                    }

                    // onStop is called for 990103 even when the message has no opInfo.
                    if (id == 990103) {
                        iView.onStop()
                    }
                }
            }
        }
    }

    fun exitRoom(leaveChannel: Boolean) {

        // Returns without clearing anything while channelId still equals the current room id.
        if (TextUtils.equals(channelId, LiveRoomState.getCurrentRoomId())) {
            return
        }

        unregisterNotifications()

        // Set first, so repository callbacks still in flight are ignored from here on.
        left = true

        if (leaveChannel) {
            stopStreaming()
        }

        // Reported before micPos = null below clears micPosition.
        micPosition?.let {
            // The seat number is sent as its string form with the leaveMicPos operation.
            statsReporter.managerMicPosNoGroup(channelId, it.toString(), "leaveMicPos", null)
        }

        linkChannel = null
        linkMicId = null
        channelId = null
        liveRoomInfo = null

        // reset mic state
        micPos = null
        // Cleared after micPos because the micPos setter reads micStatus; a null seat gives role 2
        // either way.
        micStatus = null
    }

    override fun onError(error: Int) {
    }

    override fun onSpeakerVolume(speakers: List<VolumeInfo>, totalVolume: Int) {
        iView.onSpeakersChanged(speakers)
    }

    override fun onLeaveChannel() {
        disableMultiLinkState()
    }

    override fun onJoinSuccess(channel: String, uid: Int, elapsed: Int) {
        enableMultiLinkState()
        // Preparation is reported only when the joined channel is the link channel and the user
        // holds a seat.
        linkChannel?.takeIf { TextUtils.equals(channel, it) }?.let {
            micPosition?.let {
                statsReporter.prepareAgora(channelId, linkChannel!!, linkMicId)
            }
        }

        // After every join the user is set to role 1 again if they hold a seat.
        micPosition?.let {
            VoiceManager.setClientRole(1)
        }
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        // Only reason 3 is passed on to the view; other states and reasons are ignored.
        if (3 == reason) {
            iView.onMicStatusError()
        }
    }

    override fun onRequestToken() {
        fetchToken(true)
    }

    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
        // The local mute is applied again after every role change so it matches publishing.
        clientRole = newRole

        VoiceManager.muteLocalAudio(publishing)
    }

    private var lastPushUrl: String? = null

    override fun onRtmpStreamingStateChanged(url: String, state: Int, errCode: Int) {

        // A success state with no error is reported once per url, because lastPushUrl records the
        // last url reported.
        if (2 == state && errCode == 0) {

            if (TextUtils.equals(lastPushUrl, url)) {
                return
            }

            // Without encryptedMsg nothing is reported and lastPushUrl stays unchanged, so a later
            // success for the same url can still report.
            if (!TextUtils.isEmpty(encryptedMsg)) {
                lastPushUrl = url
                statsReporter.multiLinkCallback(channelId, encryptedMsg, null)
            }
        } else if (4 == state) {
            // push stream failure
            statsReporter.transferPushStream(channelId, pushUrl, errCode.toString(), null)
        }
    }

    override fun onTokenPrivilegeWillExpire(token: String?) {
        // Repeated warnings for the same token are ignored; fetchToken(false) renews the token
        // without rejoining.
        if (TextUtils.equals(this.token, token)) {
            return
        }

        this.token = token

        fetchToken(false)
    }

    fun refresh() {
        // The room item and background are reloaded on every call, but the join work below runs
        // only when the room id has changed.
        liveRoomInfo = LiveRoomState.getInstance().roomItem

        backgroundUrl = liveRoomInfo?.pushLiveBgUrl

        if (TextUtils.equals(channelId, LiveRoomState.getCurrentRoomId())) {
            return
        }

        left = false
        channelId = LiveRoomState.getCurrentRoomId()

        registerNotifications()

        linkMicId = liveRoomInfo?.multiLinkPkInfo?.linkMicId

        // An empty token is passed when the room item has none.
        val token = liveRoomInfo?.token ?: ""

        joinChannel(token)
    }

    /**
     * A seat counts as occupied only when its posId matches and its extStatus is 1. A null micList
     * gives false.
     */
    fun isMicPosOccupied(posId: Int): Boolean {

        LiveRoomState.getInstance().micList?.forEach {
            if (posId == it.posId && it.extStatus == 1) {
                // this mic pos is occupied
                return true
            }
        }

        return false
    }

    fun joinChannel(token: String, foucusJoinChannel: Boolean = false) {
        val info = liveRoomInfo ?: return
        val currentUid = info.userInfo?.showId ?: 0
        // Falls back to the room id when no engine channel is set; roomInfo must then be present.
        val channel = info.agoraChannel ?: info.roomInfo!!.roomId

        VoiceManager.joinChannel(token, channel, currentUid, foucusJoinChannel)

        // already in this channel: handle it as a successful join
        if (VoiceManager.isCurrentChannel(channel)) {
            onJoinSuccess(channel, currentUid, 0)
        }
    }

    fun stopStreaming() {
        VoiceManager.joinNow()
    }

    fun muteLocalAudioState(muted: Boolean) {
        VoiceManager.muteLocal(muted)
    }

    fun setMuteState(mute: Int) {
        // Any returned message is shown, on success or on failure, unless the user has left.
        statsReporter.muteOpposite(channelId, linkMicId, mute) { success, msg ->
            if (isLeft()) {
                return@muteOpposite
            }

            ToastHelper.showText(msg)
        }
    }

    fun bindRtc() {
        VoiceManager.setLocalView(this)
    }

    fun muteRemoteUser(uid: Int, muted: Boolean) {
        VoiceManager.muteRemote(uid, muted)
    }

    fun inviteUser(toUid: String) {
        statsReporter.selectMarriageGuest(channelId, toUid) { success, msg ->
            if (isLeft()) {
                return@selectMarriageGuest
            }

            if (!success) {
                ToastHelper.showText(msg)
            }
        }
    }

    fun setLinkChannel(linkChannel: String?) {
        this.linkChannel = linkChannel
    }

    fun setLinkMicId(linkMicId: String?) {
        this.linkMicId = linkMicId
    }

    fun setLinkMode(link: Boolean) {
        this.linked = link
    }

    fun enableMultiLinkState() {
        NotificationCenter.getInstance().dispatch(2108, true)
    }

    fun disableMultiLinkState() {
        NotificationCenter.getInstance().dispatch(2108, false)
    }

    fun setHostRole(redGroup: Boolean) {
        // true means the user already holds a seat.
        val currentRole = (micPosition != null)
        statsReporter.applyForUpMic(currentRole, channelId, redGroup) { success, msg ->
            if (isLeft()) {
                return@applyForUpMic
            }

            if (!success) {
                ToastHelper.showText(msg)
            }
        }
    }

    fun fetchRoomStatus() {
        statsReporter.becomeHost(liveRoomInfo?.roomInfo?.roomId) { success, code, msg ->
            if (isLeft()) {
                return@becomeHost
            }

            // Failures with codes E00003 or E00002 are not shown to the user.
            if (!success && !TextUtils.equals("E00003", code) && !TextUtils.equals("E00002", code)) {
                ToastHelper.showText(msg)
            }
        }
    }

    /**
     * With refreshChannel true the new token is used to join the channel again with the force
     * flag. With false it is renewed in the current session. Empty tokens are ignored.
     */
    fun fetchToken(refreshChannel: Boolean) {
        val roomId = liveRoomInfo?.roomInfo?.roomId
        val channelName = liveRoomInfo?.agoraChannel

        statsReporter.getNewToken(roomId, channelName) { success, msg, newToken ->
            if (isLeft()) {
                return@getNewToken
            }

            if (success && !TextUtils.isEmpty(newToken)) {
                if (refreshChannel) {
                    joinChannel(newToken!!, true)
                } else {
                    VoiceManager.renewToken(newToken!!)
                }
            }
        }
    }

    fun getLiveRoomInfo(): LiveRoomInfoItem? {
        return liveRoomInfo
    }

    fun getLinkChannel(): String? {
        return linkChannel
    }

    fun isLeft(): Boolean {
        return left
    }

    fun isLinked(): Boolean {
        return linked
    }

    val isMultiLinkEnabled: Boolean
        get() = LiveRoomState.getInstance().isAudioLivePresenter2

    /**
     * callback runs only on success and only if the user has not left; failures show the server
     * message instead.
     */
    fun sendOperation(optType: String, opsId: String, callback: ((() -> Unit))? = null) {
        statsReporter.managerMicPosNoGroup(channelId, opsId, optType) { success, msg ->
            if (isLeft()) {
                return@managerMicPosNoGroup
            }

            if (!success) {
                ToastHelper.showText(msg)
                return@managerMicPosNoGroup
            }

            callback?.invoke()
        }
    }
}
