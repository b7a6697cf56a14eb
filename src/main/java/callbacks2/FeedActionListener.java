package callbacks2;

import com.iqiyi.ishow.beans.calritec.FeedItem;

/**
 * What a feed card reports to its page: a tap on the comment button, the author, the player or
 * the card itself (positions are the card's adapter position). onItemClick tells whether the page
 * took the tap. Each tap hands on to the page's own name for it (onAvatarClick, onFeedItemClick,
 * onFeedDetailClick), which does nothing unless the page writes it.
 */
public interface FeedActionListener {

    void onCommentClick(FeedItem item, boolean focusInput);

    /** The publisher's area was tapped; a listener overrides this or onAvatarClick. */
    default void onUserClick(FeedItem item, int position) {
        onAvatarClick(item, position);
    }

    default void onAvatarClick(FeedItem item, int position) {
    }

    /** The player was tapped; a listener overrides this or onFeedItemClick. */
    default void onPlayerClick(FeedItem item, int position) {
        onFeedItemClick(item, position);
    }

    default void onFeedItemClick(FeedItem item, int position) {
    }

    /** The card was tapped: true when it opened its detail page (the card click is then reported). */
    default boolean onItemClick(FeedItem item, int position) {
        return onFeedDetailClick(item, position);
    }

    default boolean onFeedDetailClick(FeedItem item, int position) {
        return false;
    }
}
