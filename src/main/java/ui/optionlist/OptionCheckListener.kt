/*
 * Callback for a row's switch toggle, given its holder, item and new state.
 */
package ui.optionlist

import androidx.recyclerview.widget.RecyclerView

fun interface OptionCheckListener {

    fun onOptionChecked(viewHolder: RecyclerView.ViewHolder, item: OptionItem, checked: Boolean)

}
