/*
 * Binds an ActionMapItem to a RecyclerView row and, on a throttled click, sends that item's action
 * string to ActionRouter. The item is read from the mutable item field at click time, so a null
 * item makes the click do nothing.
 */
package app.base2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.action.ActionRouter
import app.analytics.Analytics
import app.common.util.ThrottledClickListener
import com.iqiyi.ishow.beans.base.ActionMapItem
import com.iqiyi.ishow.core.aroute.bean.RouteParam

open class ActionViewHolder<T : ActionMapItem> : RecyclerView.ViewHolder {
    var item: T? = null

    constructor(view: View) : super(view) {}

    val clickListener = object : ThrottledClickListener() {

        override fun onSafeClick(v: View?) {
            // Copies the field into a local so the null check still covers the callback below,
            // even if the holder is rebound later.
            val item: T? = this@ActionViewHolder.item
            if (item != null) {
                ActionRouter.getInstance()
                    .handleAction(
                        v?.context,
                        item.getActionAsString(),
                        object : ActionRouter.ActionCallback2 {
                            override fun beforeRoute() = false

                            override fun afterRoute(routeParam: RouteParam?): Boolean {
                                // Tracking fires when any one of rpage, block or rseat is
                                // non-empty. Both branches return false from afterRoute.
                                if ((item.rseat.isNullOrEmpty()
                                            && item.block.isNullOrEmpty()
                                            && item.rpage.isNullOrEmpty()
                                            )
                                ) {
                                    return false
                                }
                                Analytics.trackClick(item.rpage, item.block, item.rseat)
                                return false
                            }
                        }
                    )
            }
        }
    }
}
