/*
 * Paging values from a list response. page has no SerializedName, so it maps to the key "page".
 */
package com.iqiyi.ishow.beans.mine

import com.google.gson.annotations.SerializedName

class PageInfo(
        @SerializedName("total_page")
        var totalPage: Int = 0,
        var page: Int = 0,
        @SerializedName("page_size")
        var pageSize: Int = 0
)
