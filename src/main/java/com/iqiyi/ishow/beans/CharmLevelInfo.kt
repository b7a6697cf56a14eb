/*
 * Holds one optional Action, which may be null.
 */
package com.iqiyi.ishow.beans

data class CharmLevelInfo(
        var action: Action?
)
