/*
 * Gives a view an oval outline covering its full width and height, so a square view is clipped or
 * shadowed as a circle. When the view or the outline is null, nothing is set.
 */
package com.iqiyi.ishow.web.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

// 创建一个自定义的 OutlineProvider
class RedDotOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        view?.let {
                v ->
            outline?.setOval(0, 0, v.width, v.height)
        }
    }
}
