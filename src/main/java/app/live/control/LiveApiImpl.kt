/*
 * Implements LiveApi by sending each request through qxApi, mobileQxApi or a service fetched on
 * that call, then chaining k, in some methods g, and f, whose lambda hands the ApiResponse to one
 * of the private top-level converters below the class. Each converter checks isSuccess: on success
 * it returns response.data cast to the expected model, response.msg with null turned into "", or a
 * fresh Any; otherwise it throws ApiException with the server code and msg. initMcu, liveInit2 and
 * startLive2 also report events, pairing a converter that reports and throws ApiException with a
 * handler given to b that reports only other errors, so one failure is not reported twice. Apart
 * from the two lazy services, the class holds no state.
 */
package app.live.control

import app.api.network.ApiManager
import app.widget.DensityUtils
import app.event3.EventReporter
import data.model.ApiException
import app.net2.ApiHolder
import app.util4.AppPreferences
import app.util4.ScreenBounds
import app2.VipUtil
import cj0.lpt2
import com.iqiyi.ishow.beans.UserProfileInfo
import com.iqiyi.ishow.jalsaria.model.CheckFansInfo
import com.iqiyi.ishow.jalsaria.request.JalsaRiaApi
import com.iqiyi.melmetor.api.QXApi
import com.iqiyi.melmetor.api.QXFullUrlStringApi
import com.iqiyi.melmetor.live.collection.event.EventType
import com.iqiyi.melmetor.model.AnchorRecommendImageInfo
import com.iqiyi.melmetor.model.LiveCatetory
import com.iqiyi.melmetor.model.LiveInitInfo
import com.iqiyi.melmetor.model.LiveShowStoppedData
import com.iqiyi.melmetor.model.RoomAdminList
import com.iqiyi.melmetor.model.RoomBanUserList
import keys.PublicKeys
import liveshow.McuConnectStatus
import liveshow.StartLiveParams
import location.LocationInfo
import outcome.ApiResponse
import app.config2.UserSession
import app.account2.ServiceConfig

/**
 * 直播 API 实现，部分接口在成功或失败时上报直播事件埋点。
 */

class LiveApiImpl : LiveApi {
    /**
     * Both services are created on first access and then reused by every call on this instance;
     * mobileQxApi is a different QXApi type and serves only operateRoomBan and operateRoomAdmin2.
     */
    val qxApi by lazy { ApiManager.getInstance().getApi(QXApi::class.java) }
    val mobileQxApi by lazy { ApiHolder.getInstance().getService(com.iqiyi.ishow.mobileapi.QXApi::class.java) }

    /**
     * 保存回放视频。
     * @params liveId: 直播流 ID。
     * @params operate: 操作类型。
     * @return 保存成功时返回空对象；否则抛出异常。
     */
    override fun saveLiveReplay2(liveId: String?, operate: String?): lpt2<Any> {
        // On success the caller gets a fresh Any with no content. On failure it gets ApiException
        // carrying the server code and message.
        return qxApi.saveLiveReplay(UserSession.getAuthCookie(), liveId, operate, "")
                .k(xj0.aux.c())
                .g(scheduler2.AndroidSchedulers.a())
                .f { saveLiveReplayResponse(it) }
    }

    /**
     * 发出邀请他人直播。
     * @params anchorId: 主播 UID。
     * @params liveId: 直播流 ID。
     * @return 当邀请成功时，返回提示消息；否则抛出异常。
     */
    override fun liveInvite(anchorId: String?, liveId: String?): lpt2<String> {
        // live_invite takes liveId first and anchorId second, the reverse of this method's
        // parameter order, so keep the order if either signature changes.
        return qxApi.live_invite(liveId, anchorId)
                .k(xj0.aux.c())
                .g(scheduler2.AndroidSchedulers.a())
                .f { getLiveInviteMessage(it) }
    }

    /**
     * 请求直播分区数据。
     * @params firstCateId: 当前选中的一级分区。
     * @return 当请求成功时，返回分区数据；否则抛出异常。
     */
    override fun requestCategory(firstCateId: Int): lpt2<LiveCatetory> {
        // The current auth cookie is read when the chain is built, so a later login change does
        // not affect a chain that has already been created.
        return qxApi.requestCategoryActivity(UserSession.getAuthCookie(), firstCateId)
                .k(xj0.aux.c())
                .g(scheduler2.AndroidSchedulers.a())
                .f { getCategoryData(it) }
    }

