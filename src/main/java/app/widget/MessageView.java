/*
 * Callbacks a message presenter drives: replace, prepend or append message lists, toggle
 * refreshing, show an empty state and update two like flags; it also extends a pull-to-refresh
 * listener type.
 */
package app.widget;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoMessageEntity;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

public interface MessageView extends PullToRefreshBase.com5 {
    void appendMessages(ArrayList<ShortVideoMessageEntity> arrayList, boolean z);

    void prependMessages(ArrayList<ShortVideoMessageEntity> arrayList, boolean z);

    void refreshMessages(ArrayList<ShortVideoMessageEntity> arrayList, boolean z);

    void setRefreshing(boolean z);

    void showEmptyState();

    void updateLikeState(boolean z, boolean z2);
}
