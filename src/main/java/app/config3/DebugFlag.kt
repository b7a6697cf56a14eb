/*
 * Declares a single query that reports whether debug behaviour is enabled.
 */
package app.config3

interface DebugFlag {
    fun isDebug(): Boolean
}
