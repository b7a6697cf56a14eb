/*
 * Holds one process-wide mutable flag, on by default, exposed to Java as a static field.
 */
package app.resource

object ConfigSwitch {
    @JvmField
    var enabled: Boolean = true

    fun isEnabled(): Boolean = enabled
}
