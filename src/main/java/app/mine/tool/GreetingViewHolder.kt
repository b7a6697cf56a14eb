/*
 * Fills one row from a NewBieUserInfo: avatar, sex icon, name, charm icon, signature and a
 * greeting button. Clicking the button passes the user's id to the callback. The views are looked
 * up once at construction, and bindItem rewrites every one of them on each bind.
 */
package app.mine.tool

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.chathost.NewBieUserInfo
import com.iqiyi.ishow.liveroom.R
import app.adapter2.ItemViewHolder
import image3.ImageHelper

class GreetingViewHolder(val rootView : View, val greetingText : String, val adapter: GreetingAdapter,
                         val callback : (String?) -> Unit) : ItemViewHolder<GreetingAdapter, NewBieUserInfo>(rootView, adapter) {

    var avatarView : SimpleDraweeView = itemView.findViewById(R.id.icon_head)
    var sexIcon : ImageView = itemView.findViewById(R.id.sex_iv)
    var nameView : TextView = itemView.findViewById(R.id.name_tv)
    var levelIcon : SimpleDraweeView = itemView.findViewById(R.id.level_iv)
    var levelDescView : TextView = itemView.findViewById(R.id.level_dec_tv)
    var greetingView : TextView = itemView.findViewById(R.id.tv_greeting)
    override fun bindItem(item: NewBieUserInfo?, pos: Int) {
        super.bindItem(item, pos)

        // Only sex 1 shows the male icon; any other value, or a null item, shows the female icon.
        sexIcon.setImageResource(if (item != null && 1 == item.sex) R.drawable.ic_follow_male else R.drawable.ic_follow_female)
        ImageHelper.displayUrl(avatarView, item?.userIcon)
        nameView.setText(item?.nickName)
        ImageHelper.displayUrl(levelIcon, item?.charmIcon)
        levelDescView.setText(item?.signature)

        greetingView.setText(greetingText)
        // The listener is replaced on every bind, so a click reports the item bound last; a null
        // item sends a null id.
        greetingView.setOnClickListener {  callback.invoke(item?.userId) }
    }
}
