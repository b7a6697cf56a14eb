package app.muses

import app.media.DeviceInfo2
import app.sdk.MusesManager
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
        val params: SortedMap<String, String> = sortedParamsOf("os_version" to DeviceInfo2.getOsVersion())
        templateId?.also {
            params["template_id"] = templateId
        }

        if (!MusesManager.getInstance().accountUserId.isNullOrEmpty()) {
            params["uid"] = MusesManager.getInstance().accountUserId
        }

        val body: RequestBuilder =
            RequestBuilder.RequestFactory.build(1,
                listOf(
                    FileInput("content", file.name, file)
                )
            )

        launch(NonCancellable) {
            kotlin.runCatching {
                params.appendCommonParams("/backend/business/v2/draft/save", "POST", body)
                val response = request<Unit>(
                    object : TypeToken<Unit>() {}.type,
                    "/backend/business/v2/draft/save",
                    "POST",
                    params,
                    body.getBody()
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
