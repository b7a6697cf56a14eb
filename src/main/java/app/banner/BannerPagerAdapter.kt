/*
 * Binds banner items into image pages and sends taps through ActionRouter. bindItem loads the
 * item's image URI into a SimpleDraweeView, stores the item as the view's tag and attaches one
 * shared throttled listener. On a click the listener reads the tag back as an ActionMapItem and
 * hands its action string to the router. After routing, the callback sends a click event to
 * Analytics.
 */
package app.banner

import android.net.Uri
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.action.ActionRouter
import app.common.util.ThrottledClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.base.ActionMapItem
import com.iqiyi.ishow.beans.card.BannerMapItem
import com.iqiyi.ishow.core.aroute.bean.RouteParam
import com.iqiyi.ishow.liveroom.R
import analytics.Analytics

class BannerPagerAdapter(viewPager: ViewPager) : BannerPagerAdapter2<BannerMapItem?>(viewPager) {
    /**
     * One listener instance serves every page and tells pages apart only by the view tag set in
     * bindItem.
     */
    private val clickListener = BannerClickListener()

    override fun getItemLayoutId(): Int {
        return R.layout.item_home_banner_item
    }

    override fun bindItem(convertView: View?, bean: BannerMapItem?) {
        // With a null item or a view without a context, the view keeps its previous image, tag and
        // listener.
        if (bean == null || convertView?.context == null) {
            return
        }
        // The cast requires the item layout's root to be a SimpleDraweeView, or it throws
        // ClassCastException.
        val draweeView = convertView as SimpleDraweeView
        draweeView.setImageURI(Uri.parse(bean.image))
        // The tag is the only way the shared click listener learns which item was tapped.
        draweeView.tag = bean
        draweeView.setOnClickListener(clickListener)
    }

    private class BannerClickListener : ThrottledClickListener() {
        private class ActionRouteCallback(private val item: ActionMapItem) : ActionRouter.ActionCallback2 {
            override fun beforeRoute(): Boolean {
                return false
            }

            override fun afterRoute(param: RouteParam?): Boolean {
                // Tracking runs when at least one field is non-empty, so an item with only rseat
                // set still reports, with the other two passed as they are.
                if (!item.rpage.isNullOrEmpty() || !item.block.isNullOrEmpty() || !item.rseat.isNullOrEmpty()
                ) {
                    Analytics.trackClick(item.rpage, item.block, item.rseat)
                }
                return false
            }
        }

        override fun onSafeClick(v: View?) {
            // A null view or null tag gives a null item and the click is ignored; a tag of another
            // type throws on this cast.
            val item = v?.tag as ActionMapItem?
            if (item != null) {
                val router = ActionRouter.getInstance()
                // v is non-null here because a non-null item could only come from v's tag.
                router.handleAction(v!!.context, item.actionAsString, ActionRouteCallback(item))
            }
        }
    }
}