    /** 检查主播是否开启了粉丝团 */
    override fun checkJalsaRiaStatus(): lpt2<CheckFansInfo> {
        // The JalsaRiaApi service is looked up from ApiHolder on every call rather than held in a
        // field like qxApi.
        return ApiHolder.getInstance().getService(JalsaRiaApi::class.java)
                .checkJalsaRiaStatus()
                .k(xj0.aux.c())
                .f { getCheckFansData(it) }
    }

    /**
     * 请求房管列表分页数据。
     * @return 房管列表。
     */
    override fun getRoomAdminList2(roomId: String?, page: Int): lpt2<RoomAdminList> {
        // The third argument is always 1, so callers choose only the room and the page.
        return qxApi.getRoomAdminList(roomId, page, 1)
                .k(xj0.aux.c())
                .f { getRoomAdminData(it) }
    }

    /**
     * The status string is passed through unchanged with the auth cookie; success yields a fresh
     * Any and any data in the response is dropped.
     */
    override fun stopPlay3(status: String?): lpt2<Any> {
        return qxApi.stopPlay(UserSession.getAuthCookie(), status)
                .k(xj0.aux.c())
                .f { stopPlayResponse(it) }
    }

    /**
     * 初始化流媒体服务。
     * @params switchType: 流切换方式
     * @param roomId 房间号
     * @param liveId 直播流号
     * @param liveMode 直播方式：为 2 或 4 时创建直播流，否则初始化 MCU。
     * @param isVerticalScreen 竖屏直播
     * @return 当初始化成功时，返回流媒体信息；否则抛出异常。
     */
    override fun initMcu(
        switchType: Int,
        roomId: String?,
        liveId: String?,
        liveMode: Int,
        isVerticalScreen: Boolean
    ): lpt2<LiveInitInfo.MCUInfo> {
        // The pair keeps the vertical flag's orientation: with a 1080 width and a 2340 height,
        // vertical sends "1080:2340" and landscape sends "2340:1080".
        val screenSize = if (isVerticalScreen) {
            "${DensityUtils.getScreenWidth()}:${DensityUtils.getScreenHeight()}"
        } else {
            "${DensityUtils.getScreenHeight()}:${DensityUtils.getScreenWidth()}"
        }
        // Modes 2 and 4 use createStream, which also receives liveMode, the fixed values 0 and 1,
        // and the same 1 or 0 orientation flag and screenSize as the MCU path.
        val result = if (liveMode == 2 || liveMode == 4) {
            qxApi.createStream(
                liveMode,
                switchType,
                liveId,
                0,
                1,
                if (isVerticalScreen) 1 else 0,
                screenSize
            )
        } else {
            // Every other liveMode, for example 1 or 3, uses mcuInit, which receives no liveMode
            // argument.
            qxApi.mcuInit(switchType, liveId, if (isVerticalScreen) 1 else 0, screenSize)
        }
        // The handler given to b skips ApiException and reports only other errors. This is
        // because onMcuInitResponse already reports the ApiException it throws.
        return result.k(xj0.aux.c())
            .g(scheduler2.AndroidSchedulers.a())
            .f { onMcuInitResponse(it) }
            .b { onMcuInitError(it) }
    }

    /**
     * 操作房间禁言用户。
     * @return 当操作成功时，提示信息，为空时代表无提示；否则抛出异常。
     */
    override fun operateRoomBan(
        type: Int,
        userId: String?,
        roomId: String?,
        opType: Int
    ): lpt2<String> {
        // The integer type and opType are sent as decimal strings, for example opType 2 becomes
        // "2".
        return mobileQxApi.operateRoomBanUser(type.toString(), userId, roomId, opType.toString())
            .k(xj0.aux.c())
            .f { operateRoomBanUserMessage(it) }
    }

    override fun getRoomBanUserList(type: Int, page: Int, roomId: String?): lpt2<RoomBanUserList> =
        qxApi.getRoomBanUserList(type, page, roomId).k(xj0.aux.c()).f {
            // getRoomBanUserData casts response.data on success, so a response without a
            // RoomBanUserList fails inside the chain instead of returning null.
            getRoomBanUserData(it)
        }

