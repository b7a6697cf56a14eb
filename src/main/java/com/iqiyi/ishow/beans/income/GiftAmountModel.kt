/*
 * Holds one page of gift items with their total value as text.
 */
package com.iqiyi.ishow.beans.income

import com.iqiyi.ishow.beans.PageInfo

data class GiftAmountModel(
    val items: List<GiftItem>?,
    val total_value: String = "",
    val page_info: PageInfo?
)
