/*
 * Immutable pairing of an upload endpoint with its bucket name.
 */
package bos.upload

data class BosTargetBucket(val endPoint: String, val bucketName: String) {
    override fun toString(): String {
        return "BosTargetBucket(endPoint=$endPoint, bucketName=$bucketName)"
    }
}
