/*
 * Wraps an optional list of record strings for Gson mapping. parse reads JSON into an instance,
 * toString writes it back as JSON, and equality and hashing depend only on the list.
 */
package calvilin.uploader

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class SearchRecords(
    @field:SerializedName("records") val records: List<String>?
) {
    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object Factory {
        fun parse(jstr: String?): SearchRecords? {
            // Null or empty input returns null before Gson is called.
            if (jstr == null || jstr.isEmpty()) {
                return null
            }

            return Gson().fromJson(jstr, SearchRecords::class.java)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchRecords) return false
        return records == other.records
    }

    override fun hashCode(): Int {
        return records?.hashCode() ?: 0
    }
}
