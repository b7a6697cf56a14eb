/*
 * Flips a static boolean field named "turnOn" on two classes by reflection and mirrors the value
 * in isEnabled.
 */
package app.media

import app.resource.ConfigSwitch
import flags.FeatureFlags

object FeatureToggle {

    var isEnabled: Boolean = true
        private set

    fun setEnabled(value: Boolean) {
        // Each reflective write is wrapped on its own, so a failure on one class is ignored and
        // the other class and isEnabled are still updated.
        runCatching {
            ConfigSwitch::class.java.getField("turnOn").setBoolean(null, value)
        }

        runCatching {
            FeatureFlags::class.java.getField("turnOn").setBoolean(null, value)
        }

        isEnabled = value
    }
}
