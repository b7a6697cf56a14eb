/*
 * Fluent builder for the native player's MctoPlayerParams. Each with-method stores one setting and
 * returns the same builder, so calls chain, and build copies every stored field into a fresh
 * params object. Unset fields keep their defaults of false, 0, null or an empty string. build does
 * not reset the builder, so later with-calls change only params built afterwards.
 */
package app.player3

import com.norvabex.player.mctoplayer.MctoPlayerParams

/**
 * Puma player params builder
 */
class MctoPlayerParamsBuilder {

    private var printInConsole: Boolean = false

    private var modulePathJson: String? = null

    private var p1Id = 0

    private var p2Id = 0

    private var maxMemorySize = 0

    private var extendInfo: String? = null

    private var logPathFile: String? = null

    private var configRootDirectory: String? = null

    /**
     * dataRootDirectory and globalDomain have no with-method here, so build always writes their
     * empty strings.
     */
    private var dataRootDirectory = ""

    private var globalDomain = ""

    private var platform: Int = 0

    private var platformCode = ""

    private var appVersion = ""

    private var businessUser = ""

    private var deviceId: String? = null

    /**
     * Creates a new MctoPlayerParams on each call, so two builds from one builder give separate
     * objects with equal values; string fields are assigned by reference.
     */
    fun build(): MctoPlayerParams {
        val params = MctoPlayerParams()
        params.module_path_json = modulePathJson
        params.print_in_console = printInConsole
        params.p1_id = p1Id
        params.p2_id = p2Id
        params.max_memory_size = maxMemorySize
        params.extend_info = extendInfo
        params.log_path_file = logPathFile
        params.config_root_directory = configRootDirectory
        params.platform = platform
        params.platform_code = platformCode
        params.data_root_directory = dataRootDirectory
        params.global_domain = globalDomain
        params.app_version = appVersion
        params.business_user = businessUser
        params.device_id = deviceId
        return params
    }

    /**
     * 业务用户名
     */
    fun withBusinessUser(businessUser: String): MctoPlayerParamsBuilder {
        this.businessUser = businessUser
        return this
    }

    /**
     * 配置目录
     */
    fun withConfigRootDirectory(configRootDirectory: String?): MctoPlayerParamsBuilder {
        this.configRootDirectory = configRootDirectory
        return this
    }

    /**
     * Accepts null, which build passes through as device_id; PumaPlayerHelper passes
     * PlayerConfig.deviceId, which may be null or empty.
     */
    fun withDeviceId(deviceId: String?): MctoPlayerParamsBuilder {
        this.deviceId = deviceId
        return this
    }

    /**
     * 扩展字段，json格式
     */
    fun withExtendInfo(extendInfo: String?): MctoPlayerParamsBuilder {
        this.extendInfo = extendInfo
        return this
    }

    /**
     * 日志文件路径
     */
    fun withLogPathFile(logPathFile: String?): MctoPlayerParamsBuilder {
        this.logPathFile = logPathFile
        return this
    }

    /**
     * 缓冲最大值，单位：byte
     */
    fun withMaxMemorySize(maxMemorySize: Int): MctoPlayerParamsBuilder {
        // Stored as given, with no range check; PumaPlayerHelper passes 4 * 1024 * 1024 =
        // 4,194,304.
        this.maxMemorySize = maxMemorySize
        return this
    }

    /**
     * addon路径 json格式, 内容：
     * {"libmctocurl.so":"lib路径/libmctocurl.so","libmctoffmpeg.so":"lib路径/libmctoffmpeg.so","libmcto_media_player.so":"lib路径/libmcto_media_player.so"}
     */
    fun withModulePathJson(modulePathJson: String): MctoPlayerParamsBuilder {
        // Takes a non-null JSON string; if this is never called, module_path_json stays null.
        this.modulePathJson = modulePathJson
        return this
    }

    fun withP1Id(p1Id: Int): MctoPlayerParamsBuilder {
        this.p1Id = p1Id
        return this
    }

    fun withP2Id(p2Id: Int): MctoPlayerParamsBuilder {
        this.p2Id = p2Id
        return this
    }

    /**
     * 设备平台信息
     */
    fun withPlatform(platform: Int): MctoPlayerParamsBuilder {
        this.platform = platform
        return this
    }

    /**
     * 设备平台信息码
     */
    fun withPlatformCode(platformCode: String): MctoPlayerParamsBuilder {
        this.platformCode = platformCode;
        return this
    }

    /**
     * 是否在控制台打印日志
     */
    fun withPrintInConsole(printInConsole: Boolean): MctoPlayerParamsBuilder {
        this.printInConsole = printInConsole
        return this
    }
}
