/*
 * Handles throttled clicks on the profile header, sending each tapped view to a page and sending a
 * pingback named for what was tapped. The follow and fans entries open their pages only when the
 * header reports a logged-in user, but the pingback is sent either way. The space entry opens its
 * page and sends its pingback only when logged in. The two level icons open an in-app web page
 * from a URL in the header's loaded bean.
 */
package mine.header.click

import android.view.View
import app.centerhome.CenterHomeReporter
import app.common.util.ThrottledClickListener
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.CommonToActivityIntent
import com.iqiyi.ishow.core.aroute.intent.UserIntent
import com.iqiyi.ishow.core.aroute.intent.WebIntent
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mine.view.MineHeaderView

/**
 * Click listener for the mine header view, handling navigation to various pages
 * such as followers, fans, space, level, etc.
 *
 * @param header The MineHeaderView instance that this listener is attached to.
 * @constructor Creates a new instance of the MineHeaderClickListener.
 */
class MineHeaderClickListener(
    private val header: MineHeaderView
) : ThrottledClickListener() {
    override fun onSafeClick(v: View?) {
        // A null view, or an id outside these five, falls through with no navigation and no
        // pingback.
        when (v?.id) {
            R.id.followers_view -> {
                if (MineHeaderView.isLoggedIn(header)) {
                    QXRoute.toMyFollowActivity(
                        header.context,
                        2
                    )
                }
                CenterHomeReporter.sendPingback(CenterHomeReporter.getInfoName(), "centerhome_info_follow")
            }
            R.id.fans_view -> {
                if (MineHeaderView.isLoggedIn(header)) {
                    QXRoute.toUserCenterMyFollowerActivity(header.context, CommonToActivityIntent())
                }
                CenterHomeReporter.sendPingback(CenterHomeReporter.getInfoName(), "centerhome_info_fans")
            }
            R.id.btn_to_space -> {
                if (MineHeaderView.isLoggedIn(header)) {
                    // Uses the clicked view's context rather than the header's; v cannot be null
                    // here because its id matched a case.
                    QXRoute.toUserPersonalSpaceActivity(v!!.context, UserIntent())
                    CenterHomeReporter.sendPingback(CenterHomeReporter.getInfoName(), "centerhome_info_myspace")
                }
            }
            R.id.iv_charm_level -> {
                val levelInfo = MineHeaderView.getMineBean(header)?.userInfo?.levelInfo?.charmLevelInfo
                val url = levelInfo?.action?.url
                // A missing bean, level info, action or URL, or an empty URL, leaves the click
                // with no navigation and no pingback; the anchor-level case below works the same
                // way.
                url?.takeIf { it.isNotEmpty() }?.let {
                    QXRoute.toInnerWebActivity(header.context, WebIntent(it, null, true))
                    CenterHomeReporter.sendPingback(
                        CenterHomeReporter.getInfoName(),
                        "centerhome_info_mylevel"
                    )
                }
            }
            R.id.iv_anchor_level -> {
                val levelInfo = MineHeaderView.getMineBean(header)?.userInfo?.newAnchorLevelInfo
                val url = levelInfo?.action?.url
                url?.takeIf { it.isNotEmpty() }?.let {
                    QXRoute.toInnerWebActivity(header.context, WebIntent(it, null, true))
                    CenterHomeReporter.sendPingback(
                        CenterHomeReporter.getInfoName(),
                        "centerhome_info_anchorlevel"
                    )
                }
            }
        }
    }
}
