package app.home.card2.callback;

import com.iqiyi.ishow.beans.card.HomeGroupItem;

/**
 * Clicks on the home cards. The cards report them under the names on the left; the pages that
 * list the cards take them under the names on the right (a card, a card in a group, a video of
 * a card, a sort entry).
 */
public interface CardClickListener {
    default void onCardClick(int position) {
        onItemClick(position);
    }

    default void onCardClick(int groupIndex, int index) {
        onIndexChanged(groupIndex, index);
    }

    default void onSmallCardClick(int position, int smallPosition) {
        onIndexChanged(position, smallPosition);
    }

    default void onVideoClick(int position, int videoIndex) {
        onShortVideoPositionChanged(position, videoIndex);
        onVideoItemClick(position, videoIndex);
    }

    default void onCardClick(HomeGroupItem.PlayCateItem item) {
        onSortItemClick(item);
        onPlayCateClick(item);
    }

    default void onLocationClick() {
        openAppSettings();
    }

    /** The location card asks the page to open the app's settings (to grant location). */
    default void openAppSettings() {
    }

    default void onItemClick(int position) {
    }

    default void onIndexChanged(int fromIndex, int toIndex) {
    }

    default void onShortVideoPositionChanged(int position, int shortVideoPosition) {
    }

    default void onVideoItemClick(int groupIndex, int videoIndex) {
    }

    default void onSortItemClick(HomeGroupItem.PlayCateItem item) {
    }

    default void onPlayCateClick(HomeGroupItem.PlayCateItem item) {
    }

    /** A card came into view (the page reports its exposure). */
    default void reportExposure(int position) {
    }

    /** The cards from start to end came into view together. */
    default void onRangeExposed(int start, int end) {
    }
}
