/*
 * Holds a row's title, subtitle and switch views, each looked up by id once when the holder is
 * created and then reused on every bind.
 */
package ui.optionlist

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.view.SwitchButton

class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleView: AppCompatTextView = view.findViewById(R.id.tv_title)
    val subtitleView: AppCompatTextView = view.findViewById(R.id.tv_sub_title)
    val switchView: SwitchButton = view.findViewById(R.id.switch_btn)

}
