/*
 * Draws a horizontal divider under every visible RecyclerView row except the bottom one, in a
 * colour read once at construction. Each line runs from a left inset, computed from
 * DelayedSender.dpToPx(72), to the row's right edge.
 */
package app.switchaccount

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import app.restrictions.PermissionChecker
import app.util.DelayedSender
import org.velreren.android.video.ui.account.R

class LineItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint()
    /**
     * The inset is worked out on the first draw and reused afterwards.
     */
    private val insetLazy = lazy { DelayedSender.dpToPx(getContext(), 72) }

    private fun getInset(): Float {
        return insetLazy.value
    }

    init {
        paint.color = PermissionChecker.getColor(context, R.color.base_line_CLR)
    }


    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        // The bound stops one short of childCount, so the lowest row gets no line. With 3
        // children, lines go under children 0 and 1; with 0 or 1 child the loop draws nothing.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val y = (child.top + child.height).toFloat()
            c.drawLine(getInset(), y, child.right.toFloat(), y, paint)
        }
    }

    fun getContext(): Context {
        return context
    }

}
