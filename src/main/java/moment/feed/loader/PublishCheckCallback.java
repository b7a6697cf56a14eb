/*
 * Receives whether the current user has published a feed.
 */
package moment.feed.loader;

public interface PublishCheckCallback {
    void onPublishChecked(boolean hasFeed);
}
