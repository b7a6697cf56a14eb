package app.fragment.pager

import androidx.fragment.app.Fragment

/**
 * Specifies the [Fragment]s of a pager and their corresponding titles.
 */
interface FragmentPagerSource {
    /**
     * Returns the title of the page at [position].
     */
    fun getPageTitle(position: Int): String?

    /**
     * Returns the number of pages available.
     */
    fun getCount(): Int

    /**
     * Return the [Fragment] associated with a specified [position].
     */
    fun getItem(position: Int): Fragment
}
