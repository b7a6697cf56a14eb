/*
 * Looks up the title, charge and detail views once when the row is created; BtnTextAdapter sets
 * their text and listeners on each bind.
 */
package app.mine

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.base2.ActionViewHolder
import com.iqiyi.ishow.beans.mine.BtnTextItem
import com.iqiyi.ishow.liveroom.R.id as ViewIds

class BtnTextViewHolder(view: View) : ActionViewHolder<BtnTextItem>(view) {
    val chargeButton: AppCompatTextView
    val detailButton: AppCompatTextView
    val titleView: AppCompatTextView

    init {
        titleView = view.findViewById(ViewIds.tv_title)
        chargeButton = view.findViewById(ViewIds.btn_charge)
        detailButton = view.findViewById(ViewIds.btn_detail)
    }
}
