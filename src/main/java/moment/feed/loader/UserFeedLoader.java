/*
 * Loads a user's feed list, sending the user id from ServiceConfig's source together with
 * sourceId, and takes page numbers from the server response. A refresh requests page 1, and a
 * successful response sets pageNumber to the server's page plus one; request timestamps drop stale
 * callbacks. On a refresh where FeedPublisher.isSelf(sourceId) holds, mergeWithPending places a
 * locally pending feed ahead of the server items. checkUserMoment2 is a separate static query that
 * tells a callback whether the user has published anything.
 */
package moment.feed.loader;

import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.calritec.CheckUserMoment;
import com.iqiyi.ishow.beans.calritec.FeedItem;
import com.iqiyi.ishow.beans.calritec.SquareFeedBean;
import com.iqiyi.ishow.beans.calritec.UserFeeds;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;

import app.account2.ServiceConfig;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.popup2.Tag;
import feed.FeedPublisher;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserFeedLoader extends BaseFeedLoader {

    public int pageNumber = 1;
    public long lastRequestTime = -1;
    public boolean firstPage = true;
    public long activeRequestTime;

    public UserFeedLoader(Fragment fragment, int feedType, String sourceId, String sourceTag, FeedLoadListener listener) {
        super(fragment, feedType, sourceId, sourceTag, listener);
    }

    /**
     * Independent of any loader instance. The callback fires only when the mapped result succeeds,
     * the body and its data are non-null and callback is non-null, and it receives true when
     * is_published is greater than 0. Network failures and unsuccessful results call nothing, so
     * callers get no reply in those cases.
     */
    public static void checkUserMoment2(final PublishCheckCallback callback) {
        ApiHolder.getInstance().getService(QXApi.class).checkUserMoment()
                .enqueue(new Callback<ApiResponse<CheckUserMoment>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<CheckUserMoment>> call, Response<ApiResponse<CheckUserMoment>> response) {
                        ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                        if (result == null || !result.success || response.body() == null) {
                            return;
                        }
                        CheckUserMoment checkUserMoment = response.body().getData();
                        if (checkUserMoment != null && callback != null) {
                            callback.onPublishChecked(checkUserMoment.getIs_published() > 0);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<CheckUserMoment>> call, Throwable t) {
                    }
                });
    }

    @Override
    public void loadFeeds(Tag tag, boolean refresh) {
        final long requestTime = SystemClock.elapsedRealtime();
        lastRequestTime = requestTime;
        activeRequestTime = requestTime;
        // A refresh asks for page 1 without changing pageNumber; a load-more sends the stored next
        // page.
        int page = refresh ? 1 : pageNumber;
        // Sends the ServiceConfig user id, sourceId, the caller's tag (null is sent as empty), the
        // page and size 10; tag must not be null.
        ApiHolder.getInstance().getService(QXApi.class)
                .getUserFeeds(
                        ServiceConfig.getInstance().getConSource().getUserId(),
                        sourceId,
                        StringUtils.nullToEmpty(tag.getTag()),
                        page,
                        10
                )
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
                                // failure is cleared as soon as data exists, even when no listener
                                // is registered.
                                failure = false;
                                if (data.getPage_info() != null) {
                                    // For example, page 2 in page_info sets pageNumber to 3 for
                                    // the next load-more.
                                    pageNumber = data.getPage_info().getPage();
                                    pageNumber++;
                                }
                                if (listener != null) {
                                    SquareFeedBean feedBean = new SquareFeedBean();
                                    // Pending items are merged only in this path, so load-more
                                    // pages carry server items alone.
                                    feedBean.setFeedItemList(mergeWithPending(data.getItems(), refresh));
                                    listener.onFeedsLoaded(feedBean, refresh ? 1 : 0);
                                }
                            }
                        }
                        if (result != null && failure && listener != null) {
                            listener.onLoadFailed(result.code, refresh);
                        }
                    }
                });
    }

    @Override
    public void resetState() {
        super.resetState();
        pageNumber = 1;
        firstPage = true;
    }

    /**
     * On a refresh where FeedPublisher reports sourceId as self, returns a new list with the
     * pending item (if appendPendingItem adds one) followed by the server items; otherwise returns
     * items unchanged, possibly null. For example, one pending item and 10 server items give 11
     * entries, with the pending one first.
     */
    public final ArrayList<FeedItem> mergeWithPending(ArrayList<FeedItem> items, boolean refresh) {
        if (FeedPublisher.isSelf(sourceId) && refresh) {
            // appendPendingItem returns the fresh list it is given, so dataList is never null
            // here.
            ArrayList<FeedItem> dataList = appendPendingItem(new ArrayList<>());
            if (items != null) {
                dataList.addAll(items);
            }
            return dataList;
        }
        return items;
    }

}
