/*
 * Connects the voice engine and the notification center to a MicCallback view that shows mic lists
 * and volume levels. Anchors never join or leave a channel here, and their mute goes out as a
 * notification. Other roles start the engine and join the room's channel. refreshToken rejoins
 * only when LiveRoomState reports a room id that differs from currentChannel, and release4 clears
 * that state so the next refresh joins again. When the engine asks for a token or warns that one
 * is expiring, fetchToken fetches a new one and then either rejoins or renews in place, unless the
 * presenter has been released by then.
 */
package app.elrorio

import android.content.Context
import android.text.TextUtils
import app.account2.LiveRoomState
import app.beauty4.VoiceEngine
import app.beauty4.VoiceManager
import app.mic.MicCallback
import app.notify.NotificationCenter
import com.iqiyi.ishow.beans.LiveRoomInfoItem
import com.iqiyi.ishow.beans.chat.ChatMessageUpdateMicList
import com.iqiyi.ishow.beans.multiPlayer.SeiInfo
import com.iqiyi.ishow.beans.multiPlayer.VolumeInfo
import multilink.MultiLinkRepository

class LantaRenPresenter(
    private val isAnchor: Boolean,
    private val context: Context,
    val view: MicCallback
) : NotificationCenter.Observer, VoiceEngine.VoiceEventListener {

    /**
     * Written only by setUid, which also pushes the same value into LiveRoomState as the link
     * mode.
     */
    private var uid: Int? = null
    /**
     * Last token passed to onTokenPrivilegeWillExpire, so repeated warnings for the same token
     * start only one fetch.
     */
    private var privilegeToken: String? = null
    private var liveRoomInfo: LiveRoomInfoItem? = null
    /**
     * Room id of the joined channel; release4 sets it to null so that a later refreshToken joins
     * again, even for the same room.
     */
    private var currentChannel: String? = null
    val tokenFetcher: MultiLinkRepository by lazy {
        MultiLinkRepository.getInstance()
    }
    /**
     * Checked inside the fetchToken callback to drop replies that arrive after release4;
     * refreshToken resets it when the room changes.
     */
    var released = false
        private set
    private var muted = false
    /**
     * Every id here is added and removed in a loop, and each one needs a matching branch in
     * didReceivedNotification.
     */
    private val notificationIds = arrayOf(
        2123,
        980001
    )

    /**
     * Every role gets the engine listener, but only non-anchors start the engine, which matches
     * the guards in joinChannel and leaveChannel.
     */
    init {
        VoiceManager.setEngineListener(this)
        if (!isAnchor) {
            VoiceManager.initEngine()
        }
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            2123 -> {// 接收到sei更改麦位图层
                // Null regions return early and an empty region list is ignored, so the view only
                // gets non-empty updates.
                if (args.isNotEmpty() && args[0] is SeiInfo) {
                    val seiInfo = args[0] as SeiInfo
                    val seiInfoRegions = seiInfo.regions ?: return
                    if (seiInfoRegions.size > 0)
                        view.updateVolumeInfo(seiInfoRegions)
                }
            }
            980001 -> {// 麦位列表更新
                if (args.isEmpty() || args[0] !is ChatMessageUpdateMicList) {
                    return
                }
                val updateMicListMessage: ChatMessageUpdateMicList =
                    args[0] as ChatMessageUpdateMicList
                val opInfo =
                    updateMicListMessage.opInfo
                // A message without opInfo changes nothing.
                if (opInfo != null) {
                    view.updateMicList(opInfo.micList)
                }
            }
        }
    }

    /**
     * Engine speaker volumes go to the same view method as the SEI regions above.
     */
    override fun onSpeakerVolume(speakers: List<VolumeInfo>, totalVolume: Int) {
        super.onSpeakerVolume(speakers, totalVolume)
        view.updateVolumeInfo(speakers)
    }


    fun refreshToken() {
        liveRoomInfo = LiveRoomState.getInstance().roomItem
        // TextUtils.equals treats two nulls as equal, so nothing happens while no room is set, and
        // calling this again for the same room does not rejoin.
        if (!TextUtils.equals(currentChannel, LiveRoomState.getCurrentRoomId())) {
            released = false
            currentChannel = LiveRoomState.getCurrentRoomId()
            registerNotifications()
            // A null room token is passed on as an empty string.
            joinChannel(liveRoomInfo?.token ?: "")
        }
    }

    /**
     * 加入room频道
     */
    private fun joinChannel(token: String) {
        if (isAnchor) {
            return
        }
        // showId falls back to 0 when the user info is missing.
        val showid = liveRoomInfo?.userInfo?.showId ?: 0
        // Uses agoraChannel when present and roomInfo.roomId otherwise; both reads require
        // liveRoomInfo to be non-null, which refreshToken sets before calling this.
        val channelId = if (liveRoomInfo!!.agoraChannel != null) liveRoomInfo!!.agoraChannel else liveRoomInfo!!.roomInfo!!.roomId
        VoiceManager.joinChannel(token, channelId, showid)
    }

    private fun leaveChannel() {
        if (isAnchor) {
            return
        }
        VoiceManager.leaveChannel()
    }


    /**
     * Observers are removed first so that no notification reaches the view during teardown;
     * released is set before the fields are cleared.
     */
    fun release4(leaveChannel: Boolean) {
        unregisterNotifications()
        if (leaveChannel) {
            leaveChannel()
        }
        released = true
        currentChannel = null
        liveRoomInfo = null
        // Passing null also clears the link mode in LiveRoomState.
        setUid(null)
    }

    fun registerNotifications() {
        val notificationCenter: NotificationCenter = NotificationCenter.getInstance()
        for (id in notificationIds) {
            notificationCenter.addObserver(this, id)
        }
    }

    /**
     * The value named mode is stored as uid and also set as the room's link mode.
     */
    fun setUid(mode: Int?) {
        LiveRoomState.getInstance().setLinkMode(mode)
        this.uid = mode
    }

    fun setMuted(mute: Boolean) {
        if (isAnchor) {
            // Anchors do not drive the engine from here, so the mute state is broadcast through
            // the notification center.
            NotificationCenter.getInstance().dispatch(2121, mute)
        } else {
            VoiceManager.muteLocalAudio(mute)
        }
        muted = mute
    }

    fun unregisterNotifications() {
        val notificationCenter: NotificationCenter = NotificationCenter.getInstance()
        for (id in notificationIds) {
            notificationCenter.removeObserver(this, id)
        }
    }

    override fun onAudioRouteChanged(routing: Int) {
        super.onAudioRouteChanged(routing)
    }

    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
        super.onClientRoleChanged(oldRole, newRole)
    }

    override fun onChannelLeft() {
        super.onChannelLeft()
    }

    override fun onConnectionLost() {
        super.onConnectionLost()
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        super.onConnectionStateChanged(state, reason)
    }

    override fun onError(err: Int) {
        super.onError(err)
    }

    override fun onJoinSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onJoinSuccess(channel, uid, elapsed)
    }

    override fun onRtmpStreamingStateChanged(url: String?, state: Int, errCode: Int) {
        super.onRtmpStreamingStateChanged(url, state, errCode)
    }

    /**
     * The engine wants a token before joining, so the fetched token leads to a leave and rejoin.
     */
    override fun onRequestToken() {
        fetchToken(true)
    }

    override fun onTokenPrivilegeWillExpire(token: String?) {
        // A second warning for the same token is ignored.
        if (TextUtils.equals(privilegeToken, token)) {
            return
        }
        privilegeToken = token
        fetchToken(false)
    }

    /**
     * Adds this presenter as a callback on top of the engine listener set in init.
     */
    fun attachListener() {
        VoiceManager.addCallback(this)
    }

    override fun onRemoteAudioStarted(uid: Int, elapsed: Int) {
        super.onRemoteAudioStarted(uid, elapsed)
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        super.onUserJoined(uid, elapsed)
    }

    override fun onUserStateChanged(uid: Int, state: Int, reason: Int) {
        super.onUserStateChanged(uid, state, reason)
    }

    /**
     * Asks the repository for a token for the current room id and agora channel; the callback runs
     * with whatever liveRoomInfo holds at reply time.
     */
    fun fetchToken(joined4: Boolean) {
        tokenFetcher.getNewToken(
            liveRoomInfo?.roomInfo?.roomId,
            liveRoomInfo?.agoraChannel
        ) { success: Boolean, msg: String, token: String? ->
            if (released) {
                // 已退出房间或释放资源，中断协议
                return@getNewToken
            }
            // A failed reply or an empty token is ignored.
            if (success && !TextUtils.isEmpty(token)) {
                // Example: after onRequestToken, joined4 is true, so the channel is left and
                // joined again; after an expiry warning it is false, and the token is renewed
                // without leaving.
                if (joined4) {
                    // 无token加入就绪，此时更新token后需要重进房
                    leaveChannel()
                    joinChannel(token!!)
                } else {
                    VoiceManager.renewToken(token!!)
                }
            }
        }
    }

    override fun onRemoteAudioToggled(uid: Int, mute: Boolean) {
        super.onRemoteAudioToggled(uid, mute)
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        super.onUserOffline(uid, reason)
    }
}
