/*
 * Stores and looks up a view's StyleRenderRecord under a dedicated keyed view tag, and exposes one
 * shared fixed-size executor.
 */
package render2

import android.view.View
import com.velreren.qyui.R
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object RenderRecordUtil {

    @JvmField
    val renderTagKey: Int = R.id.view_render

    /**
     * Core and maximum pool sizes are both 2 and the queue is unbounded, so at most two tasks run
     * at once and the rest wait.
     */
    @JvmField
    val renderExecutor: ExecutorService = ThreadPoolExecutor(
        2, 2, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue()
    )

    /**
     * Returns the StyleRenderRecord bound to the view, or null if there is none.
     */
    @JvmStatic
    fun getRecord(view: View?): StyleRenderRecord? {
        if (view == null) {
            return null
        }
        // Any other object under the key gives null rather than a cast failure.
        val tag: Any? = view.getTag(renderTagKey)
        return if (tag is StyleRenderRecord) tag else null
    }

    @JvmStatic
    fun setRecord(target: View, recoder: StyleRenderRecord) {
        // bindToView may also put the record in the view's plain tag, so a record can sit under
        // both tags.
        recoder.bindToView(target)
        target.setTag(renderTagKey, recoder)
    }
}
