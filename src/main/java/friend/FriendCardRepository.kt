/*
 * Wraps two lazily created API services to send a one-shot user action and to load friend-tab
 * data, reporting every outcome through Kotlin callbacks rather than return values. The card
 * loader keeps paging state in the instance: a page counter and an accumulated item list that
 * grows with each successful page until a refresh resets both. Each request is enqueued
 * asynchronously, so callbacks fire later, and overlapping card loads share and mutate the same
 * fields.
 */
package friend

import app.net2.ApiHolder
import app.net2.ResultMapper
import app.net3.ResponseCallback
import com.iqiyi.ishow.beans.PageInfo
import com.iqiyi.ishow.beans.card.HomeGroupBean
import com.iqiyi.ishow.beans.card.HomeGroupItem
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.melmetor.api.BXGApi
import com.iqiyi.melmetor.friend.model.FriendTabInfo
import outcome.ApiResponse
import retrofit2.Response

class FriendCardRepository {
    /**
     * Services are looked up from ApiHolder only on first access through the getters below.
     */
    private val bxgApiLazy = lazy {
        ApiHolder.getInstance().getService(BXGApi::class.java)
    }
    private val qxApiLazy = lazy {
        ApiHolder.getInstance().getService(QXApi::class.java)
    }
    /**
     * Last page info from the server; null means no page loaded yet, so the next request asks for
     * page 1.
     */
    private var pageInfo: PageInfo? = null
    /**
     * Accumulates items across pages; the callback receives this same list, not a copy.
     */
    private val items = mutableListOf<HomeGroupItem>()

    private val qxApi: QXApi
        get() = qxApiLazy.value

    private val bxgApi: BXGApi
        get() = bxgApiLazy.value

    fun fetchCardiac(
        userId: String,
        callback: (success: Boolean, code: String, message: String) -> Unit
    ) {
        qxApi.callCardiac(userId).enqueue(object : ResponseCallback<ApiResponse<Any>>() {
            override fun onSuccess(response: Response<ApiResponse<Any>>?) {
                ResultMapper.fromResponse(response).let {
                    callback.invoke(it.success, it.code, it.errMsg)
                }
            }

            override fun onError(t: Throwable?) {
                // Transport failures report success false, code "0" and a fixed message.
                callback.invoke(false, "0", "心动失败")
            }
        })
    }

    fun loadFriendTabCards(
        pageId: String,
        refresh: Boolean,
        sex: String?,
        callback: (success: Boolean, code: String, message: String, data: MutableList<HomeGroupItem>?, hasNextPage: Boolean) -> Unit
    ) {
        if (refresh) {
            items.clear()
            pageInfo = null
        }
        // Example: after a response with page 2, the next call requests page 3.
        val currentPage = pageInfo?.let { it.page + 1 } ?: 1
        bxgApi.fetchFriendTabCardInfo(pageId, sex, currentPage).enqueue(object : ResponseCallback<ApiResponse<HomeGroupBean>>() {
            override fun onSuccess(response: Response<ApiResponse<HomeGroupBean>>?) {
                val result = ResultMapper.fromResponse(response)
                // A response without data returns here without invoking the callback or touching
                // paging state.
                val groupBean = response?.body()?.data ?: return
                pageInfo = groupBean.pageInfo
                items.addAll(groupBean.items)
                callback(result.success, result.code, result.errMsg, this@FriendCardRepository.items, hasNextPage())
            }

            override fun onError(t: Throwable?) {
                val result = ResultMapper.fromThrowable(t)
                callback(result.success, "0", result.errMsg, null, false)
            }
        })
    }

    fun loadFriendTabInfo(
        callback: (success: Boolean, code: String, message: String, data: FriendTabInfo?) -> Unit
    ) {
        bxgApi.fetchFriendTabInfo().enqueue(object : ResponseCallback<ApiResponse<FriendTabInfo>>() {
            override fun onSuccess(response: Response<ApiResponse<FriendTabInfo>>?) {
                val result = ResultMapper.fromResponse(response)
                callback(result.success, result.code, result.errMsg, response?.body()?.data)
            }

            override fun onError(t: Throwable?) {
                val result = ResultMapper.fromThrowable(t)
                callback(result.success, "0", result.errMsg, null)
            }
        })
    }

    private fun hasNextPage(): Boolean {
        return pageInfo?.let { it.page < it.total_page } ?: false
    }
}
