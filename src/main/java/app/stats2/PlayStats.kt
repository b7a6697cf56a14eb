/*
 * Declares QoS type 2 and no builder of its own, so callers only get the inherited send.
 */
package app.stats2

class PlayStats(stats: MusesStats) : BaseStats(stats) {

    override val type = 2
}
