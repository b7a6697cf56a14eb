/*
 * Gson-mapped pair of a fallback string and a token, both non-nullable.
 */
package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

data class SecureVerificationInfo(
        @SerializedName("fallback")
        var fallback: String,
        @SerializedName("token")
        var token: String
)
