/*
 * Holds the views of one scene sound row and fills them from a SceneSound: the selection
 * background is visible only while isSelect is set, the cover loads from picUrl, and the label
 * shows text.
 */
package app.songlist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.melmetor.R
import image3.ImageHelper

/**
 * 声音列表项目
 */
class SoundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val selectedBg: View = itemView.findViewById(R.id.view_selected_bg)
    val cover: SimpleDraweeView = itemView.findViewById(R.id.sdv_pic)
    val text: TextView = itemView.findViewById(R.id.tv_text)

    fun bind(sound: SceneSound) {
        if (sound.isSelect) {
            selectedBg.visibility = View.VISIBLE
        } else {
            selectedBg.visibility = View.GONE
        }
        ImageHelper.displayUrl(cover, sound.picUrl)
        text.text = sound.text
    }
}
