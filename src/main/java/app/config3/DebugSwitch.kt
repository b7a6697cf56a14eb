/*
 * Declares a single query that reports whether debug behaviour is enabled.
 */
package app.config3

interface DebugSwitch {
    fun isDebug(): Boolean
}
