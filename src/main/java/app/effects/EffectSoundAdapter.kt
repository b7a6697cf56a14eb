/*
 * Shows EffectSound entries in a RecyclerView, each row with its name and icon, and reports taps
 * to the constructor callback. setSounds replaces the whole list and redraws every row.
 * onBindViewHolder reads the item at the bound position and sets a click that passes that position
 * and item.
 */
package app.effects

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.model.EffectSound
import image3.ImageHelper

class EffectSoundAdapter(private val clickListener: (Int, EffectSound) -> Unit) : RecyclerView.Adapter<EffectSoundHolder>() {

    /**
     * setSounds copies the entries into this list, so later changes to the caller's list do not
     * show here.
     */
    private val sounds = mutableListOf<EffectSound>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectSoundHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_sound_list, parent, false)
        val holder = EffectSoundHolder(itemView)

        return holder
    }

    override fun onBindViewHolder(holder: EffectSoundHolder, position: Int) {
        val soundInfo = sounds[position]
        holder.apply {
            this.text.text = soundInfo.name
            ImageHelper.displayUrl(this.icon, soundInfo.icon)
            itemView.setOnClickListener {
                clickListener(position, soundInfo)
            }
        }
    }

    override fun getItemCount() = sounds.size

    fun setSounds(soundList: List<EffectSound>) {
        sounds.clear()
        sounds.addAll(soundList)
        notifyDataSetChanged()
    }

}
