/*
 * Requests the ability config list from the service inside the signed client's coroutine scope and
 * reports to the callback on the main dispatcher. Parameters are built first and common parameters
 * are appended for the request path and method before sending. Any throwable from parameter setup,
 * the request or parsing is caught and passed to onFailure.
 */
package app.ability

import app.util.m1_2
import app.muses.ResultCallback
import app.muses.SignedMusesClient
import app.publish.config.Config
import com.google.gson.reflect.TypeToken
import data.model.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AbilityListApi : SignedMusesClient() {
    fun fetchAbilityList(callback: ResultCallback<List<Config>>) {
        val headers = buildParams()
        val request = "/business/api/sdk/ability/ability_list" to "GET"
        launch(m1_2.a) {
            try {
                // This runs inside the coroutine, so a failure here also reaches onFailure.
                headers.appendCommonParams(request.first, request.second)
                // The anonymous TypeToken subclass keeps the generic List<Config>
                // type at runtime, so the body is parsed into bundles rather than untyped maps.
                val resultType =
                    object : TypeToken<List<Config>>() {}.type
                val result: ApiResponse<List<Config>> =
                    request(resultType, request.first, request.second, headers, null)

                withContext(Dispatchers.Main) {
                    callback.onSuccess(result)
                }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    callback.onFailure(e)
                }
            }
        }
    }
}
