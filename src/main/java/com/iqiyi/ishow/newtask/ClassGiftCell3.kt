/*
 * A plain vertical cell that inflates view_class_gift_cell3 and binds its gift image, name and
 * count views. Those fields are private and nothing here writes to them, so the cell shows
 * whatever the layout itself defines.
 */
package com.iqiyi.ishow.newtask

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.R

class ClassGiftCell3 @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var giftImg: SimpleDraweeView
    private lateinit var nameText: TextView
    private lateinit var numText: TextView

    init {
        inflate(context, R.layout.view_class_gift_cell3, this)
        orientation = VERTICAL
        giftImg = findViewById(R.id.img_class_gift)
        nameText = findViewById(R.id.txt_gift_name)
        numText = findViewById(R.id.txt_gift_num)
    }
}
