/*
 * ErrorLogger whose logError ignores its arguments and produces no output.
 */
package logging2

class NoopErrorLogger : ErrorLogger {
    override fun logError(module: String?, exception: Exception?) {

    }
}
