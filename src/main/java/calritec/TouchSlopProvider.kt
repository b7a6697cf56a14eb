/*
 * Returns the system's scaled touch slop in pixels for the layout's context, read on every call.
 */
package calritec

import android.view.ViewConfiguration
import com.iqiyi.ishow.calritec.view.PubEditLayout

class TouchSlopProvider(private val layout: PubEditLayout) : () -> Int {
    override fun invoke(): Int {
        return ViewConfiguration.get(layout.context).scaledTouchSlop
    }
}
