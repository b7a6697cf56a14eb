/*
 * Host-supplied flags and providers that MusesEntry.init reads while starting the library's
 * subsystems.
 */
package muses.launcher

import app.info2.AppInfoProvider
import app.info2.FeatureSwitch
import app.publish2.PublishConfig

interface MusesConfig {
    fun isDebugEnabled(): Boolean

    fun isOfflineMode(): Boolean

    fun getTracker(): PublishConfig;
    fun isPublishEnabled(): Boolean
    fun getInfoProvider(): AppInfoProvider
    fun getFeatureSwitch(): FeatureSwitch


}
