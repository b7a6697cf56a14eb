/*
 * Shows a titled grid of tool items, split into swipeable pages of four columns with a dot
 * indicator. bind slices the items into fixed-size pages, builds one RecyclerView per page and
 * hands the list to a ToolPagerAdapter, and the pager's height comes from the first page's row
 * count. The holder listens to its own ViewPager and moves the enabled dot in onPageSelected,
 * using currentPage to turn off the previous dot. pageViews is shared with the pager adapter and
 * is cleared and refilled on each bind.
 */
package app.mine

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.widget.DensityUtils
import app.mine.tool.ToolAdapter
import com.iqiyi.ishow.beans.mine.ToolItem
import com.iqiyi.ishow.beans.mine.ToolKitItem
import com.iqiyi.ishow.liveroom.R

class ToolKitPageHolder(view: View) : RecyclerView.ViewHolder(view),
    ViewPager.OnPageChangeListener {

    val title: TextView = view.findViewById(R.id.tv_title)
    val viewPager: ViewPager = view.findViewById(R.id.vp_tools)
    val indicator: LinearLayout = view.findViewById(R.id.ll_indicator)
    /**
     * Index of the dot that is now enabled; bind resets it from the pager and onPageSelected
     * updates it.
     */
    var currentPage: Int = 0
    val pageViews = ArrayList<RecyclerView>()

    init {
        viewPager.addOnPageChangeListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Clamps the position into [0, pageViews.size - 1] before switching dots; with three pages, 5
     * becomes 2.
     */
    override fun onPageSelected(position: Int) {
        val realPosition = if (position >= pageViews.size) {
            pageViews.size - 1
        } else if (position < 0) {
            0
        } else {
            position
        }

        indicator.getChildAt(realPosition).isEnabled = true
        indicator.getChildAt(currentPage).isEnabled = false
        currentPage = realPosition
    }

    /**
     * Each row is 80dp, so three rows give 240dp, which is converted to pixels for the pager
     * height.
     */
    fun setHeightByRows(rows: Int, vp: ViewPager) {
        val layoutParams = vp.layoutParams
        layoutParams.height = DensityUtils.dpToPx(
            vp.context,
            (rows * 80).toFloat()
        )
        vp.layoutParams = layoutParams
    }

    fun bind(data: ToolKitItem) {
        // Four columns per row; two rows per page when no row count is given
        val pageCount = if (data.rowNum == 0) {
            8
        } else {
            data.rowNum * 4
        }

        title.text = data.title
        // The column width is the screen width minus 20dp, split four ways to match the
        // four-column grid.
        val itemWidth =
            (DensityUtils.getScreenWidth(viewPager.context) - DensityUtils.dpToPx(viewPager.context, 20f)) / 4
        val items = data.items!!
        // itemCount is the number of pages, a rounded-up division: 19 items at 8 per page give 2 +
        // 1 = 3 pages.
        val itemCount = items.size / pageCount +
                (if (items.size % pageCount == 0) 0 else 1)
        pageViews.clear()
        for (i in 0 until itemCount) {
            // Page i takes the slice [i*pageCount, min((i+1)*pageCount, size)); with 19 items the
            // last page is [16, 19).
            val pageList = items.subList(i * pageCount, Math.min((i + 1) * pageCount, items.size))

            val pageView = RecyclerView(viewPager.context)
            pageView.setHasFixedSize(true)
            pageView.setClipChildren(false)
            pageView.setFocusable(false)
            pageView.layoutManager = GridLayoutManager(viewPager.context, 4)
            pageView.isNestedScrollingEnabled = false
            val adapter = ToolAdapter(pageList, itemWidth)
            pageView.adapter = adapter

            // Only page 0 sets the pager height, since later pages hold no more items than the
            // first.
            applyFirstPageHeight(i, pageList)
            pageViews.add(pageView)
        }

        viewPager.adapter = ToolPagerAdapter(pageViews)
        // Dots are built only when there is more than one page: one per page, each 6dp square with
        // a 6dp left margin, starting disabled.
        if (pageViews.size > 1) {
            indicator.visibility = View.VISIBLE
            // Clearing first stops a rebind from adding new dots to the old ones.
            indicator.removeAllViews()
            for (i in pageViews) {
                val piontView = View(viewPager.context)
                piontView.setBackgroundResource(R.drawable.selector_point_bg)
                piontView.isEnabled = false

                val size = DensityUtils.dpToPx(viewPager.context, 6f)
                val margin = DensityUtils.dpToPx(viewPager.context, 6f)
                val layoutParams = LinearLayout.LayoutParams(size, size)
                layoutParams.leftMargin = margin
                indicator.addView(piontView, layoutParams)
            }


            // The dot for the pager's current item at bind time is enabled; ?.let skips it when no
            // dot exists at that index.
            currentPage = viewPager.currentItem
            val currentChild = indicator.getChildAt(currentPage)
            currentChild?.let {
                it.setEnabled(true)
            }
        } else {
            indicator.visibility = View.GONE
        }

    }

    fun applyFirstPageHeight(index: Int, pageList: List<ToolItem>) {
        if (index == 0) {
            // The row count is the item count divided by four, rounded up, so 6 items give 2 rows.
            val rowCount = if (pageList.size % 4 == 0) {
                pageList.size / 4
            } else {
                pageList.size / 4 + 1
            }
            setHeightByRows(rowCount, viewPager)
        }
    }
}
