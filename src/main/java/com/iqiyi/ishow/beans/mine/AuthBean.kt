/*
 * Groups three AuthInfo records, one per identity kind, each null when its JSON key is absent.
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName

data class AuthBean(
    @SerializedName("ident_info")
    val identInfo: AuthInfo? = null,

    @SerializedName("pgc_ident_info")
    val pgcInfo: AuthInfo? = null,

    @SerializedName("user_ident_info")
    val userInfo: AuthInfo? = null)
