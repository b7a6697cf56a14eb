/*
 * Gson-mapped paging metadata in which every count, including page and page size, arrives as a
 * String.
 */
package com.iqiyi.ishow.beans

import com.google.gson.annotations.SerializedName

data class RecPageInfo(
    @SerializedName("total_page")
    var total_page: String,
    @SerializedName("total")
    var total: String,
    @SerializedName("page")
    var page: String,
    @SerializedName("page_size")
    var page_size: String

)
