/*
 * Receives loader results: failures with a status code, loaded feed pages, or plain messages.
 */
package moment.feed.loader;

import com.iqiyi.ishow.beans.calritec.SquareFeedBean;

public interface FeedLoadListener {
    void onLoadFailed(String statusCode, boolean isRefresh);

    void onFeedsLoaded(SquareFeedBean feedList, Object... extras);

    void onMessage(String msg);
}
