/*
 * Shows Singer items as SingerItemView rows through BaseRecyclerAdapter's create and bind hooks.
 * onCreateItem builds each row view in code from the parent's context. onBindItem passes the item
 * and the owning SingerListAdapter to the holder. The holder stores both and hands them, with its
 * adapter position, to the row view.
 */
package solratec.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.beans.solratec.Singer
import com.iqiyi.ishow.solratec.SingerItemView
import recycleradapter.BaseRecyclerAdapter
import solratec.SingerListAdapter

class SingerAdapter : BaseRecyclerAdapter<Singer, SingerAdapter.SingerViewHolder>() {


    override fun onBindItem(hd: SingerViewHolder, item: Singer) {
        // adapter must return a SingerListAdapter here; any other adapter type makes this
        // cast throw ClassCastException.
        hd.bindData(item, adapter as SingerListAdapter);


    }

    /**
     * The inflater is not used; the row view is built directly.
     */
    override fun onCreateItem(inflater: LayoutInflater, parent: ViewGroup): SingerViewHolder {

        val singerItem = SingerItemView(parent.context);
        return SingerViewHolder(singerItem);
    }

    class SingerViewHolder(itemView: SingerItemView) : RecyclerView.ViewHolder(itemView) {

        /**
         * These fields keep the values from the most recent bindData call for this holder.
         */
        var singer: Singer? = null
        var adapter: SingerListAdapter? = null;

        @SuppressLint("NewApi")
        fun bindData(singer: Singer, adapter: SingerListAdapter) {
            this.singer = singer;
            this.adapter = adapter;

            println("lee!! binddata " + adapterPosition + "  " + singer.nickName + "  " + singer.userList.size)
            (itemView as SingerItemView).bindData(singer, adapter, adapterPosition)
        }
    }


}
