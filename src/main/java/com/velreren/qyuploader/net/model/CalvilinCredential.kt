package com.velreren.qyuploader.net.model

import com.google.gson.annotations.SerializedName

/**
 * Access token bean
 */
data class CalvilinCredential(
    @SerializedName("access_token")
    var accessToken: String,
)
