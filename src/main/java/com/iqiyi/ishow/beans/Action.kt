/*
 * Pairs an action type string with a URL, and either may be null.
 */
package com.iqiyi.ishow.beans

data class Action(
        var actionType: String?,
        var url: String?
)
