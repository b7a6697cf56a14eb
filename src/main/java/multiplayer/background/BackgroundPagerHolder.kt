/*
 * Inflates one page of up to four background tiles, fills them from a BgPage and forwards taps to
 * a listener. bindPager maps list positions 0 to 3 onto the four views, and positions past the end
 * of the list are cleared and hidden. A tap reads the background held by the tapped view and
 * passes it to listener.onBgChanged. The listener must be set before binding for selection to
 * show.
 */
package multiplayer.background

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.invite.BackgroundSelectionListener
import com.iqiyi.ishow.beans.AudioLiveBg
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.liveroom.multiplayervoicelive.ui.BackgroundPagerItemView
import backgrounds.BgPage

class BackgroundPagerHolder(layoutInflater: LayoutInflater, container: ViewGroup?) : View.OnClickListener {
    val rootView: View = layoutInflater.inflate(R.layout.item_pager_layout, container, false)
    val firstItem: BackgroundPagerItemView = rootView.findViewById(R.id.iv_no0)
    val secondItem: BackgroundPagerItemView = rootView.findViewById(R.id.iv_no1)
    val thirdItem: BackgroundPagerItemView = rootView.findViewById(R.id.iv_no2)
    val fourthItem: BackgroundPagerItemView = rootView.findViewById(R.id.iv_no3)

    /**
     * Also asked during binding whether a tile is selected; while null, no tile is marked selected
     * and taps send nothing.
     */
    var listener: BackgroundSelectionListener? = null

    init {
        firstItem.setOnClickListener(this)
        secondItem.setOnClickListener(this)
        thirdItem.setOnClickListener(this)
        fourthItem.setOnClickListener(this)
    }

    fun bindPager(pager: BgPage) {
        bindItem(0, firstItem, pager.bgList)
        bindItem(1, secondItem, pager.bgList)
        bindItem(2, thirdItem, pager.bgList)
        bindItem(3, fourthItem, pager.bgList)
    }

    fun bindItem(no: Int, view: BackgroundPagerItemView, bgList: List<AudioLiveBg>) {
        // With a bgList of size 2, tiles 0 and 1 are shown and tiles 2 and 3 get null and
        // INVISIBLE, which keeps their space in the layout.
        if (bgList.size > no) {
            view.bindBg(bgList[no])
            view.visibility = View.VISIBLE
            // Selection is matched on the background's liveBgUrl.
            view.isSelected = (listener?.isSelected(bgList[no].liveBgUrl) ?: false)
        } else {
            view.bindBg(null)
            view.visibility = View.INVISIBLE
        }
    }

    override fun onClick(v: View?) {
        // Only the four tile ids are handled; if the tapped view's bg is null, no change is sent.
        when (v?.id) {
            R.id.iv_no1,
            R.id.iv_no2,
            R.id.iv_no3,
            R.id.iv_no0 -> (v as? BackgroundPagerItemView)?.bg?.let {
                listener?.onBgChanged(it)
            }
            else -> {}
        }
    }
}
