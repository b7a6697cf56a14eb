/*
 * Holds the multipart upload id, which is null until set.
 */
package com.velreren.qyuploader.net.model

import oss.client.ResponseBase

data class InitiateMultipartUploadResponse(var uploadId: String? = null): ResponseBase()
