/*
 * Holds uid, volume and vad integers, each zero when unset.
 */
package com.iqiyi.ishow.beans.multiPlayer

data class VolumeInfo(
    var uid: Int = 0,
    var volume: Int = 0,
    var vad: Int = 0
)
