/*
 * Sends signed requests to a bucket-based object store for single-shot puts, the multipart steps
 * (initiate, upload part, list parts, complete), and presigned GET URLs. Each operation collects
 * its query parameters and passes them to buildRequest, which uses buildEndpoint to put the bucket
 * name in front of the host and then adds the headers. The operation attaches any body and hands
 * the request to RequestSigner.newSigner(...).executeWithRetry, which returns the typed response.
 * The multipart calls are linked by the uploadId string they all send, and uploadPart results
 * supply the PartETag list that completeMultipartUpload serializes. generatePresignedUrl briefly
 * changes the shared UserAgent's offset and restores it in a finally block.
 */
package app.upload2

import app.exception3.AppException
import app.syvario.ByteCodec
import app.syvario.FileUtils2
import app.syvario.LogPublisher
import app.syvario.UrlUtils
import app.upload.ali.AliTargetBucket
import app.useragent.UserAgent
import com.velreren.qyuploader.net.model.CompleteMultipartUploadResponse
import com.velreren.qyuploader.net.model.InitiateMultipartUploadResponse
import com.velreren.qyuploader.net.model.ListPartsResponse
import com.velreren.qyuploader.net.model.PartETag
import com.velreren.qyuploader.net.model.PutObjectResponse
import com.velreren.qyuploader.net.model.UploadPartResponse
import oss.auth.RequestSigner
import oss.client.ReplayableStream
import request.BaseRequest as OssRequest
import protocol.Protocol2
import request.ProgressCallback
import oss.http.ReplayStream
import upload.xml.XmlMessageCodec
import okhttp3.internal.http.HttpMethod
import java.io.File
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URI

internal object AliOssRepo {

    /**
     * Sends the part list as the XML body of a POST that carries the uploadId parameter, then
     * copies targetBucket's name onto the typed response.
     */
    fun completeMultipartUpload(
        business: String, targetBucket: AliTargetBucket, objectKey: String, config: UserAgent,
        uploadId: String, partETags: List<PartETag>
    ): CompleteMultipartUploadResponse {
        val params = HashMap<String, String>().apply {
            this["uploadId"] = uploadId
        }
        LogPublisher.logInfo(business, "AliRepo", "completeMultipartUpload, uploadId: $uploadId")
        val body = try {
            /**
             * XML: serialize the part list to its `UTF-8` bytes
             */
            val bytes: ByteArray = XmlMessageCodec.serializeCompleteRequest(partETags)
            bytes
        } catch (e: UnsupportedEncodingException) {
            throw AppException("Fail to get UTF-8 bytes: ${e.message}", e)
        }
        // The body size is passed as contentLength, so buildRequest adds Content-Length: POST
        // allows a body and the size is above zero.
        val ossRequest = buildRequest(
            config, targetBucket, objectKey, "POST", body.size.toLong(),
            params, "application/octet-stream"
        )
        val stream = ReplayableStream.fromBytes(body)
        ossRequest.setBody(stream)
        val signer: RequestSigner = RequestSigner.newSigner(ossRequest, config)

        // If the signer returns any other type, this cast throws ClassCastException.
        @Suppress("Unchecked_cast")
        return (signer.executeWithRetry(CompleteMultipartUploadResponse::class.java) as CompleteMultipartUploadResponse).apply {
            this.bucketName = targetBucket.bucketName
        }
    }

