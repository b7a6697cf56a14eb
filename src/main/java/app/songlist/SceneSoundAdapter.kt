/*
 * Shows a fixed list of SceneSound items, binding each row through SoundViewHolder and passing
 * taps to onSelect. Selection state lives on the items themselves: selectPreset rewrites isSelect
 * on every sound and then redraws the whole list.
 */
package app.songlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.melmetor.R

/**
 * 背景音等列表
 */
class SceneSoundAdapter(
    private val sounds: List<SceneSound>,
    private val onSelect: (SceneSound) -> Unit,
) : RecyclerView.Adapter<SoundViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoundViewHolder {
        return LayoutInflater.from(parent.context).run {
            val view = inflate(R.layout.item_song_scene_sound_list, parent, false)
            SoundViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return sounds.size
    }

    override fun onBindViewHolder(holder: SoundViewHolder, position: Int) {
        val sound = sounds[position]
        holder.bind(sound)
        holder.itemView.setOnClickListener {
            onSelect(sound)
        }
    }

    fun selectPreset(preset: Int) {
        for (sound in sounds) {
            // Only sounds whose preset equals the argument become selected; if none match, every
            // sound ends up cleared.
            sound.isSelect = sound.preset == preset
        }
        notifyDataSetChanged()
    }
}
