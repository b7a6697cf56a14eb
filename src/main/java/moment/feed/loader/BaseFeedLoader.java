/*
 * Provides the shared base for the feed loaders. A static factory picks a concrete subclass from
 * an integer page type, static helpers convert or check FeedItem objects, and instance helpers
 * adjust result lists. Each subclass implements loadFeeds, sends its own request and reports back
 * through the FeedLoadListener held here. The only state this class keeps between calls is
 * shownItems: filterNewItems replaces it on each non-empty call and resetState empties it, so
 * subclass overrides call super first to keep that reset.
 */
package moment.feed.loader;

import androidx.fragment.app.Fragment;

import app.feed2.RankFeedLoader;
import app.popup2.Tag;
import com.iqiyi.ishow.beans.comment.CommentSourceModel;
import com.iqiyi.ishow.beans.calritec.FeedItem;
import com.iqiyi.ishow.beans.shortvideo.BaseVideoBean;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.utils.StringUtils;
import feed.FeedPublisher;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFeedLoader {

    /**
     * Items from the most recent non-empty list passed to filterNewItems, used to drop already
     * shown items when the next list arrives.
     */
    public List<FeedItem> shownItems = new ArrayList<>();

    public Fragment fragment;
    public FeedLoadListener listener;
    public String sourceId;
    public String sourceTag;
    public int feedType;

    public BaseFeedLoader(Fragment fragment, int feedType, String sourceId, String sourceTag, FeedLoadListener listener) {
        this.fragment = fragment;
        this.sourceId = sourceId;
        this.sourceTag = sourceTag;
        this.listener = listener;
        this.feedType = feedType;
    }


    // 按页面类型选择加载器
    public static BaseFeedLoader createLoader(Fragment fragment, int feedType, String sourceId, String sourceTag, FeedLoadListener listener) {
        // Types 2 and 7 share HomeFeedLoader, and 8 and 9 share RankFeedLoader; any value not
        // matched here, including unknown ones, falls through to FollowFeedLoader.
        if (feedType == 2 || feedType == 7) {
            return new HomeFeedLoader(fragment, feedType, sourceId, sourceTag, listener);
        } else if (feedType == 3) {
            return new UserFeedLoader(fragment, feedType, sourceId, sourceTag, listener);
        } else if (feedType == 4) {
            return new TopicFeedLoader(fragment, feedType, sourceId, sourceTag, listener);
        } else if (feedType == 5) {
            return new NearbyFeedLoader(fragment, feedType, sourceId, sourceTag, listener);
        } else if (feedType == 8 || feedType == 9) {
            return new RankFeedLoader(fragment, feedType, sourceId, sourceTag, listener);
        }
        return new FollowFeedLoader(fragment, feedType, sourceId, sourceTag, listener);
    }

    /**
     * Returns null when the item or its qipu id is missing or blank, so callers get either null or
     * an entity that carries only the qipu id.
     */
    public static ShortVideoEntity toShortVideoEntity(FeedItem feedItem) {
        if (feedItem == null || StringUtils.isBlank(feedItem.getQipu_id())) {
            return null;
        }
        ShortVideoEntity item = new ShortVideoEntity();
        item.setQipuId(feedItem.getQipu_id());
        return item;
    }

    /**
     * Unlike the other converters, null input gives an empty CommentSourceModel from the
     * no-argument constructor instead of null; otherwise the model is built from the publisher
     * user id, video id and pic-text id.
     */
    public static CommentSourceModel toCommentSource(FeedItem feedItem) {
        if (feedItem == null) {
            return new CommentSourceModel();
        }
        return new CommentSourceModel(feedItem.getPublish_user_id(), feedItem.getVideo_id(), feedItem.getPic_text_id());
    }

    public static BaseVideoBean toVideoBean(FeedItem feedItem) {
        if (feedItem == null) {
            return null;
        }
        BaseVideoBean videoBean = new BaseVideoBean();
        videoBean.setQipuId(feedItem.getQipu_id());
        videoBean.setVideoId(feedItem.getVideo_id());
        videoBean.setWp_url(feedItem.getWp_url());
        // Item status 2 maps to the string "1", and every other status, including 0, maps to "2";
        // the show type is always "2".
        videoBean.setStatus(2 == feedItem.getStatus() ? "1" : "2");
        videoBean.setShowType("2");
        return videoBean;
    }

    public static boolean isInvalidLiveItem(FeedItem feedItem) {
        // An item is a valid live item only if it is non-null, isValid() is true, its type is 0
        // and its rtmp string is not blank; failing any one of these makes this return true.
        return !(feedItem != null && feedItem.isValid() && feedItem.getType() == 0 && !StringUtils.isBlank(feedItem.getRtmp()));
    }

    public static boolean isInvalidVideoItem(FeedItem feedItem) {
        // A valid video item must be non-null, pass isValid(), have type 2 and carry at least one
        // non-blank value among qipu id, video id and wp url; for example, an item with only a wp
        // url still counts as valid.
        return !(feedItem != null && feedItem.isValid() && feedItem.getType() == 2 &&
                !(StringUtils.isBlank(feedItem.getQipu_id()) && StringUtils.isBlank(feedItem.getVideo_id()) && StringUtils.isBlank(feedItem.getWp_url())));
    }

    /**
     * Implementations start an asynchronous request and report results or failures through
     * listener instead of returning them.
     */
    public abstract void loadFeeds(Tag rec, boolean refresh);


    /**
     * Adds the publisher's pending feed to the end of dataList only when the user is logged in,
     * owns this feed type and source id, and a non-null pending feed exists. In every other case
     * the input is returned unchanged, even if it is null. A null list is replaced by a new one
     * only when an item is actually added; a non-null list is changed in place.
     */
    public ArrayList<FeedItem> appendPendingItem(ArrayList<FeedItem> dataList) {
        if (!FeedPublisher.getInstance().isLoggedIn()) {
            return dataList;
        }
        if (!FeedPublisher.getInstance().isFeedOwner(feedType, sourceId)) {
            return dataList;
        }
        if (!FeedPublisher.getInstance().hasPendingFeed()) {
            return dataList;
        }
        FeedItem pendingItem = FeedPublisher.getInstance().getPendingFeed();
        if (pendingItem == null) {
            return dataList;
        }
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.add(pendingItem);
        return dataList;
    }

    /**
     * 在更新页面数据时进行记录,记录上次页面的内容,最后对比筛除与页面相同的动态
     */
    public List<FeedItem> filterNewItems(List<FeedItem> list) {
        // Null or empty input is returned as is and leaves shownItems untouched, so an empty page
        // does not clear the record.
        if (list == null || list.isEmpty()) {
            return list;
        }
        List<FeedItem> newItemList = new ArrayList<>(list);
        // removeAll depends on FeedItem.equals; for example, list [A,B,C] with shownItems [B,C,D]
        // gives [A].
        newItemList.removeAll(shownItems);
        //刷新已展示列表
        shownItems.clear();
        // The whole incoming list, not just the new items, becomes the record for the next
        // comparison; in the example, shownItems becomes [A,B,C].
        shownItems.addAll(list);
        return newItemList;
    }

    /**
     * Empties the record of seen items, so the next filterNewItems call treats every item as new.
     */
    public void resetState() {
        shownItems.clear();
    }
}
