/*
 * Sends multi-link live-room requests (group battles, PK, room settings, mic positions, streaming)
 * through one shared QXApi service, enqueuing each with a callback class that turns the reply into
 * the caller's lambda. Many methods check their required strings first and return without sending
 * or calling back when one is null or empty, so a caller waiting on the lambda gets nothing then.
 * Nothing is returned or stored here; results reach callers only through the callbacks. The single
 * instance comes from getInstance via Holder.
 */
package multilink

import android.net.Uri
import android.text.TextUtils
import app.net2.ApiHolder
import com.iqiyi.ishow.beans.multiPlayer.BossInfo
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorInfo
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorListInfo
import com.iqiyi.ishow.beans.multiPlayer.PkRequestData
import com.iqiyi.ishow.beans.multiPlayer.RoomInfo
import com.iqiyi.ishow.mobileapi.QXApi

class MultiLinkRepository {

    @JvmField
    val api: QXApi = ApiHolder.getInstance().getService(QXApi::class.java)

    // region 群组战
    fun addPelneVelTime(roomId: String?, liveId: String?, callback: ((Boolean, String) -> Unit)?) {
        // An empty roomId ends the call silently, and the lambda is never invoked.
        if (roomId.isNullOrEmpty()) return
        api.addPelneVelTime(roomId, liveId).enqueue(AddPelneVelTimeCallback(callback))
    }

    fun startPelneVel(roomId: String?, liveId: String?, duration: Int, callback: ((Boolean, String) -> Unit)?) {
        // liveId is required only here. addPelneVelTime and endPelneVel still send the
        // request when liveId is null.
        if (roomId.isNullOrEmpty() || liveId.isNullOrEmpty()) return
        api.startPelneVel(roomId, liveId, duration).enqueue(StartPelneVelCallback(callback))
    }

    fun endPelneVel(roomId: String?, liveId: String?, callback: ((Boolean, String) -> Unit)?) {
        if (roomId.isNullOrEmpty()) return
        api.endPelneVel(roomId, liveId).enqueue(EndPelneVelCallback(callback))
    }
    // endregion

    // region PK
    fun getPkUserList(roomId: String?, callback: ((Boolean, String, PkAnchorListInfo?) -> Unit)?) {
        // PkUserListCallback can also stay silent on a success whose list data is null.
        if (roomId.isNullOrEmpty()) return
        api.getPkUserList(roomId).enqueue(PkUserListCallback(callback))
    }
    // endregion

    // region 直播间 & 房管
    fun fetchRoomInfo(roomId: String?, callback: ((Boolean, String, RoomInfo?) -> Unit)?) {
        // There is no roomId check here, so a null roomId reaches api.fetchRoomInfo unchanged.
        api.fetchRoomInfo(roomId, "1", "1").enqueue(FetchRoomInfoCallback(callback))
    }

    fun updateRoomInfo(roomId: String?, liveTitle: String?, liveNotice: String?, callback: ((Boolean, String) -> Unit)?) {
        // A null or empty notice is replaced with a fixed placeholder text before sending; a null
        // title is sent unchanged.
        val notice = if (TextUtils.isEmpty(liveNotice)) "暂无公告~" else liveNotice
        api.updateRoomInfo(roomId, liveTitle, notice).enqueue(UpdateRoomInfoCallback(callback))
    }

    fun clearCharm(roomId: String?, callback: ((Boolean, String) -> Unit)?) {
        api.clearCharm(roomId).enqueue(ClearCharmCallback(callback))
    }

    fun fetchBossInfo(roomId: String?, callback: ((Boolean, String, BossInfo?) -> Unit)?) {
        api.fetchBossInfo(roomId).enqueue(FetchBossInfoCallback(callback))
    }
    // endregion

    // region 多人连线
    fun getNewToken(roomId: String?, channelId: String?, callback: ((Boolean, String, String?) -> Unit)?) {
        api.getNewToken(roomId, channelId, 1).enqueue(NewTokenCallback(callback))
    }

    /**
     * The only method here whose callback is non-nullable, which lets BecomeHostCallback invoke it
     * without a null check.
     */
    fun becomeHost(roomId: String?, callback: (Boolean, String, String) -> Unit) {
        api.becomeHost(roomId, 0).enqueue(BecomeHostCallback(callback))
    }

    fun changeMarriageSegment(roomId: String?, action: String?, callback: ((Boolean, String) -> Unit)?) {
        if (roomId.isNullOrEmpty() || action.isNullOrEmpty()) return
        api.changeMarriageSegment(roomId, action).enqueue(ChangeMarriageSegmentCallback(callback))
    }

    fun changeMultilinkMode(roomId: String?, model: String?, callback: ((Boolean, String) -> Unit)?) {
        if (roomId.isNullOrEmpty() || model.isNullOrEmpty()) return
        api.changeMultilinkMode(roomId, model).enqueue(ChangeMultilinkModeCallback(callback))
    }

    fun selectMarriageGuest(roomId: String?, toUid: String?, callback: ((Boolean, String) -> Unit)?) {
        if (roomId.isNullOrEmpty() || toUid.isNullOrEmpty()) return
        api.selectMarriageGuest(roomId, toUid).enqueue(SelectMarriageGuestCallback(callback))
    }

