/*
 * Passes class-lookup results to registered listeners; Theme calls it on misses. Only misses reach
 * listeners and the log. An exception from any listener is caught and logged, which also skips the
 * listeners after it.
 */
package app.theme2

import logging2.Logger2

/**
 * 卡片csspase监听器
 *
 */
object ThemeCssParserMonitor {

    private val listeners = ArrayList<Listener>()

    abstract class Listener {
        abstract fun onClassChecked(className: String?, isContained: Boolean)
    }

    fun notifyListeners(className: String?, isContained: Boolean) {
        try {
            for (listener in listeners) {
                // With isContained true the loop still runs but notifies and logs nothing.
                if (!isContained) {
                    listener.onClassChecked(className, isContained)
                    app.log3.Logger2.log(
                        "ThemeCssParserMonitor",
                        "$className is contained = ",
                        isContained
                    )
                }
            }
        } catch (e: Exception) {
            Logger2.error("ThemeCssParserMonitor", e)
        }
    }
}
