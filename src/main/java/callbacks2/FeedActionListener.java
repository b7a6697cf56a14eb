package callbacks2;

import com.iqiyi.ishow.beans.calritec.FeedItem;

/**
 * What a feed card reports to its page: a tap on the comment button, the author, the player or
 * the card itself (positions are the card's adapter position). onItemClick tells whether the page
 * took the tap; by default it does not, and the other taps do nothing.
 */
public interface FeedActionListener {

    void onCommentClick(FeedItem item, boolean focusInput);

    default void onUserClick(FeedItem item, int position) {
    }

    default void onPlayerClick(FeedItem item, int position) {
    }

    default boolean onItemClick(FeedItem item, int position) {
        return false;
    }
}
