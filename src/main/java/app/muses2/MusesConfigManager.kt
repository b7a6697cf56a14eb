/*
 * Keeps the latest global SDK config and replaces it only when a fetch through GlobalConfigApi
 * returns non-null data. Failures are logged and leave the previous value in place.
 */
package app.muses2

import app.log3.Logger2
import app.muses.GlobalConfigApi
import data.model.ConfigEnvelope

/**
 * Fetches and holds the global SDK config.
 */
object MusesConfigManager {
    private val service = GlobalConfigApi()

    data class VersionParams(
        val nle: String? = null,
        val videoAr: String? = null,
        val smileAr: String? = null,
        val qyUpload: String? = null
    )

    var config: ConfigEnvelope? = null
        private set

    suspend fun updateSdkVersions(versionParams: VersionParams) {
        runCatching {
            val nle = versionParams.nle
            val smileAr = versionParams.smileAr
            val videoAr = versionParams.videoAr
            val qyUpload = versionParams.qyUpload
            // Null fields are passed as they are. The argument order is nle, smileAr, videoAr,
            // qyUpload, which differs from the field order of VersionParams.
            service.fetchGlobalConfig(nle, smileAr, videoAr, qyUpload)
                .data?.also {
                    config = it
                }
        }.onFailure {
            Logger2.errorWithCause("MusesConfigManager", "updateSdkVersions", it)
        }
    }
}
