/*
 * Uploads a local file to the draft-save endpoint as a signed POST and hands the outcome to a
 * callback on the main thread. The query map is filled from device, template and account values,
 * then the file is wrapped in a request body, and both are passed into a coroutine on the client's
 * IO scope. Inside that coroutine the common parameters and signature are appended before the
 * request is sent, and any thrown failure is routed to the callback.
 */
package app.muses

import app.media.DeviceInfo2
import app.sdk.SdkBootstrap
import com.google.gson.reflect.TypeToken
import data.model.FileInput
import data.model.RequestBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.SortedMap

internal class DraftUploader : SignedMusesClient() {
    fun uploadDraft(
        file: File,
        templateId: String?,
        callback: ResultCallback<Unit>
    ) {
        // os_version is set here before appendCommonParams runs, so that entry already exists when
        // the signing step calls putWhenAbsent for the same key.
        val params: SortedMap<String, String> = buildParams("os_version" to DeviceInfo2.osVersion)
        templateId?.also {
            params["template_id"] = templateId
        }

        // A null or empty account id leaves uid out of both the query and the signature.
        if (!SdkBootstrap.getInstance().accountUserId.isNullOrEmpty()) {
            params["uid"] = SdkBootstrap.getInstance().accountUserId
        }

        val body: RequestBuilder =
            RequestBuilder.RequestFactory.build(1,
                listOf(
                    FileInput("content", file.name, file)
                )
            )

        // Launching with NonCancellable detaches the job from the scope's own Job, so cancelling
        // that scope does not stop an upload that has already started.
        launch(NonCancellable) {
            kotlin.runCatching {
                // This must run before request, because it writes the device fields and the sign
                // into params, and request copies params into the URL.
                params.appendCommonParams("/backend/business/v2/draft/save", "POST", body)
                val response = request<Unit>(
                    object : TypeToken<Unit>() {}.type,
                    "/backend/business/v2/draft/save",
                    "POST",
                    params,
                    body.body
                )
                withContext(Dispatchers.Main) {
                    callback.onSuccess(response)
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    callback.onFailure(it)
                }
            }
        }
    }
}
