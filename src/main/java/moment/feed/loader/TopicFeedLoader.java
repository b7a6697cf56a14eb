/*
 * Loads the feed list of one topic, identified by sourceTag, taking page numbers from the server
 * response. A refresh always requests page 1; otherwise the stored pageNumber is sent, and a
 * successful response sets it to the server's page plus one. Stale callbacks are dropped by
 * comparing request timestamps. One specific error code is sent to onMessage instead of
 * onLoadFailed.
 */
package moment.feed.loader;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.calritec.SquareFeedBean;
import com.iqiyi.ishow.beans.calritec.UserFeeds;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.popup2.Tag;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicFeedLoader extends BaseFeedLoader {

    /**
     * Next page to request; it starts at 1 and is not changed before the request, so a failed
     * load-more needs no rollback.
     */
    public int pageNumber = 1;
    public long lastRequestTime = -1;
    public boolean firstPage = true;
    public long activeRequestTime;

    public TopicFeedLoader(Fragment fragment, int feedType, String sourceId, String sourceTag, FeedLoadListener listener) {
        super(fragment, feedType, sourceId, sourceTag, listener);
    }

    @Override
    public void resetState() {
        super.resetState();
        pageNumber = 1;
        firstPage = true;
    }

    @Override
    public void loadFeeds(Tag tag, boolean refresh) {
        final long requestTime = SystemClock.elapsedRealtime();
        lastRequestTime = requestTime;
        activeRequestTime = requestTime;
        // A refresh uses page 1 without touching pageNumber, which is updated only from the
        // response.
        int page = refresh ? 1 : pageNumber;
        // Sends the topic sourceTag, the page, size 10 and the caller's tag (null is sent as
        // empty); tag must not be null.
        ApiHolder.getInstance().getService(QXApi.class)
                .getTopicFeedList(sourceTag, page, 10, StringUtils.nullToEmpty(tag.getTag()))
                .enqueue(new Callback<ApiResponse<UserFeeds>>() {

                    @Override
                    public void onFailure(Call<ApiResponse<UserFeeds>> call, Throwable t) {
                        if (requestTime != activeRequestTime) {
                            return;
                        }
                        if (listener != null) {
                            listener.onLoadFailed(null, refresh);
                        }
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<UserFeeds>> call, Response<ApiResponse<UserFeeds>> response) {
                        if (requestTime != activeRequestTime) {
                            return;
                        }
                        ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                        boolean failure = true;
                        if (result != null && result.success && response.body() != null) {
                            UserFeeds data = response.body().getData();
                            if (data != null) {
                                if (data.getPage_info() != null) {
                                    // For example, server page 3 makes the next load-more ask for
                                    // page 4; without page_info, pageNumber stays as it was.
                                    pageNumber = data.getPage_info().getPage();
                                    pageNumber++;
                                }
                                if (listener != null) {
                                    SquareFeedBean feedBean = new SquareFeedBean();
                                    feedBean.setFeedItemList(data.getItems());
                                    listener.onFeedsLoaded(feedBean, refresh ? 1 : 0);
                                    // Returning here skips the failure check below once a page has
                                    // been delivered.
                                    return;
                                }
                            }
                            // Reached when data is null or there is no listener; in either case no
                            // failure is reported.
                            failure = false;
                        } else if (response.body() != null && TextUtils.equals(response.body().getCode(), "E00301")) {
                            // When the body's code equals "E00301", the server message goes
                            // through onMessage and is treated as handled, not as a failure.
                            if (listener != null) {
                                listener.onMessage(response.body().getMsg());
                            }
                            failure = false;
                        }
                        // Requires a non-null mapped result, so a null result reports nothing.
                        if (result != null && failure && listener != null) {
                            listener.onLoadFailed(result.code, refresh);
                        }
                    }
                });
    }

}
