/*
 * Fluent builder for MctoPlayerMovieParams, which describe one movie to play. The with-methods
 * store values and return the builder for chaining, and build copies all twelve fields into a new
 * params object.
 */
package app.player3

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting

class MovieParamsBuilder {
    /**
     * 类型
     */
    private var type = 1
    /**
     * 资源的 tvid
     */
    private var tvid: String? = ""
    /**
     * 资源的 vid
     */
    private var vid: String? = ""
    /**
     * cupid 广告所需的 vvid 信息.
     */
    private var cupidVvid: Int = 0
    /**
     * 起播时间
     */
    private var startTime: Long = -1L
    /**
     * 资源地址或真实播放地址
     */
    private var filename: String? = ""
    /**
     * 是否是会员资源.
     */
    private var charge: Boolean = false
    /**
     * 当前影片是否是离线影片.
     */
    private var isVideoOffline = false
    /**
     * vrsParam, vrsVdData and isVideoOffline have no with-method, so build always writes "", ""
     * and false for them.
     */
    private var vrsParam: String = ""
    private var vrsVdData: String = ""
    /**
     * 扩展字段
     */
    private var extendInfo: String? = ""
    /**
     * 配置信息
     */
    private var setting: MctoPlayerMovieSetting? = null

    /**
     * Unset values reach the output as their defaults: type 1, startTime -1, cupidVvid 0, charge
     * false, empty string fields and a null setting. The setting object is assigned, not copied,
     * so every params object built from one builder shares it.
     */
    fun build(): MctoPlayerMovieParams {
        val params = MctoPlayerMovieParams()
        params.type = type
        params.tvid = tvid
        params.vid = vid
        params.cupid_vvid = cupidVvid
        params.start_time = startTime
        params.filename = filename
        params.is_charge = charge
        params.is_video_offline = isVideoOffline
        params.vrs_param = vrsParam
        params.vrs_vd_data = vrsVdData
        params.extend_info = extendInfo
        params.player_movie_setting = setting
        return params
    }

    fun withCharge(charge: Boolean): MovieParamsBuilder {
        this.charge = charge
        return this
    }

    fun withCupidVvid(cupidVvid: Int): MovieParamsBuilder {
        this.cupidVvid = cupidVvid
        return this
    }

    fun withExtendInfo(extendInfo: String?): MovieParamsBuilder {
        this.extendInfo = extendInfo
        return this
    }

    fun withFilename(filename: String?): MovieParamsBuilder {
        this.filename = filename
        return this
    }

    /**
     * The parameter is non-null, so once set, the setting cannot be cleared back to null through
     * this builder.
     */
    fun withSetting(setting: MctoPlayerMovieSetting): MovieParamsBuilder {
        this.setting = setting
        return this
    }

    /**
     * Stored without a check; the default of -1 stays unless this is called.
     */
    fun withStartTime(startTime: Long): MovieParamsBuilder {
        this.startTime = startTime
        return this
    }

    fun withTvid(tvid: String?): MovieParamsBuilder {
        this.tvid = tvid
        return this
    }

    fun withType(type: Int): MovieParamsBuilder {
        this.type = type
        return this
    }

    fun withVid(vid: String?): MovieParamsBuilder {
        this.vid = vid
        return this
    }
}
