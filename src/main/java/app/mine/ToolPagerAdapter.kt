/*
 * Serves the prebuilt RecyclerView pages to a ViewPager. Each page view is its own key:
 * instantiateItem adds it and returns it, isViewFromObject compares by equality, and destroyItem
 * removes it from the container.
 */
package app.mine

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

class ToolPagerAdapter(val pageViews: ArrayList<RecyclerView>) :
    PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (`object` is View) container.removeView(`object`)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(pageViews[position])
        return pageViews[position]
    }

    /**
     * The count follows the shared list, which the holder refills on each bind.
     */
    override fun getCount(): Int {
        return pageViews.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
}
