/*
 * Serves pager tabs: page fragments come from fragments, and titles and the page count come from
 * tabNames.
 */
package selectvideo

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.lpt2
import app.ui.BaseFragment

// Behavior 1: only the current fragment is resumed.
class TabPagerAdapter(
    activity: FragmentActivity,
    fragments: List<BaseFragment>,
    tabNames: List<String>
) : lpt2(activity.supportFragmentManager, 1) {

    private val fragments = fragments
    private val tabNames = tabNames

    override fun g(position: Int): Fragment = fragments[position]
    /**
     * The count follows tabNames, so fragments needs at least as many entries, or g fails for the
     * extra positions.
     */
    override fun getCount(): Int = tabNames.size
    override fun getPageTitle(position: Int): CharSequence = tabNames[position]
}
