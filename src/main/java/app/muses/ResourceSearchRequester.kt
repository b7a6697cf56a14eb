/*
 * Searches resource kits by type: it builds GET parameters for the search path and asks the
 * inherited request to parse the reply as a list of LibFileEntity.
 */
package app.muses

import app.media.DeviceInfo2
import com.google.gson.reflect.TypeToken
import data.model.ApiResponse
import data.model.LibFileEntity
import java.io.IOException

class ResourceSearchRequester : SignedMusesClient() {

    @Throws(IOException::class)
    suspend fun searchResources(resourceTypes: Collection<String>): ApiResponse<List<LibFileEntity>> {
        // Types are comma-joined, so ["a", "b"] sends "a,b" and an empty collection sends an empty
        // string.
        val params = buildParams(
            "resource_codes" to resourceTypes.joinToString(","),
            "app_version" to "2.12.5.4",
            "soc" to DeviceInfo2.hardware,
            "phone_model" to DeviceInfo2.modelName
        )
        params.appendCommonParams("/material/kits/backend/sdk/search", "GET")
        val type = ResourceListType().type
        return request(
            type,
            "/material/kits/backend/sdk/search",
            "GET",
            params,
            null
        )
    }

    class ResourceListType : TypeToken<List<LibFileEntity>>()

    companion object
}
