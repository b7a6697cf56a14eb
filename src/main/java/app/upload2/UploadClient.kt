/*
 * Builds S3-style object requests against a bucket endpoint and runs them through
 * AwsRequestExecutor with retry. Every operation goes through buildRequest, which derives the
 * bucket host from the protocol, endpoint and bucket name and sets the shared headers. A multipart
 * upload runs initiateMultipartUpload, then uploadPart for each part, then completeMultipartUpload
 * with the collected PartETags; listParts returns the parts already stored. putFile and putObject
 * send a whole object in one request. Both upload paths compare the returned ETag with an MD5
 * computed on the client and throw AwsClientException when they disagree.
 */
package app.upload2

import com.velreren.qyuploader.net.model.CompleteMultipartUploadResponse
import com.velreren.qyuploader.net.model.InitiateMultipartUploadResponse
import com.velreren.qyuploader.net.model.ListPartsResponse
import com.velreren.qyuploader.net.model.PartETag
import com.velreren.qyuploader.net.model.PutObjectResponse
import com.velreren.qyuploader.net.model.UploadPartResponse
import app.upload.aws.AwsRequestExecutor
import app.aws.exception.AwsClientException
import app.upload.aws2.AwsTargetBucket
import app.useragent2.UserAgent
import app.useragent2.UriRequest
import app.io.ChunkedLength
import app.syvario.ByteCodec
import app.syvario.FileUtils2
import app.syvario.LogPublisher
import app.syvario.UrlUtils
import oss.client.ReplayableStream
import net.Md5InputStream as HashingInputStream
import protocol.Protocol2
import request.ProgressCallback
import oss.http.ReplayStream
import upload.xml.XmlMessageCodec
import okhttp3.internal.http.HttpMethod
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URI
import java.util.HashMap
import java.util.Locale
import java.util.UUID

object UploadClient {
    /**
     * Closes a multipart upload by posting the part list as XML under the given uploadId.
     */
    fun completeMultipartUpload(
        business: String,
        targetBucket: AwsTargetBucket,
        objectKey: String,
        config: UserAgent,
        uploadId: String,
        partETags: List<PartETag>
    ): CompleteMultipartUploadResponse {
        val parameters = hashMapOf<String, String>()
        parameters["uploadId"] = uploadId

        LogPublisher.instance.logInfo(business, "AwsRepo", "completeMultipartUpload, uploadId: $uploadId")

        val payload = try {
           XmlMessageCodec.serializeCompleteRequest(partETags)
        } catch (e: UnsupportedEncodingException) {
            // The encoding failure is rethrown as AwsClientException, so callers handle a single
            // exception type.
            throw AwsClientException("Fail to get UTF-8 bytes: ${e.message}", e)
        }

        // The length passed in is the byte count of the XML. With chunk encoding off, it is sent
        // as a plain Content-Length.
        val request = buildRequest(config, targetBucket, objectKey, "POST", payload.size.toLong(), parameters,
            contentType = "application/xml", chunkEncoding = false)

        request.setBody(ReplayableStream.fromBytes(payload))

        val executor = AwsRequestExecutor.newExecutor(request, config)
        val response = executor.executeWithRetry(CompleteMultipartUploadResponse::class.java)
        // The bucket name is copied onto the response from the request target, not read from the
        // reply.
        response.bucketName = targetBucket.bucketName
        return response
    }

