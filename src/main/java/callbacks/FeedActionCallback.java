package callbacks;

import com.iqiyi.ishow.beans.calritec.FeedItem;

/**
 * Hears FeedPublisher's results for one feed: ready to share externally, like state changed, and
 * the share count updated after an internal share. FeedPublisher reports them under the names of
 * its actions (onExternalShared, onLiked, onInternalShared), which hand on to the holder's names.
 */
public interface FeedActionCallback {
    void onShareReady(FeedItem feed);

    void onLikeUpdated(FeedItem feed);

    void onStatUpdated(FeedItem feed);

    default void onExternalShared(FeedItem feed) {
        onShareReady(feed);
    }

    default void onLiked(FeedItem feed) {
        onLikeUpdated(feed);
    }

    default void onInternalShared(FeedItem feed) {
        onStatUpdated(feed);
    }
}
