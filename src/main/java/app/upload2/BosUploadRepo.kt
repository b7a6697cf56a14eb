/*
 * Builds and sends signed-header HTTP requests for object storage uploads, either as a single PUT
 * of a whole byte array or as the multipart sequence of initiate, upload each part, optionally
 * list parts, and complete. Every public method assembles a request through buildRequest, hands it
 * to BceHttpClient.newClient with the same config, and runs it with executeWithRetry into a typed
 * response. The upload methods then compare the server eTag with a locally computed digest and
 * throw SdkException on mismatch. Multipart calls must share the uploadId returned by
 * initiateMultipartUpload, and completion needs the PartETag list gathered from the part uploads.
 */
package app.upload2

import oss.client.ReplayableStream
import bos.upload.BosTargetBucket
import net.pelritec.BceHttpClient
import com.velreren.qyuploader.net.model.CompleteMultipartUploadResponse
import com.velreren.qyuploader.net.model.InitiateMultipartUploadResponse
import com.velreren.qyuploader.net.model.ListPartsResponse
import com.velreren.qyuploader.net.model.PartETag
import com.velreren.qyuploader.net.model.PutObjectResponse
import com.velreren.qyuploader.net.model.UploadPartResponse
import app.http3.DefaultUserAgent
import net.gardanex.SdkException
import request.BaseRequest as BosRequest
import request.ProgressCallback
import protocol.Protocol2
import oss.http.ReplayStream
import oss.http.ReplayStream as ReplayStreamWrapper
import java.io.File
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URISyntaxException
import java.nio.charset.Charset
import java.util.Arrays
import java.util.Date
import java.util.Locale
import okhttp3.internal.http.HttpMethod
import kotlin.io.readBytes
import app.syvario.ByteCodec
import app.syvario.DateFormats
import app.syvario.FileUtils2
import app.syvario.LogPublisher
import app.syvario.OssResponseParser
import app.syvario.UrlUtils

object BosUploadRepo {
    @Throws(URISyntaxException::class)
    private fun buildRequest(
        config: DefaultUserAgent,
        targetBucket: BosTargetBucket,
        objectKey: String,
        methodName: String,
        contentLength: Long,
        parameters: java.util.HashMap<String, String>,
        contentType: String? = null,
    ): BosRequest {
        // The endpoint gains a scheme here before URI parsing, so a bare host still yields a
        // usable base URI.
        val endpoint = resolveEndpoint(config.protocol, config.endpoint)
        val requestUri = URI(endpoint)
        val currentDate = Date()

        // Object requests go under the path v1, then the bucket name, then the object key, all
        // relative to the endpoint.
        val fullUri = UrlUtils.buildUri(
            requestUri,
            "v1",
            targetBucket.bucketName,
            objectKey
        )

        val request = BosRequest(fullUri)
        request.credentials = config.credentials
        request.method = methodName

        // Query parameters come straight from the caller's map, so keys with empty values such as
        // "uploads" are passed as they are.
        for ((key, value) in parameters) {
            request.addParam(key, value)
        }

        // When no type is given the body is declared as UTF-8 JSON, which suits the JSON body of
        // the complete call and the empty bodies of the other calls.
        val finalContentType = contentType ?: "application/json; charset=utf-8"
        request.addHeader("Content-Type", finalContentType)
        request.addHeader("Date", DateFormats.formatHttpDate(currentDate))
        request.addHeader("User-Agent", config.userAgent)
        request.addHeader("Accept-Encoding", "identity")
        request.addHeader("Host", UrlUtils.getHostAndPort(requestUri))

        // The security token header is always sent, with an empty value when there are no
        // credentials or no token.
        val securityToken = config.credentials?.token ?: ""
        request.addHeader("x-bce-security-token", securityToken)

        // OkHttp's HttpMethod rules decide whether Content-Length is sent: POST and PUT get it,
        // while GET is neither required nor permitted a body and goes without it.
        if (HttpMethod.requiresRequestBody(methodName) ||
            HttpMethod.permitsRequestBody(methodName)
        ) {
            request.addHeader("Content-Length", contentLength.toString())
        }

        return request
    }

