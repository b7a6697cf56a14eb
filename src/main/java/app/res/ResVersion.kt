/*
 * Wraps a nullable version string: ordering goes through VersionComparator, while equality and
 * hash use the raw string.
 */
package app.res

import app.version.VersionComparator

class ResVersion(private val version: String?) : Comparable<ResVersion> {
    companion object {
        /**
         * Built from "0"; the default version for items and builders.
         */
        val zero = ResVersion(0.toString())
    }

    override fun toString(): String {
        return "ResVersion{mVersion='$version'}"
    }

    override fun compareTo(other: ResVersion): Int {
        return VersionComparator.compare(version, other.version)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if ((other is ResVersion) && (version == other.version))
            return true
        return false
    }

    override fun hashCode(): Int {
        return version?.hashCode() ?: 0
    }
}
