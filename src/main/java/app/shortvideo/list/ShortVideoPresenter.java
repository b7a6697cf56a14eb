/*
 * Connects one short-video channel's list view to ShowRequests calls and to NotificationCenter
 * events. showContent stores the view and subscribes to every id in notifyIds. showLoading clears
 * the view and unsubscribes, so the two calls must be paired or the presenter stays registered.
 * didReceivedNotification unpacks each event's arguments and forwards them through dispatch
 * methods. These methods drop data while no view is attached, and most of them also drop data
 * meant for another channel.
 */
package app.shortvideo.list;

import com.iqiyi.ishow.beans.shortvideo.LikedShortVideoEntity;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.beans.topic.Topic;

import analytics.PingbackReporter;

import app.account2.ServiceConfig;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.youth.YouthModeManager;

import shortvideo.ShortVideoListView;

import java.util.ArrayList;
import java.util.Map;

public class ShortVideoPresenter implements ShortVideoView {

    public ShortVideoListView view = null;
    /**
     * Each id here has a case in didReceivedNotification, and only these ids are subscribed. A new
     * case therefore needs its id added here too.
     */
    public int[] notifyIds = new int[]{
            2299,
            1948,
            2327,
            2303,
            2297,
            2305,
            1950,
            1945,
            2325,
            2301,
            2273
    };

    /**
     * Channel-filtered results reach the view only when this is 1000 or 1001. Any other value
     * receives only topics, refresh and like-error updates.
     */
    public int channelId;

    public ShortVideoPresenter(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public void showShareResult(boolean shareSuccess, String invited, int offset, int limit) {
        // A successful share reloads the short-video list; otherwise the liked list is loaded with
        // the given paging offset and limit.
        if (shareSuccess) {
            ShowRequests.loadShortVideos(ServiceConfig.getInstance().getAccountSource().getAuthToken(), invited, YouthModeManager.getInstance().getYouthModeValue());
        } else {
            ShowRequests.loadLikedShortVideos(ServiceConfig.getInstance().getAccountSource().getAuthToken(), offset, limit, invited);
        }
    }

    @Override
    public void showContent(ShortVideoListView view) {
        this.view = view;
        for (int id : notifyIds) {
            NotificationCenter.getInstance().addObserver(this, id);
        }
    }

    @Override
    public void showLoading() {
        this.view = null;
        for (int id : notifyIds) {
            NotificationCenter.getInstance().removeObserver(this, id);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void reportItems(ArrayList<Map<String, String>> list) {
        // Null or empty batches are not reported.
        if (list != null && list.size() != 0) {
            PingbackReporter.sendBlockBatch(list);
        }
    }

    @Override
    public void updateLikeCount(int qiPuId, int likeCount) {
        ShowRequests.loadAddTopicList(qiPuId, likeCount);
    }

    // Channel 1000 and 1001 results are only delivered to the presenter of the matching channel.
    @Override
    public void didReceivedNotification(int id, Object... args) {
        switch (id) {
            case 1945:
                dispatchEmpty(1001);
                break;
            case 1948:
                dispatchEmpty(1000);
                break;
            case 1950:
                dispatchRefresh();
                break;
            case 2273:
                // The map's "liked" and "count" strings go through Integer.parseInt, which throws
                // NumberFormatException if either is missing or non-numeric.
                if (args[0] != null && view != null) {
                    Map map = (Map) args[0];
                    view.showError((String) map.get("qipuId"), Integer.parseInt((String) map.get("liked")), Integer.parseInt((String) map.get("count")));
                }
                break;
            // Events for channel 1001 carry a LikedShortVideoEntity whose items are unwrapped,
            // while their channel 1000 partners carry the list itself. The pairs are 2297/2299,
            // 2301/2303 and 2325/2327.
            case 2297:
                if (args != null && args[0] != null) {
                    dispatchVideos((ArrayList<ShortVideoEntity>) ((LikedShortVideoEntity) args[0]).getItems(), 1001);
                }
                break;
            case 2299:
                if (args != null && args[0] != null) {
                    dispatchVideos((ArrayList<ShortVideoEntity>) args[0], 1000);
                }
                break;
            case 2301:
                if (args != null && args.length > 0 && args[0] != null) {
                    dispatchLikedVideos((ArrayList<ShortVideoEntity>) ((LikedShortVideoEntity) args[0]).getItems(), 1001);
                }
                break;
            case 2303:
                if (args != null && args[0] != null) {
                    dispatchLikedVideos((ArrayList<ShortVideoEntity>) args[0], 1000);
                }
                break;
            case 2305:
                if (args != null && args[0] != null) {
                    dispatchTopics((ArrayList<Topic>) args[0]);
                }
                break;
            case 2325:
                if (args != null && args[0] != null) {
                    dispatchNewVideos((ArrayList<ShortVideoEntity>) ((LikedShortVideoEntity) args[0]).getItems(), 1001);
                }
                break;
            case 2327:
                if (args != null && args[0] != null) {
                    dispatchNewVideos((ArrayList<ShortVideoEntity>) args[0], 1000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Topics are not filtered by channel; every attached view receives them.
     */
    public final void dispatchTopics(ArrayList<Topic> topics) {
        if (view != null) {
            view.showTopics(topics);
        }
    }

    public final void dispatchVideos(ArrayList<ShortVideoEntity> items, int channelId) {
        // Results for the other channel are dropped. For example, with channelId 1000, the 1001
        // videos from event 2297 never reach the view.
        if (view != null && channelId == this.channelId) {
            view.showMoreVideos(items);
        }
    }

    public final void dispatchLikedVideos(ArrayList<ShortVideoEntity> items, int channelId) {
        if (view != null && channelId == this.channelId) {
            view.onLoadMore(items);
        }
    }

    public final void dispatchNewVideos(ArrayList<ShortVideoEntity> items, int channelId) {
        if (view != null && channelId == this.channelId) {
            view.onLoadSuccess(items);
        }
    }

    /**
     * Event 1950 calls onNoMore on any attached view, whatever its channel.
     */
    public final void dispatchRefresh() {
        if (view != null) {
            view.onNoMore();
        }
    }

    /**
     * Events 1945 and 1948 show the empty state only on the presenter whose channel matches, 1001
     * and 1000 respectively.
     */
    public final void dispatchEmpty(int channelId) {
        if (view != null && channelId == this.channelId) {
            view.showEmpty();
        }
    }
}
