/*
 * Routes clicks from three buttons of a LinearFunLayout. Two are forwarded to the layout's item
 * listener with a fixed index, and the third opens the layout's task action and sends an analytics
 * click.
 */
package live.ui

import android.view.View
import analytics.PingbackReporter
import app.action.ActionRouter
import app.common.util.ThrottledClickListener
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.live.view.LinearFunLayout

class FunLayoutClickListener(val layout: LinearFunLayout) : ThrottledClickListener() {
    override fun onSafeClick(v: View?) {
        when (v?.id) {
            R.id.btn_notify -> {
                // With no listener set on the layout the click is dropped; btn_notify maps to
                // index 0 and btn_distance to 1.
                val listener: LinearFunLayout.ItemClickListener = layout.itemClickListener ?: return
                listener.onItemClick(v, 0)
            }
            R.id.btn_distance -> {
                val listener: LinearFunLayout.ItemClickListener = layout.itemClickListener ?: return
                listener.onItemClick(v, 1)
            }
            R.id.btn_task -> {
                ActionRouter.getInstance().navigate(v.context, layout.taskAction)
                PingbackReporter.sendClick("liveset", "liveset_ckrw", "liveset_ckrw_task")
            }
        }
    }
}
