/*
 * Inflates one match danmu row and fills it from a message whose opInfo is a MatchUserInfo. The
 * row shows two avatars loaded by URL, with the default avatar as placeholder, and a text line
 * built from matchTimeLocal. The root view carries this holder as a tag, so ZendaVoFactory can
 * reuse it for a recycled row.
 */
package app.zendavo

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import app.chat.ChatChannel
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.chat.IQXChatMessage
import com.iqiyi.ishow.liveroom.danmu.DanmuListener
import com.iqiyi.melmetor.R
import image3.ImageHelper
import image3.ImageOptions
import liveroom.chat.ChatItemViewHolder
import match.chat.MatchUserInfo

class ZendaVoView(private val context: Context, private val iDanmuView: DanmuListener) :
    ChatItemViewHolder() {

    /**
     * This block must stay above the field declarations. Kotlin runs initializers in textual
     * order, and the findViewById calls below need rootView to be set already.
     */
    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_tdqy_match_danmu_item, null)
        rootView.setTag(R.id.speak_danmu_tag, this)
    }

    private val maleAvatar: SimpleDraweeView = rootView.findViewById(R.id.sdv_male)
    private val femaleAvatar: SimpleDraweeView = rootView.findViewById(R.id.sdv_female)
    private val infoText: TextView = rootView.findViewById(R.id.tv_text)

    override fun bindMessage(message: IQXChatMessage<*>?) {
        val info = message?.opInfo
        // For any other opInfo type the row is left as it was, so a recycled row keeps its
        // previous avatars and text.
        if (info is MatchUserInfo) {
            val options = ImageOptions.ImageOptionsBuilder().run {
                setPlaceholderResId(R.drawable.icon_user_default_avatar)
                setDisplayDelay(R.drawable.icon_user_default_avatar)
                build()
            }
            ImageHelper.displayUrlWithOptions(maleAvatar, info.maleAvatar, options)
            ImageHelper.displayUrlWithOptions(femaleAvatar, info.femaleAvatar, options)
            infoText.text = "${info.matchTimeLocal}s前配对成功"
            // The tag is also set when the view is created. ZendaVoFactory reads it to reuse
            // this holder for a recycled view.
            rootView.setTag(R.id.speak_danmu_tag, this)
        }
    }

    override fun bindChannel(message: ChatChannel?) {
    }
}
