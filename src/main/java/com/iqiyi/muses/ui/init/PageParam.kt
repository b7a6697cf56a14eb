/*
 * Sealed family of serializable page inputs in which each subclass fixes its own pageId through
 * the superclass constructor. Callers can branch on the subtype or just read pageId.
 */
package com.iqiyi.muses.ui.init

import androidx.annotation.Keep
import java.io.Serializable
import muses.launcher.EditorMode
import muses.launcher.PageId

/**
 * @description: Page 入参　对应 各标准页面的入参
 */
@Keep
sealed class PageParam(var pageId: PageId) : Serializable {
    /**
     * By default one to unlimited items are allowed, with a minimum duration of 3_000 and
     * Int.MAX_VALUE as the open upper bound.
     */
    data class SelectVideo(
        var minNum: Int = 1,
        var maxNum: Int = Int.MAX_VALUE,
        var minDuration: Int = 3_000,
        var maxDuration: Int = Int.MAX_VALUE
    ) : PageParam(PageId.SELECT_VIDEO)

    data class SelectCover(
        var videoPath: String = "",
        var publishType: EditorMode = EditorMode.VIDEO,
        var coverConfig: CoverConfig = CoverConfig(),
        var showVideoTab: Boolean = true,
        var showImageTab: Boolean = true
    ) : PageParam(PageId.SELECT_COVER)
    
    data class PublishVideo(
        var videoPath: String = "",
        var publishType: EditorMode = EditorMode.VIDEO,
        var coverConfig: CoverConfig = CoverConfig(),
        var uploadKey: String = "",
    ) : PageParam(PageId.PUBLISH_VIDEO)
}
