package app.info2

/**
 * 应用信息提供者接口
 */
interface AppInfoProvider {

    /**
     * 获取应用版本
     *
     * @return 应用版本
     */
    fun getAppVersion(): String

    /**
     * 获取渠道ID
     *
     * @return 渠道ID
     */
    fun getChannelId(): String

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    fun getDeviceModel(): String

    /**
     * 获取操作系统版本
     *
     * @return 操作系统版本
     */
    fun getOsVersion(): String

    /**
     * 获取网络类型
     *
     * @return 网络类型
     */
    fun getNetworkType(): String

    /**
     * 获取国家码
     *
     * @return 国家码
     */
    fun getCountryCode(): String

    /**
     * 获取是否允许
     *
     * @return 是否允许
     */
    fun isAllowed(): Boolean

    /**
     * 获取语言环境
     *
     * @return 语言环境
     */
    fun getLanguage(): String

    /**
     * 获取屏幕分辨率
     *
     * @return 屏幕分辨率
     */
    fun getScreenResolution(): String

    /**
     * 获取时区
     *
     * @return 时区
     */
    fun getTimeZone(): String

    /**
     * 是否平板设备
     */
    fun isTablet(): Boolean

}