    /**
     * Builds an [OssRequest] for [objectKey] on the bucket endpoint.
     *
     * When [isNetworkRequest] is true the session token is sent as
     * `x-oss-security-token`, otherwise the `Date` header carries the
     * configured offset.
     */
    fun buildRequest(
        config: UserAgent,
        targetBucket: AliTargetBucket,
        objectKey: String,
        methodName: String,
        contentLength: Long,
        parameters: HashMap<String, String>,
        contentType: String? = null,
        isNetworkRequest: Boolean = true
    ): OssRequest {
        // For a bare endpoint E and bucket b this becomes the lowercased protocol plus "://b.E".
        // For an endpoint that already has a scheme, b is inserted right after "://".
        val serviceUri = URI(buildEndpoint(config.protocol, config.endpoint, targetBucket.bucketName))

        // First we need to set up the basic request fields.
        val ossRequest = OssRequest(UrlUtils.buildUri(serviceUri, objectKey))
        ossRequest.setCredentials(config.credentials)
        ossRequest.setMethod(methodName)

        // Set request parameters
        for ((key, value) in parameters) {
            ossRequest.addParameter(key, value)
        }

        // The header is always added, so a null contentType (initiateMultipartUpload, listParts,
        // uploadPart) sends an empty Content-Type value.
        ossRequest.addHeader("Content-Type", contentType ?: "")
        ossRequest.addHeader("User-Agent", config.userAgent)

        if (isNetworkRequest) {
            // Throws NullPointerException when config.credentials is null.
            ossRequest.addHeader("x-oss-security-token", config.credentials!!.token)
        } else {
            // Only generatePresignedUrl takes this branch, so here the value is its offset after
            // the 22-hour shift.
            ossRequest.addHeader("Date", config.offset.toString())
        }

        // Content-Length only for methods that may carry a body.
        if ((HttpMethod.requiresRequestBody(methodName) || HttpMethod.permitsRequestBody(methodName)) && contentLength > 0) {
            ossRequest.addHeader("Content-Length", contentLength.toString())
        }
        return ossRequest
    }

    /**
     * 通过file的url，将过期时间延后22小时，生成一个签名的url，以供客户端播放时使用
     */
    fun generatePresignedUrl(
        business: String, targetBucket: AliTargetBucket, objectKey: String, config: UserAgent,
        url: String
    ): String {
        LogPublisher.logInfo(business, "AliRepo", "generatePresignedUrl, raw url: $url")
        val params = HashMap<String, String>()
        // The token is both a signed query parameter and, URL-encoded, a parameter of the returned
        // URL.
        params["security-token"] = config.credentials!!.token
        // 过期时间延后22小时
        val originalOffset = config.offset
        // Adds 79200 seconds (22 × 3600). Because the offset lives in config, buildRequest and the
        // signer both see the shifted value.
        config.offset += 22 * 3600L
        try {
            // This request is never executed. It only supplies the input for computeSignature.
            val ossRequest = buildRequest(
                config, targetBucket, objectKey, "GET",
                0L, params, isNetworkRequest = false
            )

            // 根据file资源的URIs，生成签名
            val signer: RequestSigner = RequestSigner.newSigner(ossRequest, config)

            // 最终，根据基本的url加上accessKeyId，Expires，signature生成签名的url
            val newUrl: String = url +
                    "?OSSAccessKeyId=" + config.credentials!!.accessKeyId +
                    "&Expires=" + config.offset +
                    "&Signature=" + ByteCodec.urlEncode(signer.computeSignature()) +
                    "&security-token=" + ByteCodec.urlEncode(config.credentials!!.token)

            // The string after url starts with "?", so url is expected to have no query string of
            // its own. Expires carries the shifted offset, read before the finally block restores
            // it.
            return newUrl
        } finally {
            // Runs even if signing throws, so the caller's config never keeps the extra 22 hours.
            config.offset = originalOffset
        }
    }

    /**
     * The three branches: a null or empty endpoint, an endpoint with a scheme (the bucket goes
     * after its first "://"), and a bare host (the lowercased protocol string is prepended).
     */
    fun buildEndpoint(protocol: Protocol2, canonicalEndpoint: String?, bucketName: String): String {
        return if (canonicalEndpoint == null || canonicalEndpoint.isEmpty()) {
            "$bucketName.$canonicalEndpoint"
        } else if (canonicalEndpoint.contains("://")) {
            canonicalEndpoint.replaceFirst("://", "://$bucketName.")
        } else {
            "${protocol.toString().lowercase()}://$bucketName.$canonicalEndpoint"
        }
    }

    /**
     * The "uploads" parameter has an empty value. With length 0 and no content type, the POST goes
     * out with no Content-Length and an empty Content-Type.
     */
    fun initiateMultipartUpload(
        business: String, targetBucket: AliTargetBucket,
        objectKey: String, config: UserAgent
    ): InitiateMultipartUploadResponse {
        val params = HashMap<String, String>()
        params["uploads"] = ""

        // log start upload
        LogPublisher.logInfo(business, "AliRepo", "initiateMultipartUpload")

        val ossRequest = buildRequest(
            config, targetBucket, objectKey, "POST", 0L, params
        )

        val signer: RequestSigner = RequestSigner.newSigner(ossRequest, config)

        return signer.executeWithRetry(InitiateMultipartUploadResponse::class.java) as InitiateMultipartUploadResponse
    }

