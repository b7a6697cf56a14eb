/*
 * Base for stats senders: a subclass maps its data to flat parameters, and send posts them to the
 * subclass url through MusesStats.
 */
package app.stats2

import muses.MusesBase

abstract class BaseSender<T : MusesBase>(val stats: MusesStats) {

    abstract val url: String

    abstract fun toParamsMap(data: T): Map<String, String>

    /**
     * delay true passes 3_000 to MusesStats.send; false passes 0, which sends with no delay.
     */
    open fun send(data: T, delay: Boolean = false) {
        val paramsMap = toParamsMap(data)
        if (delay) {
            stats.send(paramsMap, 3_000, url)
        } else {
            stats.send(paramsMap, 0, url)
        }
    }
}
