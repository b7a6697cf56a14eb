/*
 * Loads the feed of followed users one page at a time, using a timeline cursor instead of a page
 * number. Each request sends the latest_timeline the server returned last, and parseFollowItems
 * advances it after a successful response. A timestamp recorded for each request lets only the
 * newest request's callbacks reach the listener. On refresh, a locally pending feed from
 * FeedPublisher is placed ahead of the server items.
 */
package moment.feed.loader;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.calritec.FeedFollowItem;
import com.iqiyi.ishow.beans.calritec.FeedItem;
import com.iqiyi.ishow.beans.calritec.SquareFeedBean;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;

import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import app.popup2.Tag;
import app.util4.ToastHelper;
import outcome.ApiResponse;
import retrofit2.Response;

public class FollowFeedLoader extends BaseFeedLoader {

    /**
     * Cursor sent with each request; it is kept when the server returns a blank one and cleared by
     * resetState.
     */
    public String latestTimeline;
    public long lastRequestTime = -1;
    /**
     * Set from each parsed response: true only when is_have_next_page equals 1.
     */
    public boolean hasNextPage = true;
    /**
     * Time of the newest request; callbacks whose captured time differs are stale and are ignored.
     */
    public long activeRequestTime;

    public FollowFeedLoader(Fragment fragment, int feedType, String sourceId, String sourceTag, FeedLoadListener listener) {
        super(fragment, feedType, sourceId, sourceTag, listener);
    }

    @Override
    public void resetState() {
        super.resetState();
        latestTimeline = null;
        hasNextPage = true;
    }

    @Override
    public void loadFeeds(Tag rec, boolean refresh) {
        requestFollowFeeds(rec, refresh);
    }

    public final void requestFollowFeeds(Tag rec, boolean refresh) {
        // Captured into the callback and compared with activeRequestTime, so if loadFeeds is
        // called again before this response arrives, this callback does nothing.
        final long requestTime = SystemClock.elapsedRealtime();
        lastRequestTime = requestTime;
        activeRequestTime = requestTime;
        // Asks for 10 items; the second argument is 1 on refresh and 0 otherwise, and a null
        // cursor is sent as an empty string.
        ApiHolder.getInstance().getService(QXApi.class).getHomeFollowedFeeds(
                10,
                refresh ? 1 : 0,
                StringUtils.nullToEmpty(latestTimeline)
        ).enqueue(new ResponseCallback<ApiResponse<FeedFollowItem>>() {
            @Override
            public void onError(Throwable t) {
                // 忽略过期请求的回调
                if (requestTime != activeRequestTime) {
                    return;
                }
                if (FollowFeedLoader.this.listener != null) {
                    // Network errors pass a null status code.
                    FollowFeedLoader.this.listener.onLoadFailed(null, refresh);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<FeedFollowItem>> response) {
                if (requestTime != activeRequestTime) {
                    return;
                }
                ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                // failure stays true when the result is unsuccessful or the body carries no data,
                // so onLoadFailed is called after any toast.
                boolean failure = true;
                if (result.success) {
                    FeedFollowItem feedFollowItem = response.body().getData();
                    if (feedFollowItem != null) {
                        failure = false;
                        ArrayList<FeedItem> feedItems = parseFollowItems(feedFollowItem, refresh);
                        if (FollowFeedLoader.this.listener != null) {
                            SquareFeedBean feedBean = new SquareFeedBean();
                            feedBean.setFeedItemList(feedItems);
                            // The extra argument, 1 or 0, tells the listener whether this load was
                            // a refresh.
                            FollowFeedLoader.this.listener.onFeedsLoaded(feedBean, refresh ? 1 : 0);
                        }
                    }
                } else if (!TextUtils.isEmpty(result.message)) {
                    // The server's error message is shown as a toast, and onLoadFailed is still
                    // reported below.
                    ToastHelper.showText(result.message);
                }
                if (FollowFeedLoader.this.listener != null && failure) {
                    FollowFeedLoader.this.listener.onLoadFailed(result.code, refresh);
                }
            }
        });
    }

    /**
     * Builds the list handed to the listener, with pending local items first on refresh and the
     * server items after them; it also updates hasNextPage and the cursor as side effects.
     */
    public final ArrayList<FeedItem> parseFollowItems(FeedFollowItem data, boolean refresh) {
        ArrayList<FeedItem> dataList = new ArrayList<>();
        if (data == null) {
            return dataList;
        }
        boolean hasFeeds = data.getFeedItemList() != null && data.getFeedItemList().size() > 0;
        // appendPendingItem returns the list it was given, so this holds zero or one pending item.
        ArrayList<FeedItem> pendingFeeds = appendPendingItem(new ArrayList<>());
        boolean sourceEnabled = hasFeeds || pendingFeeds != null && pendingFeeds.size() > 0;
        //刷新时在列表前追加本地动态
        if (refresh && sourceEnabled && pendingFeeds != null && pendingFeeds.size() > 0) {
            dataList.addAll(pendingFeeds);
        }
        // Any value other than 1, including 0, means there is no next page.
        hasNextPage = data.getIs_have_next_page() == 1;
        // A blank cursor in the response keeps the previous one, so the next load-more sends the
        // same cursor again.
        if (!StringUtils.isBlank(data.getLatest_timeline())) {
            latestTimeline = data.getLatest_timeline();
        }
        if (data.getFeedItemList() != null) {
            dataList.addAll(data.getFeedItemList());
        }
        return dataList;
    }

}
