/*
 * Renders a playlist of SongInfo rows in one of two modes and forwards row actions to a
 * SongActionListener. Mode 1 shows a radio-style select icon driven by isDownloaded; any other
 * mode shows the row number and a delete icon. setSongs replaces the list wholesale, and both it
 * and setMode redraw every row. Outside mode 1 the playing song gets an animated flag and the
 * secondary text colour.
 */
package app.songlist

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.melmetor.R
import androidx.core.content.ContextCompat
import image3.ImageHelper
import image3.ImageOptions
import liveshow.SongInfo

/**
 * 播放列表适配器
 */
class SongListAdapter2(
    internal var mode: Int,
    private val listener: SongActionListener,
) : RecyclerView.Adapter<SongListAdapter2.SongViewHolder>() {

    /**
     * The adapter owns this list; setSongs copies entries into it rather than keeping the caller's
     * list.
     */
    val songs: MutableList<SongInfo> = mutableListOf()

    @SuppressLint("NotifyDataSetChanged")
    fun setSongs(songList: List<SongInfo>) {
        songs.clear()
        songs.addAll(songList)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setMode(newType: Int) {
        mode = newType
        notifyDataSetChanged()
    }

    /**
     * Relies on SongInfo equality and returns -1 when the song is not in the list.
     */
    fun indexOfSong(songInfo: SongInfo): Int {
        return songs.indexOf(songInfo)
    }

    override fun getItemCount(): Int {
        return songs.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_song_list, parent, false)
        return SongViewHolder(view)
    }

    override fun onBindViewHolder(holder: SongViewHolder, position: Int) {
        val song = songs[position]
        if (mode == 1) {
            // 显示选择图标，隐藏序号和删除按钮
            holder.selectIcon.visibility = View.VISIBLE
            holder.numberText.visibility = View.GONE
            holder.deleteIcon.visibility = View.GONE
            holder.selectIcon.setImageResource(if (song.isDownloaded) R.drawable.ic_radiobutton_checked else R.drawable.ic_radiobutton_unchecked)
            holder.selectIcon.setOnClickListener { onSelectClick(song, it) }
        } else {
            // 显示序号和删除按钮
            holder.selectIcon.visibility = View.GONE
            holder.numberText.visibility = View.VISIBLE
            holder.deleteIcon.visibility = View.VISIBLE
            // A recycled holder may still carry a select listener from mode 1, so it is cleared
            // here.
            holder.selectIcon.setOnClickListener(null)
        }
        holder.nameText.text = song.name ?: ""
        // For example, artist "A" with desc "live" gives "A (live)", while a null or empty desc
        // gives just "A".
        val artistText = if (song.desc.isNullOrEmpty()) {
            song.artist ?: ""
        } else {
            "${song.artist ?: ""} (${song.desc})"
        }
        holder.descText.text = artistText
        // Mode 1 never shows the playing flag, even for the song that is playing.
        if (song.isPlaying && this@SongListAdapter2.mode != 1) {
            // 显示正在播放标识
            holder.playingFlag.visibility = View.VISIBLE
            ImageHelper.displayUrlWithOptions(
                holder.playingFlag,
                "https://cdn.example/fix/sc/audio_music_playing.webp",
                ImageOptions.ImageOptionsBuilder()
                    .setFadeDirection(true)
                    .setAutoPlayEnabled(true)
                    .build(),
            )
            holder.nameText.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.app_text_secondary_color))
        } else {
            // 隐藏正在播放
            holder.playingFlag.visibility = View.GONE
            // 黑色
            holder.nameText.setTextColor(Color.BLACK)
        }
        // The playing song shows no number; every other song shows its 1-based position, so
        // position 0 shows "1".
        holder.numberText.text = if (song.isPlaying) "" else (position + 1).toString()
        // Listeners are reset on every bind so that a recycled holder always acts on its current
        // song.
        holder.deleteIcon.setOnClickListener { onRemoveClick(song, it) }
        holder.itemView.setOnClickListener { onItemClick(song, this@SongListAdapter2, it) }
    }

    class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectIcon: ImageView = itemView.findViewById(R.id.iv_song_select)
        val numberText: TextView = itemView.findViewById(R.id.tv_no)
        val deleteIcon: ImageView = itemView.findViewById(R.id.song_delete)
        val nameText: TextView = itemView.findViewById(R.id.song_name)
        val descText: TextView = itemView.findViewById(R.id.song_desc)
        val playingFlag: SimpleDraweeView = itemView.findViewById(R.id.playing_flag)
    }

    private fun onSelectClick(song: SongInfo, view: View) {
        listener.onSongPlay(song)
    }

    private fun onRemoveClick(song: SongInfo, view: View) {
        listener.onSongMove(song)
    }

    /**
     * Row taps are ignored for the playing song and in mode 1; otherwise the song is passed to
     * onSongRemove.
     */
    private fun onItemClick(song: SongInfo, adapter: SongListAdapter2, view: View) {
        if (song.isPlaying || adapter.mode == 1) {
            return
        }
        listener.onSongRemove(song)
    }
}
