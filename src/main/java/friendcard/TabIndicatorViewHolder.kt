/*
 * Binds a tab strip and a sex filter from a HomeGroupItem whose headInfo holds TabMenuItem
 * entries, and passes the user's choices to the HomeGroupListener. Selecting a tab calls
 * onPageSelected. Picking from the popup menu updates the filter view and calls setSex with the
 * item id as text. The listener's count picks the starting tab and its groupName picks the
 * starting filter, so the listener must be set before onBind.
 */
package friendcard

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import app.home.card2.BaseCardHolder
import com.iqiyi.ishow.beans.card.HomeGroupItem
import com.iqiyi.ishow.beans.calritec.TabMenuItem
import com.iqiyi.ishow.card.view.CallSexView
import com.iqiyi.ishow.chat.MoreMenuPopup
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator
import com.iqiyi.melmetor.R
import app.widget.DensityUtils
import homegroup.HomeGroupListener

class TabIndicatorViewHolder(viewGroup: ViewGroup) : BaseCardHolder<HomeGroupItem>(viewGroup, R.layout.vh_home_card_bxg_indicator) {

    private val tabIndicator: HomeLiveTabIndicator = itemView.findViewById(R.id.hlti_indicator)
    private val sexView: CallSexView = itemView.findViewById(R.id.layout_sex_menu)
    private var friendCardFragment: HomeGroupListener? = null

    override fun onBind(item: HomeGroupItem?) {
        @Suppress("UNCHECKED_CAST")
        val headInfo = item?.headInfo as? List<TabMenuItem> ?: return
        tabIndicator.setTextSizeSelectable(true)
        tabIndicator.setTabTitles(*headInfo.map { it.title }.toTypedArray())
        tabIndicator.setTabBackground(R.drawable.bg_oval_ffae35)
        tabIndicator.setTabTextSizes(18, 14)
        tabIndicator.setTabColors(Color.BLACK, Color.parseColor("#666666"), Color.TRANSPARENT)

        // Without a listener, tab 0 is selected.
        val index = friendCardFragment?.count ?: 0
        tabIndicator.setCurrentItem(index)
        tabIndicator.setOnTabSelectListener(object : HomeLiveTabIndicator.TabSelectListener {

            override fun onTabSelected(position: Int) {
                friendCardFragment?.onPageSelected(position)
            }

            override fun onTabReselected(position: Int) {

            }

            override fun interceptTabSelect(position: Int): Boolean {
                return true
            }
        })

        // Marks the filter view as selecting while the menu is open; onSexSelected clears this
        // again.
        sexView.setOnClickListener { view: View ->
            sexView.setSexSelectView(true)
            showSexMenu(view)
            return@setOnClickListener
        }
        // Only "1" and "2" select their own filter. Any other groupName, or a missing listener,
        // gives 0, the same id as the menu's first entry.
        val curSex = when (friendCardFragment?.groupName) {
            "1" -> 1
            "2" -> 2
            else -> 0
        }
        sexView.setCurSelSex(curSex)
        sexView.setSexSelectView(false)
    }

    fun showSexMenu(anchorView: View) {
        // Menu ids appear in display order 0, 2, 1. These are the same values that setCurSelSex
        // and setSex receive in onSexSelected.
        val menuItems = mutableListOf<MoreMenuPopup.MenuItem2>()
        val all = MoreMenuPopup.MenuItem2().apply {
            itemId = 0
            title = "全部"
        }
        menuItems.add(all)

        val woman = MoreMenuPopup.MenuItem2().apply {
            itemId = 2
            title = "女"
        }
        menuItems.add(woman)

        val man = MoreMenuPopup.MenuItem2().apply {
            itemId = 1
            title = "男"
        }
        menuItems.add(man)
        val moreMenuPopup = MoreMenuPopup(itemView.context, menuItems)
        moreMenuPopup.setMenuItemClickListener {
            onSexSelected(it)
        }
        moreMenuPopup.isFocusable = true
        moreMenuPopup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Moves the popup 30 dp left and 10 dp up from its drop-down position under the anchor,
        // converted to pixels for this screen.
        moreMenuPopup.setOffset(-DensityUtils.dp2px(itemView.context, 30f), -DensityUtils.dp2px(itemView.context, 10f))
        moreMenuPopup.showAsDropDown(anchorView)
        moreMenuPopup.update()
    }

    private fun onSexSelected(item: MoreMenuPopup.MenuItem2) {
        sexView.setSexSelectView(false)
        sexView.setCurSelSex(item.itemId)
        friendCardFragment?.setSex(item.itemId.toString())
    }

    fun setFriendCardFragment(friendCardFragment: HomeGroupListener?) {
        this.friendCardFragment = friendCardFragment
    }
}
