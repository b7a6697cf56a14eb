/*
 * Shows up to two clickable images from a HomeGroupItem whose headInfo is a list of TopInfo, and
 * routes the tapped image's action. handleAction sends a click pingback for two codes. Then, for
 * 60180 it only sets the match service's current page. For 60181 it routes the action when logged
 * in and starts a chat match otherwise. Every other action goes through ActionRouter. The group
 * name comes from the listener set with setFriendCardFragment.
 */
package friendcard

import app.action.ActionRouter
import analytics.PingbackReporter
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.home.card2.BaseCardHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.card.HomeGroupItem
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.friend.model.TopInfo
import homegroup.HomeGroupListener
import image3.ImageHelper
import app.account2.ServiceConfig

class TopInfoViewHolder(viewGroup: ViewGroup) : BaseCardHolder<HomeGroupItem>(viewGroup, R.layout.vh_home_card_bxg_head) {

    private val firstImage: SimpleDraweeView = itemView.findViewById(R.id.sdv_first)
    private val secondImage: SimpleDraweeView = itemView.findViewById(R.id.sdv_second)
    private var friendCardFragment: HomeGroupListener? = null

    override fun onBind(item: HomeGroupItem?) {
        item?.let {
            if (it.headInfo == null) return
            @Suppress("UNCHECKED_CAST")
            val top = it.headInfo as List<TopInfo>
            // An empty list hides the first image and a one-item list hides the second, so images
            // from a recycled row do not stay visible.
            if (top.isNotEmpty()) {
                firstImage.visibility = View.VISIBLE
                ImageHelper.displayUrl(firstImage, top[0].img)
                // A null action makes the tap do nothing.
                firstImage.setOnClickListener { view ->
                    top[0].action?.let{
                        handleAction(view.context, top[0].action.toString())
                    }

                }
            } else {
                firstImage.visibility = View.GONE
            }
            if (top.size > 1) {
                secondImage.visibility = View.VISIBLE
                ImageHelper.displayUrl(secondImage, top[1].img)
                secondImage.setOnClickListener { view: View ->
                    top[1].action?.let {
                        handleAction(view.context, top[1].action.toString())
                    }
                }
            } else {
                secondImage.visibility = View.GONE
            }
        }
    }

    fun handleAction(context: Context, actionStr: String) {

        // Codes are matched as substrings, so any action text containing them counts. 60180 is
        // checked first when both codes appear.
        if (actionStr.contains("60180")) {
            PingbackReporter.sendClick("xiutvfriends","fate_play","clk")
        } else if (actionStr.contains("60181")) {
            //闲聊匹配
            PingbackReporter.sendClick("xiutvfriends","chat_match","clk")
        }

        if (actionStr.contains("60180")) {

            // Group "0" and a missing listener both clear the current page with null. Any other
            // group name is passed as is.
            ServiceConfig.getInstance().matchService.setCurrentPage(if (friendCardFragment?.groupName == "0") null else friendCardFragment?.groupName)

        } else if(actionStr.contains("60181")) {

             //  闲聊匹配

            if(ServiceConfig.getInstance().accountState.isLoggedIn){
                ActionRouter.getInstance()
                    .route(
                        context,
                        actionStr
                    )
            }else{
                ServiceConfig.getInstance().matchService.startChatMatch(context as? FragmentActivity)
            }
        }else {
            ActionRouter.getInstance()
                .route(
                    context,
                    actionStr
                )
        }

    }



    fun setFriendCardFragment(friendCardFragment: HomeGroupListener?) {
        this.friendCardFragment = friendCardFragment
    }
}
