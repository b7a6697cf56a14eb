package app.ability

import app.util.m1_2
import app.muses.ResultCallback
import app.muses.SignedMusesClient
import app.publish.config.PublishConfigBundle
import com.google.gson.reflect.TypeToken
import data.model.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AbilityListApi : SignedMusesClient() {
    fun fetchAbilityList(callback: ResultCallback<List<PublishConfigBundle>>) {
        val headers = buildParams()
        val request = "/business/api/sdk/ability/ability_list" to "GET"
        launch(m1_2.a) {
            try {
                prepareRequest(headers, request.first, request.second)
                // The anonymous TypeToken subclass keeps the generic List<PublishConfigBundle>
                // type at runtime, so the body is parsed into bundles rather than untyped maps.
                val resultType =
                    object : TypeToken<List<PublishConfigBundle>>() {}.type
                val result: ApiResponse<List<PublishConfigBundle>> =
                    requestWith(resultType, request.first, request.second, headers, null)

                // Both outcomes are delivered on the main thread.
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
