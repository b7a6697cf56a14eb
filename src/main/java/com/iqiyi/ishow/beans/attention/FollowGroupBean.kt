/*
 * Mutable holder for HomeGroupItem entries with index and two integer flags.
 */
package com.iqiyi.ishow.beans.attention

import com.iqiyi.ishow.beans.card.HomeGroupItem

class FollowGroupBean {
    var index: Int? = 0
    var items: List<HomeGroupItem>? = null
    var has_more: Int? = null
    var with_follow: Int? = null
}
