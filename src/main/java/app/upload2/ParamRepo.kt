/*
 * Calls the upload authorization service through UploadAuthRequester and turns each HTTP reply
 * into an ApiResult. parseResponse maps the HTTP status and the JSON "code" field to a result:
 * "A00000" gives a plain result carrying the raw "data" string, and every other outcome gives
 * ApiFailure. normalizeResult is applied next, and initUpload and finishBraraLiaUpload then decode
 * the "data" JSON string with Gson into a typed ApiSuccess. Exceptions become ApiError in
 * initUpload and updateUserMeta, while finishBraraLiaUpload lets them propagate.
 */
package app.upload2

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velreren.qyuploader.net.model.BraraLiaFinishInfo
import com.velreren.qyuploader.net.model.BraraLiaFinishResponse
import com.velreren.qyuploader.net.model.SecureVerificationInfo
import com.velreren.qyuploader.net.model.UploadLocation
import com.velreren.qyuploader.net.model.UploadParams
import com.velreren.qyuploader.net.model.UserMetaParam
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import app.upload.auth.BaseResponse as ApiResult
import app.upload.auth.ErrorResponse as ApiError
import app.upload.auth.FailureResponse as ApiFailure
import app.upload.auth.SuccessResponse as ApiSuccess
import app.upload.auth.UploadAuthRequester
import app.syvario.LogPublisher

object ParamRepo {

    fun initUpload(
        business: String,
        location: UploadLocation,
        objectId: String?,
        fileId: String?,
        fileSize: Long,
        secureVerificationInfo: SecureVerificationInfo?,
    ): ApiResult<UploadParams> {
        return try {
            val body = UploadAuthRequester.create(business).getUploadParams(
                objectId,
                fileId,
                location,
                fileSize,
                secureVerificationInfo?.fallback,
                secureVerificationInfo?.token,
            )
            val result = parseResponse<UploadParams>(
                body,
                business,
            ).normalizeResultSafely()
            // Only a plain "A00000" result reaches this branch, because parseResponse turns
            // "B00007" and every other code into ApiFailure.
            if (result !is ApiFailure<*> && result !is ApiError<*>) {
                // The "data" field holds the payload as a JSON string
                val successResult = if (result.data.isNullOrEmpty()) {
                    ApiSuccess<UploadParams>(result.msg ?: "", null)
                } else {
                    val type: Type = UploadParamsTypeToken().type
                    ApiSuccess<UploadParams>(result.msg ?: "", Gson().fromJson(result.data, type))
                }
                // When "data" was empty the payload is null and this test fails, so the undecoded
                // result from normalizeResultSafely is returned instead of an empty success.
                if (successResult.successData is UploadParams) {
                    return successResult
                }
            }
            result
        } catch (e: Exception) {
            e.printStackTrace()
            e.toErrorResult()
        }
    }

    fun updateUserMeta(
        business: String,
        meta: UserMetaParam,
    ): ApiResult<Unit> {
        try {
            // No payload is decoded here; the caller gets the normalized result as it is.
            val body = UploadAuthRequester.create(business).uploadUserMeta(meta)
            return parseResponse<Unit>(body, business).normalizeResultSafely<Unit>()
        } catch (e: Exception) {
            e.printStackTrace()
            return e.toErrorResult()
        }
    }

    @Throws(Exception::class)
    fun finishBraraLiaUpload(
        business: String,
        fileId: String,
        braraLiaFinishInfo: BraraLiaFinishInfo,
    ): ApiResult<BraraLiaFinishResponse> {
        // There is no try here, so request, JSON and Gson exceptions reach the caller, as the
        // @Throws declaration states.
        val response = UploadAuthRequester.create(business)
            .finishUpload(fileId, braraLiaFinishInfo)

        val result = parseResponse<BraraLiaFinishResponse>(
            response,
            business
        ).normalizeResultSafely()
        if (result !is ApiFailure<*> && result !is ApiError<*>) {
            // The "data" field holds the payload as a JSON string
            val successResult = if (result.data.isNullOrEmpty()) {
                ApiSuccess<BraraLiaFinishResponse>(result.msg ?: "", null)
            } else {
                val type: Type = BraraLiaFinishTypeToken().type
                ApiSuccess<BraraLiaFinishResponse>(result.msg ?: "", Gson().fromJson(result.data, type))
            }
            if (successResult.successData is BraraLiaFinishResponse) {
                return successResult
            }
        }
        return result
    }

