/*
 * Base row holder; its bind does nothing, which suits rows without data.
 */
package pk.syradex

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class SearchBaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bind(result: SearchResult) {

    }

}
