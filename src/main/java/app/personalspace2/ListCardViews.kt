package app.personalspace2

import com.iqiyi.ishow.personalspace.view.ListCardView

/*
 * The setter names that PersonalRankHolder calls on a ListCardView: Kotlin callers can't call a
 * Kotlin property's setter by its Java name, so each hands on to the property. A null value shows
 * as empty.
 */

fun ListCardView.setNum(value: String?) {
    num = value ?: ""
}

fun ListCardView.setNo1Icon(url: String?) {
    no1Icon = url ?: ""
}

fun ListCardView.setNo2Icon(url: String?) {
    no2Icon = url ?: ""
}

fun ListCardView.setNo3Icon(url: String?) {
    no3Icon = url ?: ""
}
