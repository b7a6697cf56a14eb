/*
 * Converts storage-service HTTP bodies into response models and builds the JSON that lists
 * uploaded parts. A successful body goes through parseResponse, which reads it into one string and
 * passes it to fillResponse. fillResponse picks the decoding by the runtime type of the caller's
 * response object, decodes a temporary copy with Gson through the matching TypeToken subclass, and
 * copies chosen fields back. Error bodies go through parseFailure into an OssFailure. No state is
 * kept between calls.
 */
package app.syvario

import com.google.gson.Gson
import com.velreren.qyuploader.net.model.CompleteMultipartUploadResponse
import com.velreren.qyuploader.net.model.InitiateMultipartUploadResponse
import com.velreren.qyuploader.net.model.ListBucketResponse
import com.velreren.qyuploader.net.model.ListPartsResponse
import com.velreren.qyuploader.net.model.OssFailure
import com.velreren.qyuploader.net.model.PartETag
import oss.client.ResponseBase
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.InvocationTargetException
import java.text.ParseException

object OssResponseParser {

    @Throws(JSONException::class)
    fun toPartsJson(partETags: List<PartETag>): String {
        val parts = org.json.JSONArray()
        val jsonObj = JSONObject()
        for (partETag in partETags) {
            val partNumberObj = JSONObject()
            partNumberObj.put("eTag", partETag.eTag)
            // put returns the same JSONObject, so each entry becomes {"eTag": ..., "partNumber":
            // ...} before it joins the array; an empty list gives {"parts":[]}.
            parts.put(partNumberObj.put("partNumber", partETag.partNumber))
        }
        jsonObj.put("parts", parts)
        return jsonObj.toString()
    }

    @Throws(
        IOException::class,
        NoSuchMethodException::class,
        IllegalAccessException::class,
        IllegalArgumentException::class,
        InvocationTargetException::class,
        JSONException::class,
        ParseException::class
    )
    fun parseResponse(content: InputStream?, response: ResponseBase) {
        val buffer = StringBuffer()
        // With a null stream the response object is left unchanged.
        if (content != null) {
            val bReader = BufferedReader(InputStreamReader(content))
            while (true) {
                val line = bReader.readLine()
                if (line != null) {
                    // readLine strips line terminators, so a multi-line body is joined into one
                    // line before parsing.
                    buffer.append(line)
                } else {
                    break
                }
            }
            content.close()
            fillResponse(buffer.toString(), response)
        }
    }

    @Throws(java.io.IOException::class, JSONException::class)
    fun parseFailure(error: InputStream): OssFailure? { // put the stream into a string
        val bReader = BufferedReader(InputStreamReader(error))
        val content = StringBuffer()
        while (true) {
            val line = bReader.readLine()
            if (line != null) {
                content.append(line)
            } else {
                // An empty body returns null rather than a failure object; this method does not
                // close the stream.
                if (content.isEmpty()) {
                    return null
                }
                break
            }
        }
        val gson = Gson()
        return gson.fromJson(content.toString(), OssFailureTypeToken().type)
    }

    @Throws(JSONException::class)
    fun fillResponse(str: String, response: ResponseBase) {
        val gson: Gson
        // Fields are copied into the caller's instance because the caller keeps and reads that
        // object; response subtypes not listed here are left untouched.
        if (response is InitiateMultipartUploadResponse) {
            gson = Gson()
            val tempResponse = gson.fromJson<InitiateMultipartUploadResponse>(str, InitiateUploadTypeToken().type)
            response.uploadId = tempResponse.uploadId
        } else if (response is CompleteMultipartUploadResponse) {
            gson = Gson()
            val tempResponse = gson.fromJson<CompleteMultipartUploadResponse>(str, CompleteUploadTypeToken().type)
            response.bucketName = tempResponse.bucketName
            response.location = tempResponse.location
        } else if (response is ListPartsResponse) {
            gson = Gson()
            val tempResponse = gson.fromJson<ListPartsResponse>(str, ListPartsTypeToken().type)
            response.parts = tempResponse.parts
        } else if (response is ListBucketResponse) {
            gson = Gson()
            val tempResponse = gson.fromJson<ListBucketResponse>(str, ListBucketTypeToken().type)
            response.contents = tempResponse.contents
        }
    }
}
