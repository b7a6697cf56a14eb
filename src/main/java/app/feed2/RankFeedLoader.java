/*
 * Loads one page of ranked feed entries and reports the outcome through the inherited listener.
 * Every call stamps requestTime, and each response checks that stamp so that only the newest call
 * reaches the listener. Only refresh calls hit the network; a non-refresh call reports an empty
 * result right away, so paging never goes past the first page.
 */
package app.feed2;

import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import app.popup2.Tag;

import com.iqiyi.ishow.beans.calritec.SquareFeedBean;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import moment.feed.loader.BaseFeedLoader;
import moment.feed.loader.FeedLoadListener;

import outcome.ApiResponse;

import retrofit2.Response;

public class RankFeedLoader extends BaseFeedLoader {


    /**
     * Time of the newest call; a response whose captured time differs from it is ignored.
     */
    public long requestTime;
    /**
     * Set to the same time as requestTime on every call.
     */
    public long pendingTime = -1;
    /**
     * Set back to true whenever the loader state is reset.
     */
    public boolean needReload = true;


    public RankFeedLoader(Fragment fragment, int feedType, String feedTabTitle, String tabId, FeedLoadListener listener) {
        super(fragment,feedType,feedTabTitle, tabId, listener);
    }

    @Override
    public void resetState() {
        super.resetState();
        needReload = true;
    }


    /**
     * Page number and page size are fixed at 1 and 10 for every request.
     */
    public final void loadRankFeeds(Tag indexes, final boolean refresh) {
        int pageNum = 1;
        int pageSize = 10;
        // The stamp is taken before the refresh check, so a non-refresh call also makes any
        // refresh still in flight stale: refresh at t=100, load-more at t=150, and the t=100
        // response is dropped.
        final long now = SystemClock.elapsedRealtime();
        pendingTime = now;
        requestTime = now;
        // A non-refresh call hands null feeds to the listener with flag 0 and sends no request.
        if (!refresh) {
            if (listener != null) {
                listener.onFeedsLoaded(null, refresh ? 1 : 0);
            }
            return;
        }
        // Feed type 8 asks for the anchor ranking and any other type asks for the user ranking; a
        // null tag is sent as an empty string.
        ApiHolder.getInstance().getService(QXApi.class).getDynamicRankFeeds(pageSize,pageNum,  StringUtils.nullToEmpty(indexes.getTag()),feedType == 8 ? "anchor" : "user")
                .enqueue(new ResponseCallback<ApiResponse<SquareFeedBean>>() {
                    @Override
                    public void onError(Throwable t) {
                        // 忽略已被新请求取代的旧请求结果
                        if (now != requestTime) return;
                        // Network errors are reported with a null code.
                        if (listener != null) {
                            listener.onLoadFailed(null, refresh);
                        }
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<SquareFeedBean>> response) {
                        if (now != requestTime) return;
                        // Stays true unless the mapped result is successful and the response has a
                        // body.
                        boolean failed = true;
                        ResultMapper.Result2 r2 = ResultMapper.fromResponse(response);
                        // Success needs the mapped result, the response and its body to be present
                        // and the result to be successful.
                        if (r2 != null && r2.success && response != null && response.body() != null) {
                            failed = false;
                            SquareFeedBean bean = response.body().getData();
                            if (listener != null) {
                                listener.onFeedsLoaded(bean, refresh ? 1 : 0);
                            }
                        }
                        // A failure is reported with the mapped code only when a mapped result
                        // exists; when it is null the listener hears nothing.
                        if (r2 != null && failed) {
                            if (listener != null) listener.onLoadFailed(r2.code, refresh);
                        }
                    }
        });
    }

    @Override
    public void loadFeeds(Tag indexes, boolean refresh) {
        // The refresh flag passes through unchanged, so the staleness and non-refresh rules above
        // apply here too.
        loadRankFeeds(indexes, refresh);
    }
}
