package app.live.control

import android.content.Context
import app.update.AppPrefs
import cj0.lpt2
import com.iqiyi.ishow.beans.UserProfileInfo
import com.iqiyi.ishow.jalsaria.model.CheckFansInfo
import com.iqiyi.melmetor.model.AnchorRecommendImageInfo
import com.iqiyi.melmetor.model.LiveCatetory
import com.iqiyi.melmetor.model.LiveInitInfo
import com.iqiyi.melmetor.model.LiveShowStoppedData
import com.iqiyi.melmetor.model.RoomAdminList
import com.iqiyi.melmetor.model.RoomBanUserList
import liveshow.McuConnectStatus
import liveshow.StartLiveParams
import location.LocationInfo

/**
 * For each method here, LiveApiImpl throws ApiException2 when the server reports failure, or
 * another exception on a bad body. Callers receive errors, never partial data.
 */
interface LiveApi {

    /**
     * 保存直播回放视频
     *
     * @param liveId 直播 ID
     * @param operate 操作类型
     */
    fun saveLiveReplay2(liveId: String?, operate: String?): lpt2<Any>

    /**
     * 请求主播邀请他人观看直播
     *
     * @param anchorId 房主 ID
     * @param liveId 直播 ID
     */
    fun liveInvite(anchorId: String?, liveId: String?): lpt2<String>

    /**
     * 直播分区
     * 开播选择分区
     *
     * @param firstCateId 已选分区的一级分区 ID
     */
    fun requestCategory(firstCateId: Int): lpt2<LiveCatetory>

    /**
     * 检查主播是否开启了粉丝团。
     */
    fun checkJalsaRiaStatus(): lpt2<CheckFansInfo>

    /**
     * 请求房管列表分页数据
     */
    fun getRoomAdminList2(roomId: String?, page: Int): lpt2<RoomAdminList>

    /**
     * 停止直播
     *
     * @param status 停播状态
     */
    fun stopPlay3(status: String?): lpt2<Any>

    /**
     * 初始化 MCU 推流
     *
     * @param switchType 流切换方式
     * @param roomId 房间号
     * @param liveId 直播流号
     * @param liveType 直播方式，为 2 或 4 时创建直播流，否则初始化 MCU
     * @param isVerticalScreen 是否竖屏直播
     */
    fun initMcu(switchType: Int, roomId: String?, liveId: String?, liveType: Int, isVerticalScreen: Boolean): lpt2<LiveInitInfo.MCUInfo>

    /**
     * 操作房间禁言用户
     */
    fun operateRoomBan(type: Int, userId: String?, roomId: String?, opType: Int): lpt2<String>

    /**
     * 禁言用户列表
     *
     * @param type 类型
     * @param page 页码
     * @param roomId 房间号
     */
    fun getRoomBanUserList(type: Int, page: Int, roomId: String?): lpt2<RoomBanUserList>

    /**
     * 初始化直播
     *
     * @return 返回直播初始化信息，否则抛出异常。
     */
    fun liveInit2(): lpt2<LiveInitInfo>

    /**
     * 获取完整地址。
     */
    fun getFullUrl(location: String?): lpt2<LocationInfo>

    /**
     * 贴纸操作
     */
    fun getStickerOperate2(key: String?, action: Int): lpt2<Any>

    /**
     * 获取直播统计数据
     */
    fun getLiveStat(anchorId: String?, roomId: String?, liveId: String?): lpt2<LiveShowStoppedData>

    /**
     * 发动直播，即启动直播
     */
    fun startLive2(params: StartLiveParams): lpt2<Any>

    /**
     * 操作房管
     */
    fun operateRoomAdmin2(role: String?, userId: String?, roomId: String?, status: Int): lpt2<String>

    /**
     * 上报推流连接状态
     */
    fun uploadStreamStart(connectStatus: McuConnectStatus): lpt2<Any>

    /**
     * The implementation fetches the image info for the current session user.
     */
    fun getAnchorRecommendImage(): lpt2<AnchorRecommendImageInfo>

    /**
     * anchorId is passed through unchanged, including when it is null.
     */
    fun getUserProfileInfo(anchorId: String?): lpt2<UserProfileInfo>

    /**
     * Both functions share the single "sp_cover_image" key, so only one cover path is kept at a
     * time.
     */
    companion object CoverImageStore {

        /**
         * 获取上次使用的直播封面缓存图片
         */
        fun getCoverImage(context: Context?): String {
            return AppPrefs.getInstance(context).getString2("sp_cover_image")
        }

        /**
         * 保存或移除直播封面缓存图片
         */
        fun saveCoverImage(context: Context?, coverPath: String) {
            // Each call overwrites the previous path that getCoverImage returns.
            AppPrefs.getInstance(context).putString("sp_cover_image", coverPath)
        }
    }
}
