/*
 * Pairs an uploaded part's number with its ETag, with equality and hashing over both fields.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

data class PartETag(
    @SerializedName("partNumber")
    var partNumber: Int = 0,
    @SerializedName("eTag")
    var eTag: String = ""
) {
    /**
     * Equal only for the same concrete class with matching eTag and partNumber.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (javaClass != other.javaClass) return false
        other as PartETag
        if (eTag != other.eTag) return false
        return partNumber == other.partNumber
    }

    /**
     * Combines both fields, so equal instances hash equally; with eTag hash h and part 2 this
     * gives (h + 31) * 31 + 2.
     */
    override fun hashCode(): Int {
        return (eTag.hashCode() + 31) * 31 + partNumber
    }

    override fun toString(): String {
        return "PartETag [partNumber=$partNumber, eTag=$eTag]"
    }
}
