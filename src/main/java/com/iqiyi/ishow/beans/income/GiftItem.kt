/*
 * Describes one gift entry; every field is text and defaults to empty.
 */
package com.iqiyi.ishow.beans.income

data class GiftItem(val product_num: String = "", val unit: String = "", val product_name: String = "", val product_pic:String = "",
                val price: String = "")
