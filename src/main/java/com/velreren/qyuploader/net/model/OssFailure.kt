/*
 * Holds an OSS error's code, message and request id, each defaulting to empty.
 */
package com.velreren.qyuploader.net.model

data class OssFailure(
    var code: String = "",
    var message: String = "",
    var requestId: String = "",
)
