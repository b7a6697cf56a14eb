/*
 * Declares QoS type 6 and no builder of its own, so callers only get the inherited send.
 */
package app.stats2

class LogStats(stats: MusesStats) : BaseStats(stats) {

    override val type = 6

}
