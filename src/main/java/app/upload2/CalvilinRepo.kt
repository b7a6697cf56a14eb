/*
 * Talks to an HTTP upload service in two ways: a one-shot upload (uploadFile reads a file and
 * passes it to uploadBytes), and a split upload made of initSplitUpload, then one uploadPart per
 * slice, then completeSplitUpload. Every operation builds its request through buildRequest and
 * buildHostUrl, sets the method to POST, and runs it with
 * HttpUploader.create(...).executeWithRetry. Each call reads shared values from
 * CalvilinConfiguration: uploadBytes and initSplitUpload need accessToken, uploadPart and
 * completeSplitUpload need fileId, and uploadPart also needs endpoint. Every one of these is
 * asserted with !!, so a missing value throws NullPointerException before any request is sent.
 */
package app.upload2

import android.util.Log
import app.exception.MessageException
import app.syvario.ByteCodec
import app.syvario.FileUtils2
import app.syvario.HashUtils
import app.syvario.LogPublisher
import app.syvario.UrlUtils
import app.upload.config.CalvilinConfiguration
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import oss.client.ReplayableStream
import oss.request.ContentBuffer
import request.BaseRequest as OssRequest
import protocol.Protocol2
import request.ProgressCallback
import oss.http.ReplayStream
import upload.ApiResponse
import upload.HttpUploader
import upload.MultiUploadParams
import upload.MultiUploadPartResponse
import upload.PutSmallObjectResponse
import uploadconfig.UrlProvider
import java.io.File
import java.io.InputStream

internal object CalvilinRepo {

    /**
     * A bodiless POST to split_upload_finish on uploadHost, carrying only file_id. It still
     * declares a JSON content type and Content-Length 0.
     */
    fun completeSplitUpload(
        business: String, config: CalvilinConfiguration
    ): ApiResponse<Unit> {
        val params = HashMap<String, String>().apply {
            this["file_id"] = config.fileId!!
        }
        LogPublisher.logInfo(business, "CalvilinRepo", "completeMultipartUpload")
        val request = buildRequest(
            0L, params, UrlProvider.uploadHost, api = "split_upload_finish",
            contentType = "application/json"
        )
        request.setMethod("POST")
        return HttpUploader.create(business, request, config)
            .executeWithRetry(Unit::class.java)
    }

    /**
     * Unlike the bucket variant, Content-Length is always sent, even when it is 0. Content-Type is
     * added only when it is non-empty. The method is left unset, so each caller must set it.
     */
    fun buildRequest(
        contentLength: Long, parameters: Map<String, String>, host: String?,
        protocol: Protocol2 = Protocol2.HTTPS, api: String? = null, contentType: String? = null
    ): OssRequest {
        val uri = java.net.URI(buildHostUrl(protocol, host))
        // First we need to set up the basic request fields
        val ossRequest = OssRequest(UrlUtils.buildUri(uri, api))
        // Set request parameters
        for ((key, value) in parameters) {
            ossRequest.addParameter(key, value)
        }
        ossRequest.addHeader("Content-Length", contentLength.toString())
        if (contentType.isNullOrEmpty().not()) {
            ossRequest.addHeader("Content-Type", contentType!!)
        }
        return ossRequest
    }

    fun buildHostUrl(protocol: Protocol2, host: String?): String {
        // A null host gives "". An empty host, or one that already contains "://", is returned
        // unchanged. A bare host H becomes the lowercased protocol string followed by "://H".
        return if (host.isNullOrEmpty() || host.contains("://")) {
            host ?: ""
        } else {
            "${protocol.toString().lowercase()}://$host"
        }
    }

    /**
     * The query fixes the file type and the share and business types. Only the access token and
     * fileSize vary between calls.
     */
    fun initSplitUpload(business: String, config: CalvilinConfiguration, fileSize: Long): ApiResponse<MultiUploadParams> {
        val params = HashMap<String, String>().apply {
            this["access_token"] = config.accessToken!!
            this["file_type"] = "mp4"
            this["file_size"] = fileSize.toString()
            this["yunpan_share_type"] = "external"
            this["yunpan_business_type"] = "video"
        }
        LogPublisher.logInfo(business, "CalvilinRepo", "multipartUploadRequest")
        val request = buildRequest(
            0L, params, UrlProvider.uploadHost, api = "split_upload_request",
            contentType = "application/json"
        )
        request.setMethod("POST")
        return HttpUploader.create(business, request, config)
            .executeWithRetry( MultiUploadParams::class.java)
    }

