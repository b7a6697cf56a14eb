/*
 * Data holder wrapping one nullable is_hitting string field.
 */
package com.iqiyi.ishow.beans.calritec

data class HittingModel(
    val is_hitting:String?
)