    /**
     * 初始化直播。
     * @return 当初始化成功时，返回直播初始化信息；否则抛出异常。
     */
    override fun liveInit2(): lpt2<LiveInitInfo> {
        // liveInit2 sends the cookie from VipUtil.getQencryCookie with the fixed value 1, not the
        // UserSession auth cookie used by saveLiveReplay2, requestCategory and stopPlay3.
        return qxApi.liveInit(VipUtil.getQencryCookie(), 1)
                .k(xj0.aux.c())
                .g(scheduler2.AndroidSchedulers.a())
                .f { onLiveInitResponse(it) }
                .b { onLiveInitError(it) }
    }

    /**
     * 完整地址。
     */
    override fun getFullUrl(location: String?): lpt2<LocationInfo> =
        ApiManager.getInstance().getApi(QXFullUrlStringApi::class.java).location(location)
            .k(xj0.aux.c()).f { checkValidLocation(it) }

    /**
     * action is sent as its decimal string, along with the current user's authcookie.
     */
    override fun getStickerOperate2(key: String?, action: Int): lpt2<Any> =
        qxApi.getStickerOperate(
            "1", key, action.toString(),
            ServiceConfig.getInstance().getConSource().authCookie
        ).k(
            xj0.aux.c()
        ).f { stickerOperateResponse(it) }

    /**
     * 获取一个直播间的统计数据
     * @param anchorId 主播id
     * @param roomId 直播间id
     * @param liveId liveId
     * @return LiveShowStoppedData
     */
    override fun getLiveStat(anchorId: String?, roomId: String?, liveId: String?): lpt2<LiveShowStoppedData> =
        qxApi.live_stat(liveId, roomId, anchorId).k(xj0.aux.c()).g(scheduler2.AndroidSchedulers.a()).f {
            // The data is cast to LiveShowStoppedData; no event is reported here, unlike the start
            // and init paths.
            getLiveStatData(it)
        }

    /**
     * 发动直播，即启动直播
     * @param params 开播参数
     */
    override fun startLive2(params: StartLiveParams): lpt2<Any> = AppPreferences.getInstance()
        .getBooleanValue("setting_advanced_beauty", true)
        .let { if (it) "1" else "0" }
        .let { enabled ->
            val location = ScreenBounds.encrypt(
                "${params.longitude},${params.latitude}",
                PublicKeys.PUBLIC_KEY
            )
            // The beauty preference, which defaults to true and is sent as "1" or "0", and the
            // location are read and encrypted when startLive2 is called, before any request is
            // sent. The location text is "longitude,latitude", for example "116.4,39.9", encrypted
            // with PublicKeys.PUBLIC_KEY.
            qxApi.startLive(
                params.roomId, params.liveId, params.title, params.showLocation, location,
                params.cateId, params.liveMode, enabled, params.notifyFans,
                params.firstLiveCateId
            )
                .k(xj0.aux.c())
                .g(scheduler2.AndroidSchedulers.a())
                .f { onStartPlayResponse(it) }
                .b { onStartPlayError(it) }
        }

    /**
     * 操作房管。
     * @return 当操作成功时，提示信息，为空时代表无提示；否则抛出异常。
     */
    override fun operateRoomAdmin2(
        role: String?,
        userId: String?,
        roomId: String?,
        status: Int
    ): lpt2<String> {
        // status is sent as its decimal string; role, userId and roomId pass through unchanged,
        // null included.
        return mobileQxApi.operateRoomAdmin(role, userId, roomId, status.toString())
            .k(xj0.aux.c())
            .f { operateRoomAdminMessage(it) }
    }

    /**
     * 上报推流连接状态
     */
    override fun uploadStreamStart(
        connectStatus: McuConnectStatus
    ): lpt2<Any> {
        // The boolean connected flag becomes "1" or "0" next to the MCU room ID and portal IP.
        return qxApi.uploadStreamStartExt(
            connectStatus.mcuRoomId,
            connectStatus.portalIp,
            if (connectStatus.connected) "1" else "0"
        )
            .k(xj0.aux.c())
            .f { uploadStreamStartResponse(it) }
    }