    /**
     * The request URL is the bucket endpoint plus the object key. The query parameters come from
     * the caller's map.
     */
    fun buildRequest(
        config: UserAgent,
        targetBucket: AwsTargetBucket,
        objectKey: String,
        methodName: String,
        contentLength: Long,
        parameters: HashMap<String, String>,
        contentType: String? = null,
        chunkEncoding: Boolean
    ): UriRequest {
        val endpointStr = buildEndpoint(config.protocol, config.endpoint, targetBucket.bucketName)
        val endpoint = URI(endpointStr)
        val uri = UrlUtils.buildUri(endpoint, objectKey)

        val request = UriRequest(uri).apply {
            this.credentials = config.credentials
            this.method = methodName
            // The chunk flag is stored on the request, and the Content-Length check further down
            // reads it back through isCacheable.
            setCacheable(chunkEncoding)

            parameters.forEach { (k, v) ->
                addParameter(k, v)
            }
        }

        // A new UUID is generated for every built request.
        request.addHeader("aws-sdk-invocation-id", UUID.randomUUID().toString())
        request.addHeader("Content-Type", contentType ?: "application/octet-stream")
        request.addHeader("User-Agent", config.userAgent)
        // Asks the server not to compress the response.
        request.addHeader("Accept-Encoding", "identity")
        request.addHeader("Host", UrlUtils.getHostAndPort(endpoint))

        // For streamed bodies, Content-Length is the framed size from ChunkedLength. The raw
        // payload size goes in x-amz-decoded-content-length.
        if (chunkEncoding) {
            request.addHeader("x-amz-content-sha256", "STREAMING-AWS4-HMAC-SHA256-PAYLOAD")
            request.addHeader("x-amz-decoded-content-length", contentLength.toString())
            request.addHeader("Content-Length", ChunkedLength.calculateLength(contentLength).toString())
        }

        // Without credentials or a token, the header is still sent, with an empty value.
        val sessionToken = config.credentials?.token ?: ""

        request.addHeader("x-amz-security-token", sessionToken)

        // Adds the raw length only for non-chunked requests whose method carries or allows a body.
        // A GET, as used by listParts, gets no Content-Length, while a POST of an empty body gets
        // "0".
        if ((HttpMethod.requiresRequestBody(methodName) || HttpMethod.permitsRequestBody(
                methodName
            )) &&
            !request.isCacheable()){
            request.addHeader("Content-Length", contentLength.toString())
        }

        return request
    }

    fun buildEndpoint(protocol: Protocol2, canonicalEndpoint: String?, bucketName: String): String {
        return if (!canonicalEndpoint.isNullOrEmpty() && canonicalEndpoint.indexOf("://") < 0) {
            "${protocol.toString().lowercase(Locale.getDefault())}://$bucketName.$canonicalEndpoint"
        } else if (!canonicalEndpoint.isNullOrEmpty()) {
            canonicalEndpoint.replaceFirst("://", "://$bucketName.")
        } else {
            "$bucketName.$canonicalEndpoint"
        }
    }

    fun initiateMultipartUpload(business: String, targetBucket: AwsTargetBucket, objectKey: String, config: UserAgent): InitiateMultipartUploadResponse {
        val parameters = hashMapOf<String, String>()
        // The empty-valued uploads parameter marks this POST as the start of a multipart upload.
        parameters["uploads"] = ""

        LogPublisher.instance.logInfo(business, "AwsRepo", "initiateMultipartUpload")

        val request = buildRequest(config, targetBucket, objectKey, "POST", 0, parameters, chunkEncoding = false)

        // The POST is given an explicit empty body to match the length of 0 passed above.
        request.setBody(ByteArrayInputStream(ByteArray(0)))

        val executor = AwsRequestExecutor.newExecutor(request, config)
        return executor.executeWithRetry(InitiateMultipartUploadResponse::class.java)
    }

    fun listParts(business: String, targetBucket: AwsTargetBucket, objectKey: String, config: UserAgent, uploadId: String): ListPartsResponse {
        val parameters = hashMapOf<String, String>()
        parameters["uploadId"] = uploadId

        LogPublisher.instance.logInfo(business, "AwsRepo", "listParts, uploadId: $uploadId")

        // A GET with no body; the response lists the parts already stored for this uploadId.
        val request = buildRequest(config, targetBucket, objectKey, "GET", 0, parameters, chunkEncoding = false)

        val executor = AwsRequestExecutor.newExecutor(request, config)
        return executor.executeWithRetry(ListPartsResponse::class.java)
    }

