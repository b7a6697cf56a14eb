/*
 * Drives a friend-card screen: loadTabs fetches the tab info and, on success, loads the card list
 * of the first tab, while loadGroupList and selectGroupItem serve later requests. Each repository
 * callback shows a toast on failure and calls m on the matching field with a success flag and a
 * payload. menuType is fixed at construction and is sent as the sex filter of every list request.
 */
package ixledor

import android.text.TextUtils
import androidx.lifecycle.d_2
import androidx.lifecycle.ViewModel
import app.account2.ServiceConfig
import app.util4.ToastHelper
import device.util.PreferenceStore
import com.iqiyi.ishow.beans.card.HomeGroupItem
import com.iqiyi.ishow.card.view.CallSexView
import com.iqiyi.melmetor.LiveApplication2
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.friend.model.FriendTabInfo
import friend.FriendCardRepository

class IxleDorViewModel : ViewModel() {

    private val repository = FriendCardRepository()
    /**
     * live data for tab info
     */
    val tabInfoLiveData = d_2<Pair<Boolean, FriendTabInfo?>>()
    /**
     * Holds success, the card list (null on failure) and whether more pages exist (false on
     * failure).
     */
    val groupListLiveData = d_2<Triple<Boolean, MutableList<HomeGroupItem>?, Boolean>>()
    /**
     * live data for group card item
     */
    val groupItemLiveData = d_2<Pair<HomeGroupItem, Int>>()
    /**
     * Set to the fromTab flag of the latest answered list request, including failed ones.
     */
    var tabsFetched = false
    var menuType: String = resolveDefaultMenuType()


    // Uses the stored sex preference, otherwise derives it from the account's value
    private fun resolveDefaultMenuType(): String {
        // -1 marks that no sex preference was stored; in that case an account value of "2" gives
        // "1" and anything else gives "2".
        val rawSex = PreferenceStore.getInstance(LiveApplication2.getInstance().getApplication())
            .getInt(CallSexView.sexKey, -1)
        return if (-1 != rawSex) {
            rawSex.toString()
        } else {
            return if ("2" == ServiceConfig.getInstance().getConSource().getSex()) {
                "1"
            } else {
                "2"
            }
        }
    }

    fun loadTabs() {
        repository.loadFriendTabInfo { success, _, msg, info ->
            if (!success) {
                if (TextUtils.isEmpty(msg)) {
                    ToastHelper.showShortRes(R.string.msg_response_error)
                } else {
                    ToastHelper.showText(msg)
                }
                tabInfoLiveData.m(Pair(false, null))
                return@loadFriendTabInfo
            }
            tabInfoLiveData.m(Pair(true, info))
            if (info?.tabs.isNullOrEmpty()) return@loadFriendTabInfo
            // Only the first tab is loaded automatically, and its menuType serves as the page id.
            info?.tabs?.get(0)?.menuType?.takeIf {
                !TextUtils.isEmpty(it)
            }?.also {
                loadGroupList(fromTab = true, pageIndex = info.tabs?.get(0)?.menuType!!)
            }
        }
    }

    fun loadGroupList(pageIndex: String, fromTab: Boolean) {
        // A menuType of "0" is sent as a null sex; for example, a stored preference of 0 leads
        // here.
        repository.loadFriendTabCards(pageId = pageIndex, refresh = fromTab, sex = menuType.takeUnless({
            it == "0"
        })) { success, _, msg, list, hasMore ->
            tabsFetched = fromTab
            if (!success) {
                ToastHelper.showText(msg)

                groupListLiveData.m(Triple(false, null, false))
                return@loadFriendTabCards
            }
            groupListLiveData.m(Triple(true, list, hasMore))
        }
    }

    fun selectGroupItem(
        item: HomeGroupItem,
        position: Int
    ) {
        repository.fetchCardiac(item.cardItem.userId) { success, _, msg ->
            if (!success) {
                ToastHelper.showText(msg)
                return@fetchCardiac
            }
            groupItemLiveData.m(Pair(item, position))
        }
    }
}
