/*
 * Two yes-or-no switches gating a feature's service and its entry.
 */
package app.info2

interface FeatureSwitch {
    /**
     * 功能服务是否开启
     */
    fun isFeatureEnabled(): Boolean

    /**
     * 功能入口是否可见
     */
    fun isFeatureVisible(): Boolean
}
