/*
 * Supplies an empty onPageScrolled so subclasses implement only the remaining callbacks.
 */
package app.gallery2

import androidx.viewpager.widget.ViewPager

abstract class BasePageListener : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

}
