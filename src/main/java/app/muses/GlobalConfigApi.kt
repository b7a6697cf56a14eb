/*
 * Fetches the SDK's global configuration through a signed GET. Only the version strings that were
 * supplied are sent. The server's data field is decoded into a ConfigEnvelope.
 */
package app.muses

import com.google.gson.reflect.TypeToken
import data.model.ApiResponse
import data.model.ConfigEnvelope
import java.util.SortedMap

internal class GlobalConfigApi : SignedMusesClient() {
    suspend fun fetchGlobalConfig(
        nle: String?,
        smileAr: String?,
        videoAr: String?,
        uploader: String?
    ): ApiResponse<ConfigEnvelope> {
        // Each null argument is left out, so it appears in neither the query nor the signature.
        val params: SortedMap<String, String> = sortedMapOf<String, String>(
        ).also { p ->
            nle?.let { p["nle_version"] = it }
            smileAr?.let { p["smile_ar_version"] = it }
            videoAr?.let { p["video_ar_version"] = it }
            uploader?.let { p["uploader_version"] = it }
        }
        // With no body, the signature covers only the query parameters and the uri.
        params.appendCommonParams("/api/v1/sdk/config/global_config", "GET")
        return request<ConfigEnvelope>(
            object : TypeToken<ConfigEnvelope>() {}.type,
            "/api/v1/sdk/config/global_config",
            "GET",
            params,
            null
        )
    }
}
