/*
 * Builds a new PlayerStatistics on each call, filling fixed source values through the builder
 * inside an apply block.
 */
package app.stats3

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics

object PlayerStatsProvider {

    fun createStatistics(): PlayerStatistics {
        return PlayerStatistics.Builder()
            .apply {
                fromType(960022332)
                fromSubType(20)
                // fv carries the same number as fromType, written as a string.
                fv("960022332")
            }
            .build()
    }
}
