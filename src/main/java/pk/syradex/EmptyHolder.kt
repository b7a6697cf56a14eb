package pk.syradex

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * as header
 */
class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
