/*
 * Holds one optional Action, which may be null.
 */
package com.iqiyi.ishow.beans

data class GuardInfo(
        var action: Action?
)
