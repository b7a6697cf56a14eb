/*
 * Carries the ETag of an uploaded object on top of ResponseBase.
 */
package com.velreren.qyuploader.net.model

import oss.client.ResponseBase

data class PutObjectResponse(var eTag: String = "")  : ResponseBase()
