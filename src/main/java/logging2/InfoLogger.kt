/*
 * Contract for reporting any info value under a module name; both arguments are nullable.
 */
package logging2

interface InfoLogger {
    fun logInfo(module: String?, info: Any?)
}
