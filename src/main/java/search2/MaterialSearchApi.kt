/*
 * Queries the material search endpoint for resource configs matching the given resource codes,
 * sending a fixed app version with the device's hardware and model name. The POST variant also
 * sends file info as a form body, which appendCommonParams receives along with the query; the GET
 * variant sends only query parameters. Both parse the reply as a list of ResourceConfig.
 */
package search2

import app.muses.SignedMusesClient
import data.model.ApiResponse
import data.model.RequestBuilder
import model.config.ResourceConfig
import app.media.DeviceInfo2

class MaterialSearchApi : SignedMusesClient() {

    companion object {
        private const val API_SEARCH = "/material/kits/backend/sdk/search"
    }

    suspend fun searchWithFileInfo(
        resourceTypes: Collection<String>,
        fileInfo: String,
    ): ApiResponse<List<ResourceConfig>> {
        // Codes are joined with commas, so a collection of a and b becomes "a,b", and an empty one
        // gives an empty string.
        val query = buildParams(
            "resource_codes" to resourceTypes.joinToString(","),
            "app_version" to "2.12.5.4",
            "soc" to DeviceInfo2.hardware,
            "phone_model" to DeviceInfo2.modelName,
        )
        val body = RequestBuilder.RequestFactory
            .createFormBody(buildParams("file_info" to fileInfo))
        // Common parameters are added after the body is built, because they take that body as an
        // argument.
        query.appendCommonParams(API_SEARCH, "POST", body)
        return request(
            SearchListNullTypeToken().type,
            API_SEARCH,
            "POST",
            query,
            body.body,
        )
    }

    suspend fun searchByResourceTypes(
        resourceTypes: Collection<String>,
    ): ApiResponse<List<ResourceConfig>> {
        val params = buildParams(
            "resource_codes" to resourceTypes.joinToString(","),
            "app_version" to "2.12.5.4",
            "soc" to DeviceInfo2.hardware,
            "phone_model" to DeviceInfo2.modelName,
        )
        params.appendCommonParams(API_SEARCH, "GET")
        return request(
            SearchListTypeToken().type,
            API_SEARCH,
            "GET",
            params,
            null,
        )
    }

}
