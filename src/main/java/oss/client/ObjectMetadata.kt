package oss.client

import java.util.Date

/**
 * Mutable holder where every field has a default, so it can be built empty and filled in later.
 * contentLength defaults to -1, not null, so check for a negative value before using it as a byte
 * count.
 */
class ObjectMetadata(
    var bosDebugId: String? = null,
    /**
     * 追加上传写入到Object的下一段内容启始位置。
     */
    var nextAppendOffset: Long? = null,
    /**
     * OSS 用来标记每一个请求的 ID。
     */
    var ossRequestId: String? = null,
    /**
     * 请求体的 SHA256。
     */
    var ossContentSha256: String? = null,
    /**
     * 指示消息内容在客户端如何显示。
     */
    var contentDisposition: String? = null,
    /**
     * 传输编码格式。
     */
    var transferEncoding: String? = null,
    /**
     * 内容编码格式。
     */
    var contentEncoding: String? = null,
    /**
     * HTTP 消息内容的长度（以字节为单位）。
     */
    var contentLength: Long = -1,
    /**
     * 资源的 Base64 编码的 128 位 MD5 摘要。
     */
    var contentMd5: String? = null,
    /**
     * 范围获取的字节范围。
     */
    var contentRange: String? = null,
    /**
     * 内容的媒体类型（ MIME 类型）。
     */
    var contentType: String? = null,
    /**
     * 操作发生的日期和时间。
     */
    var date: Date? = null,
    /**
     * 包含资源内容的散列以便执行有条件Get或Put。
     */
    var eTag: String? = null,
    var crc32: Long? = null,
    /**
     * 到期日期。
     */
    var expires: Date? = null,
    /**
     * 上次修改时间。
     */
    var lastModified: Date? = null,
    var server: String? = null,
    var location: String? = null
)
