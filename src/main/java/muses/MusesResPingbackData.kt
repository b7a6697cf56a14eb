/*
 * Pairs an optional resource path with an optional resource id.
 */
package muses

data class MusesResPingbackData(
    val resPath: String?,
    val resId: String?
) : MusesBase()
