/*
 * Wraps the nullable pk_settlement_info object as a single Gson-mapped property.
 */
package com.iqiyi.ishow.beans.multiPlayer

import com.google.gson.annotations.SerializedName

data class PkSettlement(
    @SerializedName(value = "pk_settlement_info")
    var pkSettlementInfo: PkSettlementInfo? = null,
)