    /**
     * Subclassing TypeToken captures the generic type for Gson to deserialize into.
     */
    private class UploadParamsTypeToken : TypeToken<UploadParams>()

    private class BraraLiaFinishTypeToken : TypeToken<BraraLiaFinishResponse>()

    @Throws(IOException::class, JSONException::class)
    fun <T> parseResponse(response: Response, business: String): ApiResult<T> {
        /**
         * A non-2xx status or a missing body yields ApiFailure keyed by the HTTP status code, and
         * any body present is closed so the connection is released.
         */
        if (!response.isSuccessful || response.body() == null) {
            val b = LogPublisher.instance
            b.logInfo(
                business,
                "ParamRepo",
                "<-- ${response.code()}${if (response.message().isNullOrEmpty()) "" else " " + response.message()} ${response.request()?.url()}"
            )
            b.logInfo(
                business,
                "ParamRepo",
                "HTTP Response: ${response.message() ?: "Absent Response"}"
            )
            response.body()?.close()
            return ApiFailure(
                response.code().toString(),
                response.message() ?: "Absent Response"
            )
        } else {
            val body = response.body()!!
            // string() consumes the body, so it is read once and reused for both parsing and
            // logging.
            val jsonStr = body.string()
            val json = JSONObject(jsonStr)
            val errorCode = json.optString("code", "")

            // For example, a reply with code "A00000", msg "ok" and a data string yields a plain
            // result carrying that string; a non-JSON body throws JSONException to the caller.
            if (errorCode.isNotEmpty() && errorCode == "A00000") {
                LogPublisher.instance.logInfo(business, "ParamRepo", "ParamResponse: $jsonStr")
                val errorMessage = json.optString("msg")
                return ApiResult(errorCode, errorMessage, json.optString("data"))
            } else if (errorCode.isNotEmpty() && errorCode == "B00007") {
                LogPublisher.instance.logInfo(business, "ParamRepo", "ParamResponse: $jsonStr")
                return ApiFailure(errorCode, json.optString("data"))
            } else {
                LogPublisher.instance.logError(
                    business,
                    "ParamRepo",
                    "<-- ${response.code()}${if (response.message().isEmpty()) "" else " " + response.message()} ${response.request().url()}"
                )
                LogPublisher.instance.logError(business, "ParamRepo", "ParamResponse: $jsonStr")
                // A missing "code" field gives an empty code, which also lands here and is logged
                // as an error.
                return ApiFailure(errorCode, json.optString("msg") ?: "")
            }
        }
    }

    fun <T> ApiResult<out T>.normalizeResult(): ApiResult<T> {
        val code = this.code
        // These two codes pass through with their subtype kept, so a "B00007" ApiFailure stays a
        // failure; any other code is rebuilt as ApiFailure with the same code and message.
        return if (code == "A00000" || code == "B00007") {
            @Suppress("UNCHECKED_CAST")
            this as ApiResult<T>
        } else {
            ApiFailure(this.code, msg ?: "")
        }
    }

    fun <T> ApiResult<out T>.normalizeResultSafely(): ApiResult<T> {
        // Wraps normalizeResult so that any exception it throws becomes an ApiError instead of
        // escaping.
        return try {
            normalizeResult()
        } catch (e: Exception) {
            e.toErrorResult()
        }
    }

    fun <T> Throwable.toErrorResult(): ApiError<T> {
        return ApiError(this)
    }

}
