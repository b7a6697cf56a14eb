/*
 * Search holder that sets the black search icon once, when it is constructed.
 */
package friendcard

import android.view.ViewGroup
import app.home.card2.SearchViewHolder
import com.iqiyi.melmetor.R

class SearchIconViewHolder(viewGroup: ViewGroup) : SearchViewHolder(viewGroup) {
    init {
        searchIcon.setImageResource(R.drawable.icon_search_black)
    }
}