    // Prefixes the lower-cased protocol scheme when a non-empty endpoint carries none
    private fun resolveEndpoint(protocol: Protocol2, canonicalEndpoint: String?): String {
        var endpoint = canonicalEndpoint
        if (endpoint.isNullOrEmpty() || endpoint.contains("://")) {
            if (endpoint == null) {
                endpoint = ""
            }
        } else {
            endpoint = protocol.toString().lowercase(Locale.getDefault()) + "://" + endpoint
        }
        return endpoint
    }

    @Throws(Exception::class)
    fun initiateMultipartUpload(
        business: String,
        targetBucket: BosTargetBucket,
        objectKey: String,
        config: DefaultUserAgent,
    ): InitiateMultipartUploadResponse {
        // The "uploads" parameter with an empty value marks this POST as the start of a multipart
        // upload; the body is empty, hence length 0.
        val parameters = hashMapOf("uploads" to "")

        LogPublisher.instance.logInfo(business, "BosRepo", "initiateMultipartUpload")

        val request = buildRequest(
            config = config,
            targetBucket = targetBucket,
            objectKey = objectKey,
            methodName = "POST",
            contentLength = 0L,
            parameters = parameters
        )

        val httpClient = BceHttpClient.newClient(request, config)
        return httpClient.executeWithRetry(InitiateMultipartUploadResponse::class.java)
    }

    @Throws(Exception::class)
    fun listParts(
        business: String,
        targetBucket: BosTargetBucket,
        objectKey: String,
        config: DefaultUserAgent,
        uploadId: String,
    ): ListPartsResponse {
        // Asks for at most 1000 parts in a single call; the method makes no further requests, so
        // only this one page comes back.
        val parameters = hashMapOf("uploadId" to uploadId, "maxParts" to "1000")

        LogPublisher.instance.logInfo(business, "BosRepo", "listParts, uploadId: $uploadId")

        val request = buildRequest(
            config = config,
            targetBucket = targetBucket,
            objectKey = objectKey,
            methodName = "GET",
            contentLength = 0L,
            parameters = parameters
        )

        val httpClient = BceHttpClient.newClient(request, config)
        return httpClient.executeWithRetry(ListPartsResponse::class.java)
    }

    @Throws(Exception::class)
    fun putObject(
        business: String,
        targetBucket: BosTargetBucket,
        objectKey: String,
        config: DefaultUserAgent,
        fileBytes: ByteArray,
        mimeType: String,
        callback: ProgressCallback,
    ): PutObjectResponse {
        // The whole object is held in memory, and its size becomes the Content-Length.
        LogPublisher.instance.logInfo(business, "BosRepo", "putObject, file length: ${fileBytes.size}")

        val parameters = HashMap<String, String>()

        val request = buildRequest(
            config = config,
            targetBucket = targetBucket,
            objectKey = objectKey,
            methodName = "PUT",
            contentLength = fileBytes.size.toLong(),
            parameters = parameters,
            contentType = mimeType
        )
        // A replayable body lets executeWithRetry resend the same bytes on a retry.
        request.body = ReplayableStream.fromBytes(fileBytes)

        val httpClient = BceHttpClient.newClient(request, config)
        val response = httpClient.executeWithRetry(
            PutObjectResponse::class.java,
            callback
        )

        // The check runs only when the server returns an eTag, and the case-insensitive comparison
        // accepts hex text in either case; without an eTag the response is kept and its eTag set
        // to "".
        val eTag = response.metadata.eTag
        if (eTag != null && !eTag.equals(ByteCodec.encode(ByteCodec.digest(fileBytes)), ignoreCase = true)) {
            throw SdkException("Unable to verify integrity of data upload.  Client calculated content hash didn't match hash calculated by Baidu BOS. You may need to delete the data stored in Baidu BOS.")
        }

        response.eTag = response.metadata.eTag ?: ""
        return response
    }

