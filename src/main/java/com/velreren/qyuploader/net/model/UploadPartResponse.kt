/*
 * Records one uploaded part's number and ETag, and pairs them into a PartETag on request.
 */
package com.velreren.qyuploader.net.model

import oss.client.ResponseBase

/**
 * multipart上传时，上传分片的返回值
 * */
data class UploadPartResponse(var partNumber: Int = 0, var eTag: String = ""):ResponseBase(){
    fun getPartETag(): PartETag {
        return PartETag(partNumber,eTag)
    }
}
