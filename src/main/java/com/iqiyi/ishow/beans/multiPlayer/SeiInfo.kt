/*
 * Wraps a nullable list of per-uid volume entries named regions.
 */
package com.iqiyi.ishow.beans.multiPlayer

data class SeiInfo(
    var regions: List<VolumeInfo>?
)
