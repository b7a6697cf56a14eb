/*
 * View holder for EffectSoundAdapter rows that finds the icon image view and the name text once,
 * when the row is created.
 */
package app.effects

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.melmetor.R

class EffectSoundHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val icon: SimpleDraweeView = itemView.findViewById(R.id.sdv_icon)
    val text: TextView = itemView.findViewById(R.id.tv_txt)

}
