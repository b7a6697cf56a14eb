/*
 * Callbacks for a home group screen: item clicks, page changes, sex, name and count.
 */
package homegroup

import com.iqiyi.ishow.beans.card.HomeGroupItem

interface HomeGroupListener {
    fun setSex(sex: String)
    fun onHomeGroupItemClick(item: HomeGroupItem, pos: Int)
    val groupName: String
    fun onPageSelected(index: Int)
    val count: Int
}
