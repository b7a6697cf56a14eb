/*
 * Loads the home feed by page number, filtered by a tag from the caller. pageNumber changes before
 * each request: it is reset to 1 on refresh and incremented on load-more. It is decremented again
 * when a load-more fails on the network, so the next attempt retries the same page. A timestamp
 * per request lets only the latest request's callbacks act, and successful data goes to the
 * listener unmodified.
 */
package moment.feed.loader;

import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.calritec.SquareFeedBean;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import app.popup2.Tag;
import outcome.ApiResponse;
import retrofit2.Response;

public class HomeFeedLoader extends BaseFeedLoader {

    /**
     * Last page requested; it starts at 0, so a first load-more without a refresh asks for page 1.
     */
    public int pageNumber;
    public long lastRequestTime = -1;
    public boolean firstPage = true;
    public long activeRequestTime;

    public HomeFeedLoader(Fragment fragment, int feedType, String sourceId, String sourceTag, FeedLoadListener listener) {
        super(fragment, feedType, sourceId, sourceTag, listener);
    }

    @Override
    public void resetState() {
        super.resetState();
        firstPage = true;
    }

    @Override
    public void loadFeeds(Tag rec, boolean refresh) {
        requestHomeFeeds(rec, refresh);
    }

    public final void requestHomeFeeds(Tag rec, boolean refresh) {
        final long requestTime = SystemClock.elapsedRealtime();
        lastRequestTime = requestTime;
        activeRequestTime = requestTime;
        if (!refresh) {
            pageNumber++;
        } else {
            pageNumber = 1;
        }
        // Sends page size 10, the current page, the tag (null becomes empty) and a fixed "1"; rec
        // must not be null because getTag is called on it.
        ApiHolder.getInstance().getService(QXApi.class).getHomeFeeds(
                        10,
                        pageNumber,
                        StringUtils.nullToEmpty(rec.getTag()),
                        "1"
                )
                .enqueue(new ResponseCallback<ApiResponse<SquareFeedBean>>() {
                    @Override
                    public void onError(Throwable t) {
                        if (requestTime != activeRequestTime) {
                            return;
                        }
                        // Only network errors roll back the page; a server-side failure in
                        // onSuccess leaves the incremented page in place.
                        if (!refresh) {
                            pageNumber--;
                        }
                        if (HomeFeedLoader.this.listener != null) {
                            HomeFeedLoader.this.listener.onLoadFailed(null, refresh);
                        }
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<SquareFeedBean>> response) {
                        if (requestTime != activeRequestTime) {
                            return;
                        }
                        ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                        boolean failure = true;
                        // Success needs a successful mapped result and a non-null body; the data
                        // inside may still be null and is passed on as is.
                        if (result != null && result.success && response != null && response.body() != null) {
                            failure = false;
                            SquareFeedBean feedBean = response.body().getData();
                            if (HomeFeedLoader.this.listener != null) {
                                HomeFeedLoader.this.listener.onFeedsLoaded(feedBean, refresh ? 1 : 0);
                            }
                        }
                        // No failure is reported when ResultMapper returns null.
                        if (result != null && failure && HomeFeedLoader.this.listener != null) {
                            HomeFeedLoader.this.listener.onLoadFailed(result.code, refresh);
                        }
                    }
                });
    }


}