    /**
     * A bodiless GET for the given uploadId. Whatever parts are reported depends on the server's
     * record of that upload.
     */
    fun listParts(
        business: String, targetBucket: AliTargetBucket, objectKey: String,
        config: UserAgent, uploadId: String
    ): ListPartsResponse {
        val parameters = HashMap<String, String>().apply {
            this["uploadId"] = uploadId
        }
        LogPublisher.logInfo(business, "AliRepo", "listParts, uploadId: $uploadId")
        val ossRequest = buildRequest(config, targetBucket, objectKey, "GET", 0L, parameters)

        val signer: RequestSigner = RequestSigner.newSigner(ossRequest, config)
        return signer.executeWithRetry(ListPartsResponse::class.java) as ListPartsResponse
    }

    /**
     * readBytes loads the whole file into memory. FileUtils2 derives the Content-Type from the
     * file.
     */
    fun putObjectFromFile(
        business: String, targetBucket: AliTargetBucket, objectKey: String,
        config: UserAgent, file: File, callback: ProgressCallback
    ): PutObjectResponse {
        return putObject(
            business, targetBucket, objectKey, config, file.readBytes(),
            FileUtils2.getMimeType(file), callback
        )
    }

    fun putObject(
        business: String, targetBucket: AliTargetBucket, objectKey: String, config: UserAgent,
        fileBytes: ByteArray, mimeType: String, callback: ProgressCallback
    ): PutObjectResponse {
        // log start upload
        LogPublisher.logInfo(business, "AliRepo", "putObject, file length: ${fileBytes.size}")

        val params = HashMap<String, String>()

        val ossRequest = buildRequest(
            config, targetBucket, objectKey, "PUT", fileBytes.size.toLong(),
            params, mimeType
        )
        val stream = ReplayableStream.fromBytes(fileBytes)
        ossRequest.setBody(stream)

        val signer: RequestSigner = RequestSigner.newSigner(ossRequest, config)
        val response = signer.executeWithRetry(PutObjectResponse::class.java, callback) as PutObjectResponse

        // A null eTag skips the check. Otherwise the eTag must equal the Base64 MD5 of the sent
        // bytes, ignoring case. On a mismatch the object is already stored when AppException is
        // thrown.
        if (response.metadata.eTag != null &&
            !response.metadata.eTag.equals(ByteCodec.toBase64(ByteCodec.md5(fileBytes)), ignoreCase = true)
        ) {
            throw AppException(
                "Unable to verify integrity of data upload. " +
                        "Client calculated content hash didn't match hash " +
                        "calculated by Ali OOS. You may need to delete " +
                        "the data stored in Ali OOS."
            )
        }
        // When the server returned no eTag, an empty string is stored in its place.
        response.eTag = response.metadata.eTag ?: ""
        return response
    }

    /**
     * sliceSize becomes the Content-Length header, so inputStream must deliver exactly that many
     * bytes for the part.
     */
    fun uploadPart(
        business: String, targetBucket: AliTargetBucket, objectKey: String,
        config: UserAgent, uploadId: String, inputStream: InputStream,
        sliceSize: Long, partNumber: Int, callback: ProgressCallback
    ): UploadPartResponse {
        val parameters = HashMap<String, String>().apply {
            this["partNumber"] = partNumber.toString()
            this["uploadId"] = uploadId
        }
        LogPublisher.logInfo(
            business, "AliRepo", "uploadPart $partNumber, uploadId: $uploadId"
        )

        val upsRequest = buildRequest(
            config, targetBucket, objectKey, "PUT",
            sliceSize, parameters
        )
        upsRequest.setBody(ReplayStream(inputStream))

        val signer: RequestSigner = RequestSigner.newSigner(upsRequest, config)
        val response = signer.executeWithRetry(UploadPartResponse::class.java, callback) as UploadPartResponse
        // Records the eTag (empty if none) and the caller's partNumber on the response, the two
        // values a PartETag pairs for the completion request.
        response.eTag = response.metadata.eTag ?: ""
        response.partNumber = partNumber
        LogPublisher.logInfo(business, "AliRepo", "uploadPart $partNumber success")
        return response
    }
}
