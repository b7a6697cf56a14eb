/*
 * Gson-mapped access token and its expired_in value, defaulting to an empty string and zero.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

data class OpenApiToken (
    @SerializedName("access_token")
    val accessToken: String = "",
    @SerializedName("expired_in")
    val expireIn: Long = 0
)
