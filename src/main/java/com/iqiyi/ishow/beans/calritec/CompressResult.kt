/*
 * Describes a compressed file by its dimensions, size, path, file type and business type.
 */
package com.iqiyi.ishow.beans.calritec

data class CompressResult(
    val width: Int,
    val height: Int,
    val size: Double,
    val path: String,
    var file_type: String,
    var business_type: String,
    var thumbBase64: String? = null,
    var tag: String? = null) {

    /**
     * Leaves thumbBase64 and tag out of the printed text.
     */
    override fun toString(): String {
        return "CompressResult(width=$width, height=$height, size=$size, path='$path', file_type='$file_type', business_type='$business_type')"
    }
}
