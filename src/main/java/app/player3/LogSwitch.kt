/*
 * Log toggles, each holding a one-key JSON command that sets console or file log output to "1"
 * (on) or "0" (off).
 */
package app.player3

enum class LogSwitch(command: String?) {
    OpenLogToConsoleOn("{\"open_puma_log_to_console\":\"1\"}"),
    OpenLogToConsoleOff("{\"open_puma_log_to_console\":\"0\"}"),
    OpenLogToFileOn("{\"open_puma_log_out\":\"1\"}"),
    OpenLogToFileOff("{\"open_puma_log_out\":\"0\"}");

    var command: String? = null
        private set

    init {
        this.command = command
    }
}
