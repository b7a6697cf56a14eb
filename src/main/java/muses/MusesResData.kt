/*
 * Resource record with an id, type, usage step and an optional name.
 */
package muses

import com.iqiyi.muses.statistics.data.ResType

data class MusesResData(
    val resId: String,
    val resType: ResType,
    val usingStep: UsingStep,
    val resName: String?
) : MusesBase()
