/*
 * Loads data for the mine page, either through QXApi calls or from a bundled asset, and turns the
 * returned MineBean's item list into a filtered list of BaseItem values that is passed with the
 * bean to minePageData. Each network call is enqueued, so results arrive later in callbacks. The
 * page-info and visit-record callbacks compare a timestamp taken when the request started against
 * a field, and only the newest request's result is used. The muted flag of ServiceConfig's
 * conSource decides the path. When muted, user info is stored and anchor items are cached in
 * recentItems. When not muted, the anchor list is refilled from local visit records and passed on
 * anchorListData.
 */
package mine

import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.d_2
import androidx.lifecycle.k_2
import app.account2.ServiceConfig
import app.net2.ApiHolder
import app.net3.ShowRequests
import app.util4.AppUtils
import app.widget.VisitRecordManager
import verify.ResponseVerifier
import com.iqiyi.ishow.beans.MelmetorUser
import com.iqiyi.ishow.beans.UserEditProfileEntity
import com.iqiyi.ishow.beans.VisitRecord
import com.iqiyi.ishow.beans.mine.AnchorListItem
import com.iqiyi.ishow.beans.mine.BaseItem
import com.iqiyi.ishow.beans.mine.MineBean
import com.iqiyi.ishow.beans.mine.MineItem
import com.iqiyi.ishow.beans.mine.RecentItem
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.utils.StringUtils
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MineViewModel : k_2() {
    /**
     * Holds the elapsedRealtime of the latest loadMinePageInfo call, so callbacks from older calls
     * see a different value and return early.
     */
    private var infoRequestTime = 0L
    /**
     * Plays the same role for the saveVisitRecords callbacks started by prepareAnchorList.
     */
    private var visitRequestTime = 0L
    var mineBean: MineBean? = null
    /**
     * Keeps its previous value when a new user info has a null bgImg.
     */
    private var bgImage: String? = null
    val minePageData = d_2<Pair<MineBean, List<BaseItem>>>()
    val errorData = d_2<Throwable>()
    val visitHistoryData = d_2<AnchorListItem>()
    val anchorListData = d_2<AnchorListItem>()
    /**
     * Anchor items kept between calls. When muted they come from the server list, otherwise from
     * converted visit records, and they fill an empty anchor list.
     */
    private val recentItems: ArrayList<RecentItem> = mutableListOf<RecentItem>() as ArrayList<RecentItem>
    val profileData = d_2<UserEditProfileEntity>()


    /**
     * 过滤非法用户信息
     */
    private fun sanitizeUserInfo(userInfo: MelmetorUser?): MelmetorUser? {
        // A null input gives null and leaves bgImage unchanged.
        if (userInfo == null) return null
        if (!ServiceConfig.getInstance().conSource.isMuted) {
            bgImage = userInfo.bgImg ?: bgImage
        }

        // 检查UID是否空，作为判定可用账户的标准
        if (StringUtils.isBlank(userInfo.user_id)) {
            // A blank user_id makes the page treat the user as absent, although bgImage may
            // already have been updated above.
            return null
        }

        return userInfo
    }

    fun loadUserProfile(){
        ApiHolder.getInstance().getService(QXApi::class.java)
            .getPersonInfo("state").enqueue(object : Callback<ApiResponse<UserEditProfileEntity>> {
            override fun onResponse(
                call: Call<ApiResponse<UserEditProfileEntity>>,
                response: Response<ApiResponse<UserEditProfileEntity>>
            ) {
                // Invalid responses and null data pass nothing to profileData, and a failed call
                // does nothing.
                if(!ResponseVerifier.isValidResponse(response)) return
                profileData.m(response.body()!!.data ?:return)
            }

            override fun onFailure(
                call: Call<ApiResponse<UserEditProfileEntity>>,
                t: Throwable
            ) {
            }

        })
    }

    /**
     * 获取观看历史
     */
    fun loadVisitHistory(page: Int,rows: Int) {
        // Reads conSource.uid at call time, and page and rows are passed through unchanged.
        ApiHolder.getInstance().getService(QXApi::class.java)
            .getVisitHistoryList(ServiceConfig.getInstance().conSource.uid, page,rows)
            .enqueue(object : Callback<ApiResponse<AnchorListItem>> {
                override fun onResponse(
                    call: Call<ApiResponse<AnchorListItem>>,
                    response: Response<ApiResponse<AnchorListItem>>
                ) {
                    if(!ResponseVerifier.isValidResponse(response)) return
                    visitHistoryData.m(response.body()!!.data ?:return)
                }

                override fun onFailure(call: Call<ApiResponse<AnchorListItem>>, t: Throwable) {
                }
            })
    }

    /**
     * 更新我的页面配置
     */
    fun loadMinePageInfo() {
        // Captured before the enqueue so that both callbacks can compare it against
        // infoRequestTime.
        val time = SystemClock.elapsedRealtime()
        infoRequestTime = time
        ApiHolder.getInstance().getService(QXApi::class.java)
                .getMinePageInfo("1")
                .enqueue(object : Callback<ApiResponse<MineBean>> {
                    override fun onFailure(call: Call<ApiResponse<MineBean>>, t: Throwable) {
                        // 仅处理最近一次请求的结果
                        if (infoRequestTime != time) return
                        // Passes a Throwable with an empty message rather than t.
                        errorData.m(Throwable(""))
                    }

                    override fun onResponse(call: Call<ApiResponse<MineBean>>, response: Response<ApiResponse<MineBean>>) {
                        if (infoRequestTime != time) return
                        if (ResponseVerifier.isValidResponse(response)) {
                            mineBean = response.body()!!.data
                            mineBean?.userInfo = sanitizeUserInfo(mineBean!!.userInfo)
                            val conSource = ServiceConfig.getInstance().conSource
                            // When muted, the sanitized user info is stored in conSource.
                            // Otherwise conSource's user info is set to null.
                            conSource.setUserInfo(if (conSource.isMuted) mineBean!!.userInfo else null)
                            // buildMineItems runs here, so prepareAnchorList may start a
                            // visit-record request as a side effect.
                            minePageData.m(mineBean!! to buildMineItems(mineBean!!.items))
                        } else {
                            // Uses the server's msg when the body has one, otherwise an empty
                            // message.
                            errorData.m(Throwable(response.body()?.msg ?: ""))
                        }
                    }

                })
    }

    fun loadLocalHomeInfo(context: Context) {
        // Parses the home_info.json asset with gson. infoRequestTime is not changed here, so a
        // response from an earlier loadMinePageInfo still passes its check.
        mineBean = AppUtils.gson.fromJson(AppUtils.readAssetText(context, "home_info.json"), MineBean::class.java)
        // A null parse result sends nothing to minePageData.
        mineBean?.let {
            minePageData.m(it to buildMineItems(it.items))
        }
    }

    /**
     * 访问列表页信息处理
     */
    private fun prepareAnchorList(c: AnchorListItem): AnchorListItem {
        val conSource = ServiceConfig.getInstance().conSource
        // When muted, the cache is replaced by the server items and c is returned unchanged.
        if (conSource.isMuted) {
            recentItems.clear()
            c.items?.let { recentItems.addAll(it) }
        } else {
            // When not muted, the list is forced to a single page, so page 3 of 5 becomes page 1
            // of 1.
            c.pageInfo?.apply {
                page = 1
                totalPage = 1
            }
            c.items = c.items ?: arrayListOf()
            // An empty server list shows the cached recentItems until local records arrive.
            if(c.items!!.size == 0){
                c.items!!.addAll(recentItems)
            }
            val time = SystemClock.elapsedRealtime()
            visitRequestTime = time
            ShowRequests.saveVisitRecords(object : ShowRequests.VisitRecordCallback<List<VisitRecord>> {
                override fun onSuccess(datas: List<VisitRecord>?) {
                    // Drops the result if muted has been set since, or if a newer
                    // prepareAnchorList call has started.
                    if (ServiceConfig.getInstance().conSource.isMuted || visitRequestTime != time) return
                    if (datas.isNullOrEmpty()) return
                    // Reuses c's own list, which is already in the built page list, and refills it
                    // in place. Records that fail isValidRecord are skipped.
                    val list = c.items ?: ArrayList(datas.size)
                    list.clear()
                    for (v in datas) {
                        list.add(toRecentItem(v) ?: continue)
                    }
                    c.items = list
                    // Caches the converted records so that a later empty list can be filled from
                    // them.
                    setRecentItems(list)
                    anchorListData.m(c)
                }

                override fun onFailure3() {

                }

            }, VisitRecordManager.getInstance().queryRecords(ServiceConfig.getInstance().context))
        }
        return c
    }

    /**
     * 访问数据变换
     */
    private fun toRecentItem(record: VisitRecord?): RecentItem? {
        // Null records, or records without anchorId or anchorName, give null so the caller skips
        // them.
        if (!isValidRecord(record)) return null
        return RecentItem(anchorId = record!!.anchorId, userIcon = record.anchorImageUrl,
                nickName = record.anchorName, visitTime = record.visitTime.toString(), isLive = record.status,
                isMultiPlayerAudio = record.isMultiPlayerAudio)
    }

    /**
     * 页信息解析
     */
    private fun buildMineItems(itemList: List<MineItem>?): List<BaseItem> {
        val list = mutableListOf<BaseItem>()
        itemList?.forEach {
            // Input order is kept. Unmatched types and null item fields are dropped. Types 104,
            // 106 and 108 also need at least one entry in items, and 105 goes through
            // prepareAnchorList.
            when (it.type) {
                104 -> it.bannersItem?.let { items ->
                    if (items.items?.size ?: 0 > 0) {
                        list.add(items)
                    }
                }
                103 -> it.iconTitleItem?.let { items ->
                    list.add(items)
                }
                106 -> it.toolKitItem?.let { items ->
                    if (items.items?.size ?: 0 > 0) {
                        list.add(items)
                    }
                }
                105 -> it.anchorListItem?.let { items ->
                    list.add(prepareAnchorList(items))
                }
                107 -> it.userWarItem?.let { items ->
                    list.add(items)
                }
                108 -> it.balanceTextItem?.let { items ->
                    if (items.items?.size ?: 0 > 0) {
                        list.add(items)
                    }
                }
                109 -> it.btnTextItem?.let { items ->
                    list.add(items)
                }
                else -> {

                }
            }
        }
        return list
    }

    private fun setRecentItems(items: List<RecentItem>){
        recentItems.clear()
        recentItems.addAll(items)
    }

    private fun isValidRecord(record: VisitRecord?): Boolean {
        if (record == null) return false
        // Both anchorId and anchorName must be non-empty.
        return !(record.anchorId.isNullOrEmpty() || record.anchorName.isNullOrEmpty())
    }
}
