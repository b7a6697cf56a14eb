/*
 * Acts as one forwarding point for app, session and feature data: each getter delegates to
 * whichever provider a host last passed to the matching setter, and falls back to a fixed default
 * while that provider is null. Strings default to emptyText; isFeatureEnabled, isFeatureVisible
 * and isTablet default to false, while isAllowed defaults to true. The setters accept null, which
 * puts the getters back on their defaults. A few getters read other components directly instead of
 * a provider.
 */
package app.info2

import app2.VipUtil
import config.CashierConfig
import org.velreren.context.QyContext

/**
 * 会话外观类
 *
 * 实现SessionInfo和AppInfoProvider接口，作为内部的统一数据提供方，
 * 各个组件通过该类获取所需的数据。
 *
 * 外部模块通过set方法注入具体的数据提供者实现。
 */
object SessionFacade : AppInfoProvider, SessionInfo, FeatureSwitch {

    /**
     * 应用信息提供者
     */
    private var infoProvider: AppInfoProvider? = null

    /**
     * 会话信息提供者
     */
    private var sessionInfo: SessionInfo? = null

    /**
     * 功能开关提供者
     */
    private var featureSwitch: FeatureSwitch? = null

    /**
     * 空字符串
     */
    private var emptyText: String = ""

    /**
     * 获取应用版本
     */
    override fun getAppVersion(): String {
        return infoProvider?.getAppVersion() ?: emptyText
    }

    /**
     * 获取渠道ID
     */
    override fun getChannelId(): String {
        return infoProvider?.getChannelId() ?: emptyText
    }

    /**
     * 获取会话Token
     */
    override fun getSessionToken(): String {
        return sessionInfo?.getSessionToken() ?: emptyText
    }

    /**
     * 获取设备型号
     */
    override fun getDeviceModel(): String {
        return infoProvider?.getDeviceModel() ?: emptyText
    }

    /**
     * 获取操作系统版本
     */
    override fun getOsVersion(): String {
        return infoProvider?.getOsVersion() ?: emptyText
    }

    /**
     * 获取是否启用
     */
    override fun isFeatureEnabled(): Boolean {
        // Returns false until setFeatureSwitch has supplied an implementation.
        return featureSwitch?.isFeatureEnabled() ?: false
    }

    /**
     * 获取是否可见
     */
    override fun isFeatureVisible(): Boolean {
        return featureSwitch?.isFeatureVisible() ?: false
    }

    /**
     * 获取认证Cookie
     */
    override fun getAuthCookie(): String {
        return sessionInfo?.getAuthCookie() ?: emptyText
    }

    /**
     * 获取用户ID
     */
    override fun getUserId(): String {
        return sessionInfo?.getUserId() ?: emptyText
    }

    /**
     * The app's version under the name the logs give it.
     */
    val softwareVersion: String
        get() = getAppVersion()

    /**
     * Returns the stored provider itself, null when none is set, so callers can tell a missing
     * provider from empty values.
     */
    fun getProvider():AppInfoProvider? {
        return infoProvider
    }

    fun getQiyiId(): String {
        // Any Throwable from QyContext is swallowed and the method returns emptyText instead.
        try {
            return QyContext.getQiyiId(QyContext.getAppContext())
        } catch (ex: Throwable) {
            // ignore
        }
        return emptyText
    }

    /**
     * The signed-in user's name from the passport session; emptyText when signed out.
     */
    fun getUserName(): String {
        return VipUtil.getUserName() ?: emptyText
    }

    /**
     * The app's agent type, as the host hands it to the cashier; emptyText before a host is set.
     */
    fun getAgentType(): String {
        return CashierConfig.getAgentType() ?: emptyText
    }

    /**
     * 获取网络类型
     */
    override fun getNetworkType(): String {
        return infoProvider?.getNetworkType() ?: emptyText
    }

    /**
     * 获取国家码
     */
    override fun getCountryCode(): String {
        return infoProvider?.getCountryCode() ?: emptyText
    }

    /**
     * 获取是否允许
     */
    override fun isAllowed(): Boolean {
        // Unlike the other Boolean getters, the fallback here is true, so this answers true until
        // a provider is set.
        return infoProvider?.isAllowed() ?: true
    }

    /**
     * 获取语言环境
     */
    override fun getLanguage(): String {
        return infoProvider?.getLanguage() ?: emptyText
    }

    /**
     * 获取屏幕分辨率
     */
    override fun getScreenResolution(): String {
        return infoProvider?.getScreenResolution() ?: emptyText
    }

    /**
     * 获取时区
     */
    override fun getTimeZone(): String {
        return infoProvider?.getTimeZone() ?: emptyText
    }

    /**
     * Without a provider, the device is reported as not a tablet.
     */
    override fun isTablet(): Boolean {
        return infoProvider?.isTablet() ?: false
    }

    /**
     * 设置应用信息提供者
     */
    fun setInfoProvider(provider: AppInfoProvider?) {
        // Replacing a provider takes effect on the next getter call; nothing is cached from the
        // old one.
        infoProvider = provider
    }

    /**
     * 设置会话信息提供者
     */
    fun setSessionInfo(info: SessionInfo?) {
        // The token, cookie and user ID getters read this provider; while it is null they all
        // return emptyText.
        sessionInfo = info
    }

    /**
     * 设置功能开关接口
     */
    fun setFeatureSwitch(featureSwitchImpl: FeatureSwitch?) {
        featureSwitch = featureSwitchImpl
    }
}