    fun multiLinkCallback(roomId: String?, encryptedMsg: String?, callback: ((Boolean, String) -> Unit)?) {
        api.multiLinkCallback(roomId, encryptedMsg).enqueue(MultiLinkCallbackHandler(callback))
    }

    fun managerMicPos(roomId: String?, posId: String, optType: String, group: String?, callback: ((Boolean, String) -> Unit)?) {
        api.managerMicPos(roomId, posId, optType, group).enqueue(ManagerMicPosCallback(callback))
    }

    /**
     * Same request as managerMicPos with a null group, for callers that have no battle group.
     */
    fun managerMicPosNoGroup(roomId: String?, posId: String, optType: String, callback: ((Boolean, String) -> Unit)?) {
        managerMicPos(roomId, posId, optType, null, callback)
    }

    fun isAllGuestSelected(roomId: String?, callback: ((Boolean, Boolean, String) -> Unit)?) {
        if (roomId.isNullOrEmpty()) return
        api.isAllGuestSelected(roomId).enqueue(AllGuestSelectedCallback(callback))
    }

    fun transferPushStream(roomId: String?, pushUrl: String?, errorCode: String, callback: ((Boolean, String) -> Unit)?) {
        // Splits the push URL into a stream name and auth token and sends them with the caller's
        // error code; for example, a URL whose path ends in /live/abc and whose query has
        // auth_code=xyz gives streamName abc and token xyz.
        if (roomId.isNullOrEmpty() || pushUrl.isNullOrEmpty()) return
        var streamName = ""
        var token = ""
        try {
            val uri = Uri.parse(pushUrl)
            streamName = uri.lastPathSegment ?: ""
            token = uri.getQueryParameter("auth_code") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // A URL with no last path segment or no auth_code parameter also ends here without a
        // request or a callback.
        if (!TextUtils.isEmpty(streamName) && !TextUtils.isEmpty(token)) {
            api.transferPushStream(roomId, streamName, token, errorCode).enqueue(TransferPushStreamCallback(callback))
        }
    }

    fun prepareAgora(roomId: String?, channel: String, linkMicId: String?) {
        // The reply is ignored through NoopCallback; channel is not checked, only roomId and
        // linkMicId.
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(linkMicId)) {
            api.readyAgora(roomId, channel, linkMicId).enqueue(NoopCallback())
        }
    }

    fun applyForUpMic(isMic: Boolean, roomId: String?, redGroup: Boolean, callback: ((Boolean, String) -> Unit)?) {
        if (TextUtils.isEmpty(roomId)) return
        // redGroup true selects "red_battle_group", false selects "blue_battle_group".
        val group = if (redGroup) "red_battle_group" else "blue_battle_group"
        // With isMic true the request goes through managerMicPos with posId "-1" and optType
        // "changeMicPos", so ManagerMicPosCallback reports the result; otherwise applyForUpMic is
        // sent with -1 and ApplyUpMicCallback reports it.
        if (isMic) {
            managerMicPos(roomId, "-1", "changeMicPos", group, callback)
        } else {
            api.applyForUpMic(roomId, -1, group).enqueue(ApplyUpMicCallback(callback))
        }
    }
    // endregion

    // region PK 相关
    fun requestMultiLinkPk(fromUid: String, toUid: String?, fromRoomId: String, toRoomId: String?, pkType: String, dur: String?, callback: ((Boolean, String, PkRequestData?) -> Unit)?) {
        // Sent without any argument checks; on success RequestMultiLinkPkCallback also broadcasts
        // the returned data.
        api.requestMultiLinkPk(fromUid, toUid, fromRoomId, toRoomId, pkType, dur).enqueue(RequestMultiLinkPkCallback(callback))
    }

    fun searchMultiLinkPkRoom(roomId: String, callback: ((Boolean, String, PkAnchorInfo?) -> Unit)?) {
        api.searchMultiLinkPkRoom(roomId).enqueue(SearchPkRoomCallback(callback))
    }

    fun processMultiLinkPk(roomId: String?, optType: String?, reqId: String?, pkType: String?, callback: ((Boolean, String) -> Unit)?) {
        // All four strings must be non-empty, otherwise there is no request and no callback.
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(optType) && !TextUtils.isEmpty(reqId) && !TextUtils.isEmpty(pkType)) {
            api.processMultiLinkPk(roomId, optType, reqId, pkType).enqueue(ProcessMultiLinkPkCallback(callback))
        }
    }

    fun muteOpposite(roomId: String?, linkMicId: String?, muteStatus: Int, callback: ((Boolean, String) -> Unit)?) {
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(linkMicId)) {
            api.muteOpposite(roomId, linkMicId, muteStatus).enqueue(MuteOppositeCallback(callback))
        }
    }

    fun stopMultiLinkPk(roomId: String?, anchorId: String?, callback: ((Boolean, String) -> Unit)?) {
        if (roomId.isNullOrEmpty()) return
        api.stopMultiLinkPk(roomId, anchorId).enqueue(StopMultiLinkPkCallback(callback))
    }
    // endregion

    // Singleton holder
    object Holder {
        /**
         * Created on first access to Holder, and JVM class initialization makes that happen once.
         */
        val INSTANCE = MultiLinkRepository()
    }

    companion object {
        @JvmStatic
        fun getInstance(): MultiLinkRepository = Holder.INSTANCE
    }
}