    override fun getAnchorRecommendImage(): lpt2<AnchorRecommendImageInfo> {
        // The user ID comes from UserSession at call time, so the image is requested for the
        // signed-in user and not for a chosen anchor.
        return qxApi.anchorRecommendImageInfo(
            UserSession.getUserId()
        ).k(xj0.aux.c())
            .g(scheduler2.AndroidSchedulers.a())
            .f {
                // A failed response throws ApiException; a successful one must carry an
                // AnchorRecommendImageInfo, or the cast fails.
                getRecommendImageData(it)
            }
    }

    override fun getUserProfileInfo(anchorId: String?): lpt2<UserProfileInfo> {
        // anchorId is passed as given, so a null ID reaches the server request unchanged.
        return qxApi.userProfileInfoEx(anchorId).k(xj0.aux.c())
            .g(scheduler2.AndroidSchedulers.a())
            .f {
                getUserProfileData(it)
            }
    }

}

/** 保存回放视频 */
private fun saveLiveReplayResponse(response: ApiResponse<*>): Any {
    // Only isSuccess decides the result; anything in response.data is dropped.
    return when (response.isSuccess) {
        true -> Any()
        else -> throw ApiException(response.code, response.msg)
    }
}

/** 请求邀请他人直播 */
private fun getLiveInviteMessage(response: ApiResponse<*>): String {
    return when (response.isSuccess) {
        // A null msg becomes "", so callers get a non-null String and treat "" as no prompt to
        // show.
        true -> response.msg ?: ""
        else -> throw ApiException(response.code, response.msg)
    }
}

/** 停止直播 */
private fun stopPlayResponse(response: ApiResponse<*>): Any {
    // Same shape as saveLiveReplayResponse, kept separate for stopPlay3.
    return when (response.isSuccess) {
        true -> Any()
        else -> throw ApiException(response.code, response.msg)
    }
}

/** 请求直播分区数据 */
private fun getCategoryData(response: ApiResponse<*>): LiveCatetory {
    return when (response.isSuccess) {
        // The cast throws if data is null or of another type, and that exception is not an
        // ApiException.
        true -> response.data as LiveCatetory
        else -> throw ApiException(response.code, response.msg)
    }
}

/** 初始化流媒体服务 */
private fun onMcuInitResponse(response: ApiResponse<*>): LiveInitInfo.MCUInfo {
    return when (response.isSuccess) {
        true -> {
            // The success event carries the server traceId and the whole response.
            EventReporter.trackEventType(
                EventType.MCU_INIT_SUCCESS.tid(response.traceId).res(response)
            )
            // If this cast fails, the exception is not an ApiException, so onMcuInitError reports
            // it as MCU_INIT_FAILURE with empty trace and response.
            response.data as LiveInitInfo.MCUInfo
        }

        else -> {
            // The failure event keeps the server traceId and response, which onMcuInitError cannot
            // supply for errors that come without a response.
            val error = ApiException(response.code, response.msg)
            EventReporter.trackEventType(
                EventType.MCU_INIT_FAILURE.tid(response.traceId).res(response).error(error)
            )
            throw error
        }
    }
}

/** 初始化流媒体服务 - 错误处理 */
private fun onMcuInitError(error: Throwable) {
    // Only errors other than ApiException reach the report, tagged with empty strings because no
    // response is available.
    when (error) {
        is ApiException -> {}
        else -> {
            EventReporter.trackEventType(
                EventType.MCU_INIT_FAILURE.tid("").res("").error(error)
            )
        }
    }
}

/** 操作房管 */
private fun operateRoomAdminMessage(response: ApiResponse<*>): String {
    // Same rule as operateRoomBanUserMessage: success returns msg or "", failure throws
    // ApiException.
    return when (response.isSuccess) {
        true -> response.msg ?: ""
        else -> throw ApiException(response.code, response.msg)
    }
}

/** 操作房间禁言用户 */
private fun operateRoomBanUserMessage(response: ApiResponse<*>): String {
    // Success returns msg or ""; failure throws with the server code and msg.
    return when (response.isSuccess) {
        true -> response.msg ?: ""
        else -> throw ApiException(response.code, response.msg)
    }
}

