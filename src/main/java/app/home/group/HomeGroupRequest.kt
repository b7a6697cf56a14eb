/*
 * Requests one page of home group items and keeps paging state in the inherited pageInfo. The
 * device location is sent as an encrypted "longitude,latitude" string. On page 1 the accumulated
 * lists are reset and a location card is added. Each page is then prepared and filtered, and
 * separators are inserted for the "recommend" source. The page is appended to items, and the
 * callback always receives the whole accumulated list.
 */
package app.home.group

import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.base2.ErrorCallback
import app.base2.ResponseCallback
import app.feed4.HomeGroupLoader
import app.feed4.FragmentListLoader
import app.log10.Logger2
import app.net3.ShowRequests
import app.util4.LocationUtils
import app.util4.ScreenBounds
import com.iqiyi.ishow.beans.card.HomeGroupBean
import com.iqiyi.ishow.beans.card.HomeGroupItem
import keys.PublicKeys
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeGroupRequest(fragment: Fragment, menuId: String) : HomeGroupLoader(fragment, menuId) {

    companion object {
        val TAG: String = HomeGroupRequest::class.java.simpleName
    }

    override fun requestPage(
        callback: ResponseCallback<MutableList<HomeGroupItem>>?,
        errorCallback: ErrorCallback?,
        params: Array<out String?>?
    ) {
        // Both callbacks are required; if either is null, no request is made and nothing is
        // reported.
        if (callback == null || errorCallback == null) {
            return
        }
        val currentPageInfo = pageInfo
        // With no pageInfo, the request is page 1 with size 20. If pageInfo holds page 3 with
        // page_size 30, the request is page 4 with size 30.
        val page = if (currentPageInfo == null) 1 else currentPageInfo.page + 1
        val pageSize = if (currentPageInfo == null) 20 else currentPageInfo.page_size
        val qxlct_origin = LocationUtils.getLongitude().toString() + "," + LocationUtils.getLatitude().toString()
        val qxlct = ScreenBounds.encrypt(qxlct_origin, PublicKeys.PUBLIC_KEY)
        Logger2.logOff(TAG, "##request##page=$page,page_size=$pageSize,params[0]=${params?.get(0)},pageInfo=$pageInfo,qxlctOrigin=$qxlct_origin,qxlct=$qxlct")
        ShowRequests.loadMoreLivePage(
            params?.get(0) ?: "recommend",
            page, pageSize, qxlct,
            object : Callback<ApiResponse<HomeGroupBean>> {
                override fun onResponse(
                    call: Call<ApiResponse<HomeGroupBean>>?,
                    response: Response<ApiResponse<HomeGroupBean>>?
                ) {
                    if (FragmentListLoader.isValidResponse(response)) {
                        val homeGroupBean = response!!.body()!!.data
                        Logger2.logOff(TAG, "##request.onResponse##HomeGroupBean=$homeGroupBean")
                        // pageInfo is stored before the items are processed, so the next call asks
                        // for the following page.
                        pageInfo = homeGroupBean.pageInfo
                        var newItems = homeGroupBean.items ?: mutableListOf()
                        // The page value is the one captured at request time, so a first-page
                        // response replaces earlier lists.
                        if (page == 1) {
                            clearLists()
                            addLocationCard(newItems)
                        }
                        prepareItems(newItems)
                        filterBigUi(newItems)
                        if (TextUtils.equals(pageSource, "recommend")) {
                            insertSeparator(newItems)
                        }
                        items.addAll(newItems)
                        Logger2.logOff(TAG, "##request.onResponse##dataList.size=${items.size}")
                        // The callback gets the full list built up so far, not only this page.
                        callback.response(items)
                    } else {
                        // The error message is the body's msg when a body exists, or an empty
                        // string otherwise.
                        val msg = if (response != null && response.body() != null) response.body()!!.msg else ""
                        errorCallback.error(Throwable(msg))
                    }
                }

                override fun onFailure(call: Call<ApiResponse<HomeGroupBean>>?, t: Throwable?) {
                    Logger2.logOff(TAG, "##request.onFailure##Throwable.message=${t?.message}")
                    t?.printStackTrace()
                    // A transport failure reaches errorCallback with null, unlike the Throwable
                    // passed for an invalid response.
                    errorCallback.error(null)
                }
            }
        )
    }

}
