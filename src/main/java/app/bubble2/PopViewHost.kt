/*
 * Supplies a context, a view built from a PlayConfigEntity.PopMsg, and optional mic and gift
 * views.
 */
package app.bubble2

import android.content.Context
import android.view.View
import com.iqiyi.ishow.beans.PlayConfigEntity

interface PopViewHost {
    fun createPopView(popMsg: PlayConfigEntity.PopMsg): View
    val context: Context
    fun getMicButton(): View?
    val giftView: View?
}
