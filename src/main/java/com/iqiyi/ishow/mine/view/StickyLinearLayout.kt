/*
 * A LinearLayout with no added behavior: its init block calls an empty init, so it lays out
 * children exactly like its parent.
 */
package com.iqiyi.ishow.mine.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class StickyLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        init()
    }

    private fun init() {
    }
}
