/*
 * Subclass of CallSexView that relabels the sex selector after the parent has updated it.
 */
package com.iqiyi.melmetor.friend.widget

import android.content.Context
import android.util.AttributeSet
import com.iqiyi.ishow.card.view.CallSexView

class SexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : CallSexView(context, attrs, defStyle) {
    override fun setSexSelectView(bUpArrow: Boolean) {
        super.setSexSelectView(bUpArrow)
        // curSex 0 shows 全部 (all), 1 shows 男 (male), and any other value shows 女 (female); this
        // runs after super, so this text replaces whatever the parent set.
        sexText.text = when (curSex) {
            0 -> {
                "全部"
            }
            1 -> {
                "男"
            }
            else -> {
                "女"
            }
        }
    }
}
