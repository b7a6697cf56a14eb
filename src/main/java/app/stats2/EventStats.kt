/*
 * Declares QoS type 7 and no builder of its own, so callers only get the inherited send.
 */
package app.stats2

class EventStats(stats: MusesStats) : BaseStats(stats) {

    override val type = 7

}
