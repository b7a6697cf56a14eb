/*
 * Fills the EmptyVideoItem footer slot with a bare View whose layout params are MATCH_PARENT in
 * both directions and which holds no content; binding does no work because there is nothing to
 * show.
 */
package ui.comment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.iqiyi.ishow.beans.comment.EmptyVideoItem
import com.iqiyi.ishow.comment.holder.SimpleCommentVH
import nk0.com1

open class EmptyVideoAdapter : com1<EmptyVideoItem, SimpleCommentVH>() {
    override fun f(inflater: LayoutInflater, parent: ViewGroup): SimpleCommentVH {
        val view = View(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return SimpleCommentVH(view)
    }

    override fun d(holder: SimpleCommentVH, item: EmptyVideoItem) {

    }

}