    fun putFile(
        business: String,
        targetBucket: AwsTargetBucket,
        objectKey: String,
        config: UserAgent,
        file: File,
        callback: ProgressCallback
    ): PutObjectResponse {
        // Reads the whole file into memory before sending. The MIME type comes from FileUtils2.
        return putObject(business, targetBucket, objectKey, config, file.readBytes(), FileUtils2.getMimeType(file), callback)
    }

    fun putObject(
        business: String,
        targetBucket: AwsTargetBucket,
        objectKey: String,
        config: UserAgent,
        fileBytes: ByteArray,
        mimeType: String,
        callback: ProgressCallback
    ): PutObjectResponse {
        LogPublisher.instance.logInfo(business, "AwsRepo", "putObject, file length: ${fileBytes.size}")

        val parameters = hashMapOf<String, String>()

        // The whole object is sent in one chunk-encoded PUT, with the MIME type as Content-Type.
        val request = buildRequest(config, targetBucket, objectKey, "PUT", fileBytes.size.toLong(), parameters, mimeType, chunkEncoding = true)

        request.setBody(ReplayableStream.fromBytes(fileBytes))

        val executor = AwsRequestExecutor.newExecutor(request, config)
        val response = executor.executeWithRetry(PutObjectResponse::class.java, callback)

        // The check runs only when an ETag is returned. It compares the ETag, ignoring case, with
        // the Base64 form of the MD5 of the bytes just sent.
        if (response.metadata.eTag != null &&
            !response.metadata.eTag
                .equals(ByteCodec.encodeBase64(ByteCodec.md5(fileBytes)), ignoreCase = true)
        ) {
            throw AwsClientException("Unable to verify integrity of data upload. Client calculated content hash didn't match hash calculated by Amazon AWS. You may need to delete the data stored in Amazon AWS.")
        }
        // A missing ETag is stored as an empty string, not null.
        response.eTag = response.metadata.eTag ?: ""

        return response
    }

    /**
     * Sends one part of a multipart upload, reading sliceSize bytes from inputStream under the
     * given partNumber.
     */
    fun uploadPart(
        business: String,
        targetBucket: AwsTargetBucket,
        objectKey: String,
        config: UserAgent,
        uploadId: String,
        inputStream: InputStream,
        sliceSize: Long,
        partNumber: Int,
        callback: ProgressCallback
    ): UploadPartResponse {
        val parameters = hashMapOf<String, String>()
        parameters["partNumber"] = partNumber.toString()
        parameters["uploadId"] = uploadId

        LogPublisher.instance.logInfo(business, "AwsRepo", "uploadPart $partNumber, uploadId: $uploadId")

        val request = buildRequest(config, targetBucket, objectKey, "PUT", sliceSize, parameters, chunkEncoding = true)

        // The MD5 is computed as the executor reads the stream, so the digest is only complete
        // after the request has run.
        val hashingInputStream = HashingInputStream(inputStream)

        request.setBody(ReplayStream(hashingInputStream))

        val executor = AwsRequestExecutor.newExecutor(request, config)
        val response = executor.executeWithRetry(UploadPartResponse::class.java, callback)

        val md5Hash = hashingInputStream.digest()

        // The ETag is decoded from hex into raw bytes. A decoding error is rethrown as
        // AwsClientException.
        val etagMd5: ByteArray? = try {
            response.metadata.eTag?.let {
                ByteCodec.decodeHex(it.toCharArray())
            }
        } catch (e: Exception) {
            throw AwsClientException("Unable to verify integrity of data upload: ${e.message}", e)
        }

        // A response with no ETag leaves etagMd5 null, and contentEquals then returns false, so
        // the part is rejected as unverified.
        if (!md5Hash.contentEquals(etagMd5)) {
            throw AwsClientException("Unable to verify integrity of data upload.  Client calculated content hash didn't match hash calculated by Amazon AWS. You may need to delete the data stored in Amazon AWS.")
        }
        response.eTag = response.metadata.eTag ?: ""
        // The part number is attached so that the caller can build the PartETag list for
        // completeMultipartUpload.
        response.partNumber = partNumber
        LogPublisher.instance.logInfo(business, "AwsRepo", "uploadPart $partNumber success")
        return response
    }
}
