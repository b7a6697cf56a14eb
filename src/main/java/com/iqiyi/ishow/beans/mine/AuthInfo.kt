/*
 * Holds one verification state with its detail text and action type.
 */
package com.iqiyi.ishow.beans.mine

data class AuthInfo(
    val progress: String="",
    val detail: String="",
    val actionType:String = ""
) {
    /**
     * The codes are Strings, the same type as progress, so progress can be compared to them
     * directly.
     */
    companion object {

        /**
         * 审核中
         */
        const val P_REVIEWING = "1"

        /**
         * 已通过
         */
        const val P_VERIFIED = "2"

        /**
         * 未通过
         */
        const val P_REFUSED = "3"
    }
}
