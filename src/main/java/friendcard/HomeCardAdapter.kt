/*
 * Extends the gallery home card adapter for the friend tab. It builds its own holders for four
 * view types, passing the stored HomeGroupListener to three of them when they are created, and
 * puts any head items in front of every list it is given. The listener must be set before holders
 * are created, because it is only handed over in onCreateViewHolder. The two mark methods set
 * cardiac to 1 on one card and redraw just that row.
 */
package friendcard

import android.content.Context
import android.view.ViewGroup
import app.card.bindable.CardBindable
import app.home.card2.BaseCardHolder
import com.iqiyi.ishow.beans.card.HomeGroupItem
import exposure.ItemActionListener
import homegroup.HomeGroupListener

class HomeCardAdapter(context: Context) : app.gallery2.HomeCardAdapter(context) {

    /**
     * Items placed ahead of the cards on each setItems call. They are kept until replaced, so
     * later lists still get them.
     */
    private var headInfo: List<HomeGroupItem>? = null
    private var friendCardFragment: HomeGroupListener? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, itemViewType: Int): BaseCardHolder<*> {
        return when (itemViewType) {
            // search entry
            16 -> SearchIconViewHolder(viewGroup)
            23 -> AnchorCallCardHolder(viewGroup).apply {
                setListener(friendCardFragment)
            }
            // top images
            -23 -> {
                TopInfoViewHolder(viewGroup).apply {
                    setFriendCardFragment(friendCardFragment)
                }

            }
            // tab indicator with sex filter
            -24 -> {
                TabIndicatorViewHolder(viewGroup).apply {
                    setFriendCardFragment(friendCardFragment)
                }
            }
            else -> super.onCreateViewHolder(viewGroup, itemViewType)
        }
    }

    override fun setItems(itemList: List<HomeGroupItem>) {
        super.setItems(itemList)
        // Head items are inserted after the base call, so head item k ends up at position k. For
        // example, two head items move the first card to position 2. A null headInfo leaves the
        // list as it was set.
        headInfo?.let { items.addAll(0, it) }
    }

    fun markCardiacAt(pos: Int) {
        // Out-of-range positions are ignored without any change or redraw.
        if (pos >= 0 && items.size > pos) {
            val cardItem = items[pos].cardItem
            cardItem?.cardiac = 1
            notifyItemChanged(pos)
        }
    }

    fun markCardiacByUserId(userId: String) {
        // Only the first card with that user id is marked. When none matches, indexFirst gives -1
        // and the check below skips it.
        val index = items.indexOfFirst { item -> item.cardItem?.userId == userId }
        if (index >= 0 && items.size > index) {
            val cardItem = items[index].cardItem
            cardItem?.cardiac = 1
            notifyItemChanged(index)
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseCardHolder<*>) {
        super.onViewDetachedFromWindow(holder)
        if (holder is CardBindable) {
            (holder as? CardBindable)?.onViewDetached()
        }
    }

    fun setHeadInfo(headInfo: List<HomeGroupItem>) {
        // Takes effect on the next setItems call, not on items already shown.
        this.headInfo = headInfo
    }

    /** The friend tab as the host of the holders of types 23, -23 and -24 (set before they are built). */
    fun setListener(listener: HomeGroupListener?) {
        this.friendCardFragment = listener
    }

    /** The tab's item exposure listener, handed to each holder on bind. */
    fun setFuncActionListener(listener: ItemActionListener?) = setCardListener(listener)

    /** The page's cards as the friend tab sets them: setItems, with no cards for a null list. */
    var itemList: List<HomeGroupItem>?
        get() = items
        set(value) = setItems(value ?: emptyList())

    fun setFriendCardFragment(friendCardFragment: HomeGroupListener) {
        this.friendCardFragment = friendCardFragment
    }
}