/** 初始化直播 */
private fun onLiveInitResponse(response: ApiResponse<*>) = when (response.isSuccess) {
    // Because the else branch throws, its type is Nothing and the inferred return type is
    // LiveInitInfo.
    true -> {
        EventReporter.trackEventType(
            EventType.LIVE_INIT_SUCCESS.tid(response.traceId).res(response)
        )
        response.data as LiveInitInfo
    }

    else -> {
        // As in onMcuInitResponse, the same ApiException instance is reported and then thrown.
        val error = ApiException(response.code, response.msg)
        EventReporter.trackEventType(
            EventType.LIVE_INIT_FAILURE.tid(response.traceId).res(response).error(error)
        )
        throw error
    }
}

/**
 * Only non-ApiException errors are reported here, because onLiveInitResponse already reports its
 * own ApiException.
 */
private fun onLiveInitError(error: Throwable) {
    when (error) {
        is ApiException -> {}
        else -> {
            EventReporter.trackEventType(
                EventType.LIVE_INIT_FAILURE.tid("").res("").error(error)
            )
        }
    }
}

/**
 * An invalid location throws a plain Exception rather than ApiException, so it carries no server
 * code.
 */
private fun checkValidLocation(location: LocationInfo) = when (location.isValid()) {
    true -> location
    else -> throw Exception("invalid value")
}

/**
 * The else branch throws, so the inferred return type is RoomAdminList.
 */
private fun getRoomAdminData(response: ApiResponse<*>) = when (response.isSuccess) {
    true -> response.data as RoomAdminList
    else -> throw ApiException(response.code, response.msg)
}


/**
 * Failure throws ApiException with the server code; success needs data of type RoomBanUserList.
 */
private fun getRoomBanUserData(response: ApiResponse<*>) = when (response.isSuccess) {
    true -> response.data as RoomBanUserList
    else -> throw ApiException(response.code, response.msg)
}

/**
 * A successful sticker operation returns a fresh Any; the response data is not read.
 */
private fun stickerOperateResponse(response: ApiResponse<*>) =
    when (response.isSuccess) {
        true -> Any()
        else -> throw ApiException(response.code, response.msg)
    }

/** 统计 */
private fun getLiveStatData(response: ApiResponse<*>) = when (response.isSuccess) {
    // No event is reported for statistics, only the cast or the ApiException.
    true -> response.data as LiveShowStoppedData
    else -> throw ApiException(response.code, response.msg)
}

/** 启动直播 */
private fun onStartPlayResponse(response: ApiResponse<*>) = when (response.isSuccess) {
    // Success is reported with the server traceId before the fresh Any is returned.
    true -> {
        EventReporter.trackEventType(
            EventType.START_PLAY_SUCCESS.tid(response.traceId).res(response)
        )
        Any()
    }

    else -> {
        // The error is built once so the same instance is reported and then thrown, which lets
        // onStartPlayError skip it.
        val error = ApiException(response.code, response.msg)
        EventReporter.trackEventType(
            EventType.START_PLAY_FAILURE.tid(response.traceId).res(response).error(error)
        )
        throw error
    }
}

/**
 * Failure throws ApiException; success casts data to UserProfileInfo.
 */
private fun getUserProfileData(response: ApiResponse<*>) = when (response.isSuccess) {
    true -> response.data as UserProfileInfo
    else -> throw ApiException(response.code, response.msg)
}

/**
 * The result is the CheckFansInfo from response.data; failure throws ApiException.
 */
private fun getCheckFansData(response: ApiResponse<*>) = when (response.isSuccess) {
    true -> response.data as CheckFansInfo
    else -> throw ApiException(response.code, response.msg)
}

private fun getRecommendImageData(response: ApiResponse<*>) = when (response.isSuccess) {
    true -> response.data as AnchorRecommendImageInfo
    else -> throw ApiException(response.code, response.msg)
}

/**
 * Like stickerOperateResponse, only isSuccess matters and success returns a fresh Any.
 */
private fun uploadStreamStartResponse(response: ApiResponse<*>) =
    when (response.isSuccess) {
        true -> Any()
        else -> throw ApiException(response.code, response.msg)
    }

/**
 * This mirrors onLiveInitError: ApiException has already been reported by onStartPlayResponse, so
 * only other errors produce a START_PLAY_FAILURE event.
 */
private fun onStartPlayError(error: Throwable) {
    when (error) {
        is ApiException -> {}
        else -> {
            EventReporter.trackEventType(
                EventType.START_PLAY_FAILURE.tid("").res("").error(error)
            )
        }
    }
}
