/*
 * Contract for reporting an exception under a module name; both arguments are nullable.
 */
package logging2

interface ErrorLogger {
    fun logError(module: String?, exception: Exception?)
}
