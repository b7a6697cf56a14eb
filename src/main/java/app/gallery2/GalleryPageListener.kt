/*
 * Passes ViewPager page changes on to a SpinGallery and notifies the card holder whenever
 * scrolling comes to rest.
 */
package app.gallery2

import androidx.viewpager.widget.ViewPager
import app.home.card2.RecLibCardHolder
import com.iqiyi.ishow.card.view.SpinGallery

class GalleryPageListener(var spinGallery: SpinGallery, val vh: RecLibCardHolder): BasePageListener() {

    private var scrollState = 0

    override fun onPageScrollStateChanged(state: Int) {
        // Only idle and dragging are recorded, so settling never overwrites dragging and
        // onPageSelected can tell a user drag.
        if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
            scrollState = state
        }
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            vh.notifyItemClick()
        }
    }

    override fun onPageSelected(position: Int) {
        // 只有两项且非拖动时选中第0页，交给gallery单独处理
        val adapter = spinGallery.adapter!!
        // With two items, selecting page 0 outside a drag goes to onFirstPageSelected instead of
        // setCurrentItem.
        if (adapter.getCount() == 2 && position == 0 && scrollState != ViewPager.SCROLL_STATE_DRAGGING) {
            spinGallery.onFirstPageSelected()
        } else
            spinGallery.setCurrentItem(position)
    }

}
