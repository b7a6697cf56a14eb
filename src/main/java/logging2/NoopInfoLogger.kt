/*
 * InfoLogger whose logInfo ignores its arguments and produces no output.
 */
package logging2

class NoopInfoLogger : InfoLogger {
    override fun logInfo(module: String?, info: Any?) {
        
    }
}