    @Throws(Exception::class)
    fun uploadPart(
        business: String,
        targetBucket: BosTargetBucket,
        objectKey: String,
        config: DefaultUserAgent,
        uploadId: String,
        inputStream: InputStream,
        sliceSize: Long,
        partNumber: Int,
        callback: ProgressCallback,
    ): UploadPartResponse {
        // The partNumber and uploadId query parameters tie this PUT to one slot of the upload
        // started by initiateMultipartUpload.
        val parameters = hashMapOf(
            "partNumber" to partNumber.toString(),
            "uploadId" to uploadId
        )

        LogPublisher.instance.logInfo(business, "BosRepo", "uploadPart $partNumber, uploadId: $uploadId")

        // sliceSize is sent as Content-Length, so it must equal the number of bytes the input
        // stream yields for this part.
        val request = buildRequest(
            config = config,
            targetBucket = targetBucket,
            objectKey = objectKey,
            methodName = "PUT",
            contentLength = sliceSize,
            parameters = parameters
        )

        // The caller's stream is wrapped so that a digest of the part can be read after sending
        // and compared with the server's.
        val stream = ReplayStream(inputStream)
        request.body = ReplayStreamWrapper(stream)

        val httpClient = BceHttpClient.newClient(request, config)
        val response = httpClient.executeWithRetry(
            UploadPartResponse::class.java,
            callback
        )

        // Unlike putObject, the eTag text is decoded to bytes and compared byte-for-byte with the
        // local digest; a decode failure becomes an SdkException carrying the cause.
        val calculatedMd5Hex = stream.digest()
        val serverMd5Hex = try {
            response.metadata.eTag?.let { ByteCodec.decode(it.toCharArray()) }
        } catch (e: Exception) {
            throw SdkException("Unable to verify integrity of data upload: ${e.message}", e)
        }

        if (!Arrays.equals(calculatedMd5Hex, serverMd5Hex)) {
            throw SdkException("Unable to verify integrity of data upload.  Client calculated content hash didn't match hash calculated by Baidu BOS. You may need to delete the data stored in Baidu BOS.")
        }

        // Recording the part number with the eTag gives the caller what completeMultipartUpload
        // needs for its PartETag list.
        response.eTag = response.metadata.eTag ?: ""
        response.partNumber = partNumber

        LogPublisher.instance.logInfo(business, "BosRepo", "uploadPart $partNumber success")

        return response
    }

    @Throws(Exception::class)
    fun completeMultipartUpload(
        business: String,
        targetBucket: BosTargetBucket,
        objectKey: String,
        config: DefaultUserAgent,
        uploadId: String,
        partETags: List<PartETag>,
    ): CompleteMultipartUploadResponse {
        val parameters = hashMapOf("uploadId" to uploadId)

        LogPublisher.instance.logInfo(business, "BosRepo", "completeMultipartUpload, uploadId: $uploadId")

        // The part list is serialized to JSON and sent as UTF-8 bytes, and the byte count, not the
        // character count, is used as Content-Length.
        val bodyJson = try {
            OssResponseParser.toPartsJson(partETags).toByteArray(Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            throw SdkException("Fail to get UTF-8 bytes: ${e.message}", e)
        }

        val request = buildRequest(
            config = config,
            targetBucket = targetBucket,
            objectKey = objectKey,
            methodName = "POST",
            contentLength = bodyJson.size.toLong(),
            parameters = parameters
        )
        request.body = ReplayableStream.fromBytes(bodyJson)

        val httpClient = BceHttpClient.newClient(request, config)
        val response = httpClient.executeWithRetry(
            CompleteMultipartUploadResponse::class.java
        )
        // The bucket name comes from the target rather than from the server reply.
        response.bucketName = targetBucket.bucketName
        return response
    }

    @Throws(Exception::class)
    fun putObjectFromFile(
        business: String,
        targetBucket: BosTargetBucket,
        objectKey: String,
        config: DefaultUserAgent,
        file: File,
        callback: ProgressCallback,
    ): PutObjectResponse {
        // Reads the entire file into memory and takes the MIME type from FileUtils2, then behaves
        // exactly as putObject.
        return putObject(
            business,
            targetBucket,
            objectKey,
            config,
            file.readBytes(),
            FileUtils2.getMimeType(file),
            callback
        )
    }
}
