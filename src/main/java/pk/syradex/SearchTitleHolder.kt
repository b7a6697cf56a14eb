/*
 * Section title row whose root view must be a TextView; bind shows the payload only when it is a
 * String.
 */
package pk.syradex

import android.view.View
import android.widget.TextView

class SearchTitleHolder(itemView: View) : SearchBaseHolder(itemView) {

    val textView = itemView as TextView


    override fun bind(result: SearchResult) {
        (result.data as? String)?.let {
            textView.text = it
        }

    }


}
