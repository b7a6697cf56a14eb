/*
 * Loads the nearby feed by page number, filtered by the caller's tag. Instead of timestamps, it
 * tags each request with an incrementing integer stamp, so every new request invalidates callbacks
 * from earlier ones. Successful non-null data goes straight to the listener; on a server failure,
 * the message is shown as a toast before the failure is reported.
 */
package moment.feed.loader;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.calritec.SquareFeedBean;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import app.popup2.Tag;
import app.util4.ToastHelper;
import outcome.ApiResponse;
import retrofit2.Response;

public class NearbyFeedLoader extends BaseFeedLoader {

    public int pageNumber;
    public boolean firstPage = true;
    /**
     * Incremented for each request; only callbacks that hold the current value act.
     */
    private int requestStamp;

    public NearbyFeedLoader(Fragment fragment, int feedType, String sourceId, String sourceTag, FeedLoadListener listener) {
        super(fragment, feedType, sourceId, sourceTag, listener);
    }

    @Override
    public void resetState() {
        super.resetState();
        firstPage = true;
    }

    @Override
    public void loadFeeds(Tag tag, boolean refresh) {
        requestNearbyFeeds(tag, refresh);
    }

    public final void requestNearbyFeeds(Tag tag, boolean refresh) {
        // The counter moves before the request is sent; a load-more lost on the network moves it back.
        if (!refresh) {
            pageNumber++;
        } else {
            pageNumber = 1;
        }
        // Pre-increment, so the first request carries stamp 1 and the callback captures that exact
        // value.
        final int stamp = ++requestStamp;
        // tag must not be null; a null tag string is sent as an empty string.
        ApiHolder.getInstance().getService(QXApi.class).getNearbyDynamicFeeds(10, pageNumber, StringUtils.nullToEmpty(tag.getTag()))
                .enqueue(new ResponseCallback<ApiResponse<SquareFeedBean>>() {
                    // Each request carries a stamp; callbacks of a superseded request are dropped.
                    @Override
                    public void onError(Throwable t) {
                        if (stamp != requestStamp) {
                            return;
                        }
                        if (!refresh) {
                            pageNumber--;
                        }
                        if (NearbyFeedLoader.this.listener != null) {
                            NearbyFeedLoader.this.listener.onLoadFailed(null, refresh);
                        }
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<SquareFeedBean>> response) {
                        if (stamp != requestStamp) {
                            return;
                        }
                        ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                        boolean failure = true;
                        // Requires a non-null data object as well; a successful response with null
                        // data is reported as a failure, without a toast.
                        if (result != null && result.success && response.body() != null) {
                            SquareFeedBean feedBean = response.body().getData();
                            if (feedBean != null) {
                                failure = false;
                                if (NearbyFeedLoader.this.listener != null) {
                                    NearbyFeedLoader.this.listener.onFeedsLoaded(feedBean, refresh ? 1 : 0);
                                }
                            }
                        } else if (result != null && !TextUtils.isEmpty(result.message)) {
                            // Shown only when the server result failed and carries a message;
                            // onLoadFailed still follows.
                            ToastHelper.showText(result.message);
                        }
                        if (NearbyFeedLoader.this.listener != null && failure) {
                            // When ResultMapper returns null, the failure is still reported, with
                            // a null code.
                            NearbyFeedLoader.this.listener.onLoadFailed(result != null ? result.code : null, refresh);
                        }
                    }
                });
    }

}
