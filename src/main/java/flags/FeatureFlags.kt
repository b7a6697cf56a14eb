/*
 * A global mutable switch that defaults to true. @JvmField exposes it to Java as a plain static
 * field.
 */
package flags

/**
 * 功能开关管理类
 */
object FeatureFlags {
    @JvmField
    var enabled: Boolean = true

}
