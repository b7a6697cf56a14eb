/*
 * Describes one drag item by URL, path and size plus an optional mask resource; the secondary
 * constructors preset the picture, mask-only and cover-with-video forms.
 */
package com.iqiyi.ishow.beans.calritec

import com.iqiyi.ishow.qxcommon.R

data class NinePicModel(val imgUrl: String, val path: String, val width: Int, val height: Int, val maskResId: Int = 0, var type: Int = 0, var editable: Boolean = true) : DragItem(false) {

    constructor(picPath: String, width: Int, height: Int) : this(picPath, picPath, width, height, 0)
    constructor(maskResId: Int, width: Int, height: Int) : this("", "", width, height, maskResId)
    constructor(coverPath: String, videoPath: String, width: Int, height: Int) : this(coverPath, videoPath, width, height, 0, editable = false)

    /**
     * Zero or a negative value means no mask, so callers get the transparent color instead.
     */
    fun getMaskId(): Int {
        if (maskResId <= 0) return R.color.transparent
        return maskResId
    }
}
