/*
 * Gson-mapped storage credential: access key id, secret access key, session token and an
 * expire_time value.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

/**
 * No field has a default, so code that builds one must supply all four.
 */
data class OssCredential (

    @SerializedName("access_key_id")
    var accessKeyId: String,

    @SerializedName("expire_time")
    var expireTime: Long,

    @SerializedName("secret_access_key")
    var secretAccessKey: String,

    @SerializedName("session_token")
    var sessionToken: String

)
