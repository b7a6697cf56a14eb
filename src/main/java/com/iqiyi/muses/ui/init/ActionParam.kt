/*
 * Serializable record that pairs a page id and a navigation step with an optional string payload,
 * which is empty by default.
 */
package com.iqiyi.muses.ui.init

import androidx.annotation.Keep
import muses.launcher.NavigationStep
import muses.launcher.PageId
import java.io.Serializable

@Keep
data class ActionParam(
    var pageId: PageId,
    var clickName: NavigationStep,
    var data: String = "",
) : Serializable
