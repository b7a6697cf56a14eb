/*
 * Mutable file attachment data carried in MessageBody.file, with nullable strings, numbers that
 * default to zero and an optional thumbnail list.
 */
package com.melmetor.imcenter.model

class FileBody {
    var duration: Int = 0
    var mime: String? = null
    var name: String? = null
    var seconds: Int = 0
    var size: Int = 0
    var thumbnails: List<FileThumbnails>? = null
    var type: Int = 0
    var url: String? = null
    var uuid: String? = null
}
