/*
 * Groups the credentials and target bucket for one upload; either one may be null.
 */
package bos.upload

data class BosUploadParams(val bosCredentials: BosStsCredentials? = null, val targetBucket: BosTargetBucket? = null) {
    override fun toString(): String {
        return "BosUploadParams(bosCredentials=$bosCredentials, targetBucket=$targetBucket)"
    }
}
