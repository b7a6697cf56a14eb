/*
 * Holds the follow tab's list and paging state and fetches pages with Retrofit, posting the
 * results to LiveData that the fragment observes. refresh always asks for the first page and
 * replaces the list, while loadNextPage sends the with_follow and index values from the last
 * response and appends. Both write requestTime, so starting either request makes the callbacks of
 * any earlier one be dropped. Each response is filtered in place by removeInvalidItems before it
 * is stored or posted.
 */
package app.live.follow

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.feed4.FragmentListLoader
import app.net2.ApiHolder
import com.iqiyi.ishow.beans.attention.FollowGroupBean
import com.iqiyi.ishow.beans.card.HomeGroupItem
import com.iqiyi.ishow.mobileapi.QXApi
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowViewModel : ViewModel() {

    /**
     * items follows the adapter's order so getItem can map click positions; pendingItems holds
     * cards waiting for takePendingItems to append them.
     */
    private val items = arrayListOf<HomeGroupItem>()
    private val pendingItems = arrayListOf<HomeGroupItem>()

    /**
     * Paging values copied from the latest response by applyPageInfo; resetState puts them back to
     * 1, true and 0.
     */
    private var withFollow = 1
    private var hasMoreFlag = true
    private var pageIndex = 0

    private var requestTime = 0L

    val initialItemsLiveData = MutableLiveData<List<HomeGroupItem>>()
    val refreshItemsLiveData = MutableLiveData<List<HomeGroupItem>>()
    val moreItemsLiveData = MutableLiveData<List<HomeGroupItem>>()
    val loadErrorLiveData = MutableLiveData<Throwable>()
    val refreshErrorLiveData = MutableLiveData<Throwable>()

    val hasMore: Boolean
        get() = hasMoreFlag

    /**
     * Keeps type 11 only with a cardItem, which it tags with the follow_live rpage, types 5 and 10
     * only with a titleItem, and types 14 and 15 as they are. Every other type is dropped, and
     * null input is ignored.
     */
    private fun removeInvalidItems(itemList: MutableList<HomeGroupItem>?) {
        itemList ?: return
        val iterator = itemList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            when (item.type) {
                11 -> {
                    if (item.cardItem == null) {
                        iterator.remove()
                    } else {
                        item.cardItem.setRpageStrategy { "follow_live" }
                    }
                }
                5,
                10 -> {
                    if (item.titleItem == null) {
                        iterator.remove()
                    }
                }
                14,
                15 -> {
                    //do nothing
                }
                else -> {
                    iterator.remove()
                }
            }
        }
    }

    fun getItem(position: Int): HomeGroupItem? {
        if (position >= 0 && position < items.size) {
            return items[position]
        }
        return null
    }

    /**
     * On success the new page is added to items and only that page is posted, so the fragment
     * appends it.
     */
    fun loadNextPage() {
        val timeStamp = SystemClock.elapsedRealtime()
        requestTime = timeStamp
        ApiHolder.getInstance().getService(QXApi::class.java).getLiveTab(withFollow, pageIndex).enqueue(object : Callback<ApiResponse<FollowGroupBean>> {
            override fun onFailure(call: Call<ApiResponse<FollowGroupBean>>, t: Throwable) {
                // 只处理最新一次请求的结果
                if (requestTime != timeStamp) return
                // Network failures carry an empty message, so the fragment shows its generic error
                // text.
                refreshErrorLiveData.postValue(Throwable(""))
            }

            override fun onResponse(call: Call<ApiResponse<FollowGroupBean>>, response: Response<ApiResponse<FollowGroupBean>>) {
                if (requestTime != timeStamp) return
                if (FragmentListLoader.isValidResponse(response)) {
                    val body = response.body()!!
                    val data = body.data
                    applyPageInfo(data)
                    val items = data.items ?: arrayListOf()
                    this@FollowViewModel.items.addAll(items)
                    refreshItemsLiveData.postValue(data.items)
                } else {
                    refreshErrorLiveData.postValue(Throwable(response.body()?.msg ?: ""))
                }
            }
        })
    }

    /**
     * Always sends with_follow 1 and index 0 whatever the stored state, then clears both lists
     * before storing the new page.
     */
    fun refresh() {
        val timestamp = SystemClock.elapsedRealtime()
        requestTime = timestamp
        ApiHolder.getInstance().getService(QXApi::class.java).getLiveTab(1, 0).enqueue(object : Callback<ApiResponse<FollowGroupBean>> {
            override fun onFailure(call: Call<ApiResponse<FollowGroupBean>>, t: Throwable) {
                // 只处理最新一次请求的结果
                if (requestTime != timestamp) return
                // A failed refresh resets all paging state, so a later loadNextPage starts again
                // from index 0.
                resetState()
                loadErrorLiveData.postValue(Throwable(""))
            }

            override fun onResponse(call: Call<ApiResponse<FollowGroupBean>>, response: Response<ApiResponse<FollowGroupBean>>) {
                if (requestTime != timestamp) return
                if (FragmentListLoader.isValidResponse(response)) {
                    val body = response.body()!!
                    val data = body.data
                    applyPageInfo(data)
                    items.clear()
                    pendingItems.clear()
                    val dataItems = data.items ?: arrayListOf()
                    items.addAll(dataItems)
                    initialItemsLiveData.postValue(data.items)
                } else {
                    resetState()
                    loadErrorLiveData.postValue(Throwable(response.body()?.msg ?: ""))
                }
            }
        })
    }

    /**
     * Returns null when empty. Otherwise it moves the buffered cards into items and returns them
     * as a new list, which later changes to the buffer do not touch.
     */
    fun takePendingItems(): List<HomeGroupItem>? {
        if (pendingItems.size <= 0) return null
        val pending = arrayListOf<HomeGroupItem>()
        pending.addAll(pendingItems)
        pendingItems.clear()
        items.addAll(pending)
        return pending
    }

    private fun resetState() {
        items.clear()
        pendingItems.clear()
        withFollow = 1
        hasMoreFlag = true
        pageIndex = 0
    }

    /**
     * A missing with_follow or index becomes 0, and any has_more other than 1 means no more pages.
     * Filtering runs here, before callers store or post data.items, so both see the filtered list.
     */
    private fun applyPageInfo(data: FollowGroupBean) {
        withFollow = data.with_follow ?: 0
        hasMoreFlag = (data.has_more == 1)
        pageIndex = data.index ?: 0
        removeInvalidItems(data.items as MutableList<HomeGroupItem>?)
    }
}