    fun uploadBytes(
        business: String, config: CalvilinConfiguration, fileBytes: ByteArray,
        fileType: String, md5: String, businessType: String, callback: ProgressCallback
    ): ApiResponse<PutSmallObjectResponse> {
        val params = HashMap<String, String>().apply {
            this["access_token"] = config.accessToken!!
            this["file_type"] = fileType
            this["file_md5"] = md5
            this["share_type"] = "external"
            this["business_type"] = businessType
        }
        // log start upload
        LogPublisher.logInfo(business, "CalvilinRepo", "putObject, file length: ${fileBytes.size}")
        val request = buildRequest(
            fileBytes.size.toLong(), params, UrlProvider.secureUploadHost,
            config.protocol, api ="common_upload", contentType="application/octet-stream"
        )
        request.setMethod("POST")
        request.setBody(ReplayableStream.fromBytes(fileBytes))
        // The result is floored at 30. For example, if getUploadTimeout returns 12, 30 is passed
        // to HttpUploader.
        val timeout = FileUtils2.getUploadTimeout(2, fileBytes.size).toLong().coerceAtLeast(30L)
        return HttpUploader.create(business, request, config, timeout)
            .executeWithRetry(PutSmallObjectResponse::class.java, callback)
    }

    fun uploadPart(
        business: String, config: CalvilinConfiguration, inputStream: InputStream,
        partNumber: Int, sliceSize: Long, range: String, callback: ProgressCallback
    ): MultiUploadPartResponse {
        // The slice is captured in buffer, so it can be read once here and then sent again as the
        // body through a second ReplayStream below.
        val buffer = ContentBuffer(inputStream)
        val stream = ReplayStream(buffer)
        // read the slice once to compute its hash, then rewind for the upload
        stream.readBytes()
        val rangeMd5 = ByteCodec.toBase64(buffer.bytes)
        stream.rewind()
        val params = HashMap<String, String>().apply {
            this["file_id"] = config.fileId!!
            this["range"] = range
            this["range_md5"] = rangeMd5
        }
        LogPublisher.logInfo(
            business, "CalvilinRepo",
            "uploadPart $partNumber, host: ${config.endpoint}" +
                "， range: $range, range_md5: $rangeMd5"
        )
        // The request goes to config.endpoint with no api path and no Content-Type. Content-Length
        // is sliceSize.
        val request = buildRequest(sliceSize, params, config.endpoint!!, config.protocol)
        request.setBody(ReplayStream(buffer))
        request.setMethod("POST")
        // upload the file
        val response = HttpUploader.create(business, request, config)
            .executeWithRetry<String>(String::class.java, callback)
        // The server's data is parsed as a JSON string. A Gson failure is logged and becomes null,
        // and so does missing data, so either case ends in MessageException.
        val result = response.getData()?.let { data ->
            runCatching {
                Gson().fromJson<MultiUploadPartResponse>(data, object: TypeToken<MultiUploadPartResponse>() {}.type)
            }.onFailure { Log.e("tryOrNull", it.localizedMessage) }.getOrNull()
        } ?: throw MessageException("upload part success, but no data is received from server")
        return result
    }

    fun uploadFile(
        business: String, config: CalvilinConfiguration, file: File,
        businessType: String, callback: ProgressCallback
    ): ApiResponse<PutSmallObjectResponse> {
        // The whole file is held in memory, and HashUtils.md5 reads it once more. fileType is the
        // text after the last dot; a name with no dot is used whole, because substringAfterLast
        // returns the full string when the delimiter is absent.
        val bytes = file.readBytes()
        val fileType = file.name.substringAfterLast(".")
        val fileHash = HashUtils.md5(file)
        return uploadBytes(
            business, config, bytes, fileType, fileHash, businessType, callback
        )
    }
}
