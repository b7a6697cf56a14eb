/*
 * Turns chat messages into rows built by ZendaVoView, and reuses a recycled row's holder through
 * the speak_danmu_tag tag that ZendaVoView sets on its root. It accepts every message and channel
 * and reports view type 0 for both. It lists no types and returns channel views unchanged.
 */
package app.zendavo

import android.content.Context
import android.view.View
import app.chat.ChatChannel
import com.iqiyi.ishow.beans.chat.IQXChatMessage
import com.iqiyi.ishow.liveroom.danmu.DanmuListener
import com.iqiyi.melmetor.R
import liveroom.chat.ChatItemHandler
import liveroom.chat.ChatItemViewHolder

class ZendaVoFactory(private val context: Context, private val iDanmuView: DanmuListener) :
    ChatItemHandler {

    override fun getViewType(message: IQXChatMessage<*>?): Int {
        return 0
    }

    override fun isSupported(item: IQXChatMessage<*>?): Boolean {
        return true
    }

    override fun bindView(message: IQXChatMessage<*>?, convertView: View?): View? {
        val viewHolder: ChatItemViewHolder? = if (convertView == null) {
            ZendaVoView(context, iDanmuView)
        } else {
            // If a recycled view has no ChatItemViewHolder under this tag, viewHolder is null and
            // bindView returns null.
            convertView.getTag(R.id.speak_danmu_tag) as? ChatItemViewHolder
        }
        if (viewHolder != null) {
            viewHolder.bindMessage(message)
            return viewHolder.rootView
        }
        return null
    }

    override fun getChannelViewType(message: ChatChannel?): Int {
        return 0
    }

    override fun bindChannelView(message: ChatChannel?, view: View?): View? {
        return view
    }

    override fun isChannelSupported(message: ChatChannel?): Boolean {
        return true
    }

    override fun getTypes(): IntArray {
        return IntArray(0)
    }
}
