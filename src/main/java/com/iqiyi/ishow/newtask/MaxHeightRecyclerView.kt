/*
 * A RecyclerView that measures normally and then clips its measured height to maxHeight, keeping
 * the measured width.
 */
package com.iqiyi.ishow.newtask

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    // Height limit in pixels; values below 1 disable the limit
    var maxHeight = 0

    public override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        val height = measuredHeight
        // With maxHeight 400 and a measured height of 600, the height becomes 400, while a
        // measured height of 300 stays as it is.
        if (maxHeight in 1..height) {
            setMeasuredDimension(measuredWidth, maxHeight)
        }
    }
}
