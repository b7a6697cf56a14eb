/*
 * Shows a list of RankInfo rows, optionally preceded by a single header view. Once a header is
 * set, adapter position 0 belongs to the header and every data row is shifted down by one, and
 * getItemCount, getItemViewType and getDataPosition all apply that same offset. The header is
 * wrapped in an EmptyHolder and is never bound, while data rows are RankViewHolders bound with the
 * shared weekType.
 */
package pk.syradex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.beans.multiPlayer.RankInfo
import com.iqiyi.ishow.liveroom.R

class RankAdapter(
    var data: List<RankInfo>,
    var weekType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var headerView: View? = null

    fun setHeaderView(headerView: View) {
        this.headerView = headerView
        // The header takes position 0, so inserting at 0 shifts the existing rows down by one.
        notifyItemInserted(0)
    }

    fun getDataPosition(holder: RecyclerView.ViewHolder): Int {
        return if (headerView != null) {
            // With a header, a holder at layout position 3 maps to data index 2.
            holder.layoutPosition - 1
        } else {
            holder.layoutPosition
        }
    }

    override fun getItemCount(): Int {
        return if (headerView == null) {
            data.size
        } else {
            // For example, three data rows plus a header give four items.
            data.size + 1
        }
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val dataPos = getDataPosition(vh)
        // dataPos is computed before this check, so for the header it would be -1, and returning
        // here keeps it from being used to index data.
        if (null != headerView && getItemViewType(position) == 0) {
            return
        }
        if (vh is RankViewHolder) {
            vh.bind(data[dataPos], weekType)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (null != headerView && viewType == 0) {
            // Only one header view exists, so this holder wraps that same view instance.
            return EmptyHolder(headerView!!)
        }
        val itemView = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.layout_pk_syradex,
            viewGroup,
            false
        )
        return RankViewHolder(itemView)
    }

    override fun getItemViewType(position: Int): Int {
        if (headerView == null) {
            // Without a header every position gets its own view type, and because none of them
            // equals 0 except position 0, that row still gets a RankViewHolder, since the header
            // branch in onCreateViewHolder requires a header.
            return position
        }
        return if (position == 0) {
            0
        } else {
            1
        }
    }
}
