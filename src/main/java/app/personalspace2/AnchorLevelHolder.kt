/*
 * Binds the anchor-level row of a personal space list. findViews caches the title, icon and arrow
 * views, then bindData reads the level info from the PersonalSpaceBean passed as obj, loads its
 * icon and, only when an action exists, shows the arrow and makes the whole row clickable. The
 * bound level info is stored on the holder so the companion click handler can read it from there.
 * bindData returns without touching any view when the info or its icon is missing.
 */
package app.personalspace2

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.NewAnchorLevelInfo
import com.iqiyi.ishow.beans.personalspace.PersonalDataBean
import com.iqiyi.ishow.beans.personalspace.PersonalSpaceBean
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.WebIntent
import com.iqiyi.ishow.liveroom.R
import analytics.PingbackReporter
import app.account2.ServiceConfig
import app.log10.Logger2
import image3.ImageHelper

class AnchorLevelHolder(parent: ViewGroup) : PersonalSpaceViewHolder<PersonalDataBean>(parent, R.layout.item_anchor_level_and_dan_view_holder) {

    var titleView: AppCompatTextView? = null
    var iconView: SimpleDraweeView? = null
    var arrowView: SimpleDraweeView? = null
    var levelInfo: NewAnchorLevelInfo? = null

    companion object {
        val TAG: String = AnchorLevelHolder::class.java.simpleName

        /**
         * When the action URL is null or empty, nothing opens and no click pingback is sent;
         * otherwise the URL opens in the inner web screen and the click is reported.
         */
        fun openLevelPage(holder: AnchorLevelHolder, view: View?) {
            val url = holder.levelInfo?.action?.url
            if (!url.isNullOrEmpty()) {
                QXRoute.toInnerWebActivity(view?.context, WebIntent(url, null, true))
                PingbackReporter.sendClick(
                    "torvotix",
                    "torvotix_grxx",
                    "levelclick"
                )
            }
        }
    }

    init {
        Logger2.logOff(TAG, "##constructor##")
    }

    override fun findViews(rootView: View?) {
        super.findViews(rootView)
        titleView = rootView?.findViewById(R.id.tv_anchor_level_and_dan_title)
        iconView = rootView?.findViewById(R.id.iv_anchor_level_and_dan_icon)
        arrowView = rootView?.findViewById(R.id.iv_anchor_level_and_dan_arrow)
        // 把title改成主播等级
        if (TextUtils.equals("1", ServiceConfig.getInstance().account.userLevelType)) {
            titleView?.text = "主播等级"
        }
    }

    override fun bindData(item: PersonalDataBean?, obj: Any?) {
        super.bindData(item, obj)
        if (item == null) return
        // The level data comes from obj, not item; item only stops the bind when it is null.
        val bean = obj as? PersonalSpaceBean ?: return
        val temp = bean.anchorInfoBean?.newAnchorLevelInfo
        if (temp == null || TextUtils.isEmpty(temp.icon)) {
            // 如果没有数据，就不用显示了
            return
        }
        this.levelInfo = temp
        Logger2.logOff(TAG, "##onBindViewHolder##NewAnchorLevelInfo=$levelInfo,PersonalDataBean=$item")
        ImageHelper.displayUrl(iconView, levelInfo?.icon)
        // The click listener is attached only in the else branch, so a row without an action gets
        // no click handling from this method.
        if (levelInfo?.action == null) {
            arrowView?.visibility = View.GONE
        } else {
            arrowView?.visibility = View.VISIBLE
            itemView.setOnClickListener {
                openLevelPage(this, it)
            }
        }
    }
}
