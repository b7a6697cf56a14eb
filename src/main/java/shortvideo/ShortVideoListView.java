/*
 * Describes the view side of a short-video list: error, empty and no-more states, results passed
 * to onLoadSuccess, onLoadMore and showMoreVideos, and topics. Because it extends
 * OnRefreshListener, every implementer also receives refresh events. Only onLoadComplete has a
 * default body, so implementers must supply all the other methods.
 */
package shortvideo;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.beans.topic.Topic;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

public interface ShortVideoListView extends PullToRefreshBase.OnRefreshListener {
    void showError(String error, int code, int errorType);

    void showEmpty();

    void showMoreVideos(ArrayList<ShortVideoEntity> shortVideoEntities);

    void showTopics(ArrayList<Topic> topics);

    void onLoadSuccess(ArrayList<ShortVideoEntity> shortVideoEntities);

    void onLoadMore(ArrayList<ShortVideoEntity> shortVideoEntities);

    void onNoMore();

    /** Told when a load has finished, whatever it brought. */
    default void onLoadComplete() {
    }
}
