/*
 * Adapts a list of SongInfo to rows that show the song's name, an artist line and a radio icon
 * reflecting isSelected. A tap on the icon is handed to the owner's callback without changing any
 * state itself. The owner flips the flag and asks for a refresh.
 */
package app.songlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.melmetor.R
import liveshow.SongInfo

class SongListAdapter(val selectBlock: (SongInfo) -> Unit) :
    RecyclerView.Adapter<SongListAdapter.SongViewHolder>() {
    /**
     * The adapter's own copy of the rows; it is only replaced wholesale by setSongs.
     */
    val songs = mutableListOf<SongInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_song_added, parent, false)
        return SongViewHolder(view)
    }

    override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
        val song = songs[position]
        holder.nameView.text = song.name ?: ""
        // An artist "A" with desc "live" shows "A (live)". An empty desc shows just "A". A null
        // artist with desc "live" shows " (live)".
        holder.descView.text = if (song.desc.isNullOrEmpty()) (song.artist?:"") else "${song.artist?:""} (${song.desc})"
        holder.selectView.setImageResource(if(song.isSelected) R.drawable.ic_radiobutton_checked else R.drawable.ic_radiobutton_unchecked)
        // Only the radio icon takes clicks, not the whole row. The bound SongInfo object itself is
        // passed on, so changes the callback makes to it show on the next bind.
        holder.selectView.setOnClickListener {
            onItemClick(song, it)
        }
    }

    override fun getItemCount(): Int {
        return songs.size
    }

    /**
     * Copies the elements into the adapter's own list and redraws every row.
     */
    fun setSongs(sonList: List<SongInfo>) {
        songs.clear()
        songs.addAll(sonList)
        notifyDataSetChanged()
    }

    fun onItemClick(songInfo: SongInfo, view: View) {
        selectBlock(songInfo)
    }

    class SongViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.song_name)
        val descView: TextView = itemView.findViewById(R.id.song_desc)
        val selectView: ImageView = itemView.findViewById(R.id.song_select)
    }
}
