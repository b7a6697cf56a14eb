/*
 * Backs a RecyclerView feed screen that mixes optional header rows with a list of FeedItem rows.
 * The headers are a banner carousel and a topic grid, and each is present only while its list is
 * non-empty. getHeaderCount links adapter positions to feedItems indexes: every position, view
 * type and notify call subtracts or adds it. FeedItem rows pick their holder by type code: -2 and
 * -3 are titles, -1 is the online-anchor strip, -4 is the nearby card, and anything else is a feed
 * card. setFeedData fills or appends the data; insertFeedItem, removeFeedItem and the update
 * methods then patch it in place.
 */
package moment.feed.loader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.banner.BannerView;
import com.iqiyi.ishow.beans.attention.MomentsItem;
import com.iqiyi.ishow.beans.card.BannerItem;
import com.iqiyi.ishow.beans.calritec.FeedActionStat;
import com.iqiyi.ishow.beans.calritec.FeedConfig;
import com.iqiyi.ishow.beans.calritec.FeedItem;
import com.iqiyi.ishow.beans.calritec.SquareFeedBean;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import analytics.PingbackReporter;
import app.widget.DensityUtils;
import app.follow4.FollowAnchorAdapter;
import app.gallery2.BannerPagerAdapter;
import callbacks2.FeedActionListener;
import image3.ImageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TopicListAdapter.TopicClickListener<SquareFeedBean.TopicItem> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; TYPE_FEED
     * is also the fallback for any code not matched there.
     */
    public static int TYPE_FEED = 1;
    public static int TYPE_TITLE = 2;
    public static int TYPE_ANCHORS = 3;
    public static int TYPE_TOPICS = 4;
    public static int TYPE_NEARBY = 5;
    public static int TYPE_BANNER = 6;
    public Context context;
    public FeedActionListener actionListener;
    public ClickCallback clickCallback;

    public String pageName;
    /**
     * Passed to every FeedItemViewHolder at creation; setSourceType also derives rankMode from it.
     */
    public int sourceType = 3;
    public List<FeedItem> feedItems = new ArrayList<>();
    public SquareFeedBean squareData;
    public ArrayList<SquareFeedBean.TopicItem> topicItems = new ArrayList<SquareFeedBean.TopicItem>();
    public ArrayList<BannerItem> bannerItems = new ArrayList<>();
    /**
     * When true, every feed card binds with the rank config instead of the normal or live one.
     */
    public boolean rankMode = false;
    /**
     * Removes the item, then tidies title rows. If the -2 title is now the last row, or sits
     * directly before the -3 title, its section is empty and it is removed too. Example: [title-2,
     * feed, title-3]; removing feed leaves title-2 at 0 and title-3 at 1, so title-2 goes.
     */
    public void removeFeedItem(FeedItem item) {
        if (feedItems == null || item == null) {
            return;
        }
        int index = feedItems.indexOf(item);
        if (index >= 0) {
            feedItems.remove(index);
            // Adapter positions sit after the header rows, so the list index is shifted by
            // getHeaderCount.
            notifyItemRemoved(index + getHeaderCount());
        }
        // A probe item with only its type set, used with indexOf; finding the title row depends on
        // how FeedItem defines equality.
        FeedItem subtitle = new FeedItem();
        subtitle.setType(-2);

        int sureIndex = feedItems.indexOf(subtitle);
        if (sureIndex == feedItems.size() - 1 && sureIndex >= 0) {
            feedItems.remove(sureIndex);
            notifyItemRemoved(sureIndex + getHeaderCount());
        }else{
            subtitle.setType(-3);
            int recomPos = feedItems.indexOf(subtitle);

            if(sureIndex >= 0 && sureIndex + 1 == recomPos){
                feedItems.remove(sureIndex);
                notifyItemRemoved(sureIndex + getHeaderCount());
            }
        }

    }

    /**
     * Lets the host react to taps on the nearby card; an implementer only has to supply
     * openAppSettings unless it overrides the default.
     */
    public interface ClickCallback{
        /** The nearby card asks for the location permission: the host opens the app's settings. */
        default void onNearbyClick() {
            openAppSettings();
        }

        void openAppSettings();
    }

    public SquareFeedAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // A null feed list counts as zero rows, so the headers can still show.
        count += feedItems == null ? 0 : feedItems.size();
        count += getHeaderCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The banner, when present, always takes position 0; topics follow at 1, or at 0 when
        // there are no banners.
        if (position == 0 && hasBanners()) {
            return TYPE_BANNER;
        }
        if(position == (hasBanners()? 1 : 0) && hasTopics()) {
            return TYPE_TOPICS;
        }

        // Example: with both headers present, getHeaderCount is 2 and position 2 reads
        // feedItems[0].
        FeedItem item = feedItems.get(position - getHeaderCount());
        // Types -3 and -2 both render as a title row; -1 is the anchor strip, -4 the nearby card,
        // and every other type a feed card.
        if(item.getType() == -3 || item.getType() == -2){
            return TYPE_TITLE;
        }else if(item.getType() == -1){
            return TYPE_ANCHORS;
        }else if(item.getType() == -4){
            return TYPE_NEARBY;
        }else {
            return TYPE_FEED;
        }
    }

    /**
     * Returns null for header positions and for positions past the end, so callers can pass any
     * adapter position.
     */
    public FeedItem getFeedItemAt(int position) {
        if (feedItems == null) {
            return null;
        }
        position -= getHeaderCount();
        if (position < 0 || position >= feedItems.size()) {
            return null;
        }
        return feedItems.get(position);
    }

    /**
     * True once any non-null item has type 0, 1 or 2; title, anchor and nearby rows alone do not
     * count as content.
     */
    public boolean hasContentFeeds() {
        if (feedItems == null || feedItems.size() == 0) {
            return false;
        }
        for (int i = 0; i < feedItems.size(); i++) {
            FeedItem item = feedItems.get(i);
            if (item == null) {
                continue;
            }
            if (item.getType() == 1 || item.getType() == 2 || item.getType() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the headers are shifted into list indexes. A header position is used
        // unshifted, and that only gates the early return below.
        int index = position >= getHeaderCount() ? position - getHeaderCount() : position;
        // Out-of-range indexes and null entries end the bind early.
        final FeedItem data = (feedItems != null && index >= 0 && index < feedItems.size()) ? feedItems.get(index) : null;
        if (data == null) {
            return;
        }
        if (holder instanceof FeedItemViewHolder) {
            FeedItemViewHolder feedItemViewHolder = (FeedItemViewHolder) holder;
            feedItemViewHolder.setActionListener(actionListener);
            
            // Type 0 items use the live layout config and all others the normal one, unless
            // rankMode overrides both.
            FeedConfig feedConfig = FeedConfig.CONFIG_NORMAL;
            if (data.getType() == 0) {
                feedConfig = FeedConfig.CONFIG_LIVE;
            }
            
            // The listener and the config are set before bind(data), which may use them.
            if (rankMode) {
                feedItemViewHolder.setFeedConfig(FeedConfig.CONFIG_DYNAMIC_RANK);
            } else {
                feedItemViewHolder.setFeedConfig(feedConfig);
            }
            feedItemViewHolder.bind(data);
        }else if(holder instanceof TitleHolder){
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.bindTitle(data);
        }else if(holder instanceof  AnchorHolder){
            AnchorHolder anchorHolder = (AnchorHolder) holder;
            anchorHolder.bindAnchors(data);
        }else if(holder instanceof TopicHolder){
            ((TopicHolder)holder).bindTopics(topicItems);
        }else if(holder instanceof BannerHolder){
            ((BannerHolder)holder).bindBanners(bannerItems);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_itemfeedtitle, parent, false));
        } else if (viewType == TYPE_ANCHORS) {
            return new AnchorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_feed_onlineanchor, parent, false));
        } else if(viewType == TYPE_TOPICS) {
            return new TopicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_feed_topic,parent, false));
        } else if(viewType == TYPE_NEARBY) {
            return new NearbyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby_location_carditem,parent, false));
        } else if (viewType == TYPE_BANNER) {
            return new BannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_banner,parent, false));
        }

        // Any type not matched above gets a feed card, which takes sourceType and pageName at
        // creation. Those fields should therefore be set before the list first lays out.
        return new FeedItemViewHolder(parent, sourceType, pageName);
    }


    /**
     * Updates an existing item in place, or inserts it right after the follow title row,
     * creating that row (after the online anchor row) when it is missing.
     */
    public boolean insertFeedItem(FeedItem item) {
        if (feedItems == null) {
            feedItems = new ArrayList<>();
        }
        // An item already in the list, by equals, is replaced at its index with no notify call.
        int sIndex = feedItems.indexOf(item);
        if (sIndex >= 0) {
            feedItems.set(sIndex, item);
        } else {
            int position = 0;
            // With an empty list the item goes to index 0.
            if (feedItems.size() == 0) {
                // 列表为空时插入到最前面;
                position = 0;
            } else {
                FeedItem anchorsItem = new FeedItem();
                anchorsItem.setType(-1);
                // The anchor index decides where a missing follow title is placed: right after the
                // anchor strip, or at the top if there is none.
                int anchorIndex = feedItems.indexOf(anchorsItem);

                FeedItem titleItem = new FeedItem();
                titleItem.setType(-2);
                int titleIndex = feedItems.indexOf(titleItem);
                if (titleIndex < 0) {
                    FeedItem localTitle = new FeedItem();
                    localTitle.setType(-2);
                    localTitle.setShare_content("关注动态");
                    // Creates the follow title locally with fixed text, so a new item always has a
                    // section heading.
                    feedItems.add(anchorIndex >= 0 ? anchorIndex + 1 : 0,localTitle);
                    notifyItemInserted(anchorIndex >= 0 ? anchorIndex + 1 : 0);
                }

                FeedItem localFollow = new FeedItem();
                localFollow.setType(-2);

                // The title is looked up again because inserting it may have moved it.
                int followPos = feedItems.indexOf(localFollow);
                // The new item lands directly under the follow title, ahead of older follow items.
                position = followPos + 1;
            }
            if (position <= feedItems.size()) {
                feedItems.add(position, item);
                notifyItemInserted(position);
                return true;
            }
        }
        return false;
    }

    public class TitleHolder extends RecyclerView.ViewHolder{

        public TextView titleView;
        public TitleHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.sheet_title);
        }

        /**
         * Title text comes from the item's share_content field.
         */
        public void bindTitle(FeedItem feedItem){
            titleView.setText(feedItem.getShare_content());
        }
    }

    public class AnchorHolder extends RecyclerView.ViewHolder{

        public RecyclerView anchorList;

        /**
         * online anchors adapter
         */
        public FollowAnchorAdapter anchorAdapter;
        public AnchorHolder(View itemView) {
            super(itemView);

            anchorList = itemView.findViewById(R.id.id_online_list);
            anchorList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        /**
         * Copies the anchor list and the has-more flag into a fresh MomentsItem. It builds a new
         * FollowAnchorAdapter on every bind; a null item or a null moments item leaves the old
         * adapter showing.
         */
        public void bindAnchors(FeedItem feedItem){
            if(feedItem != null && feedItem.getMomentsItem() != null){
                MomentsItem tmp = new MomentsItem();
                tmp.setLiveAnchorItems(feedItem.getMomentsItem().getItems());
                tmp.setHasMore(feedItem.getMomentsItem().getHasMore());

                anchorAdapter = new FollowAnchorAdapter(itemView.getContext(), tmp);
                anchorList.setAdapter(anchorAdapter);

            }
        }
    }

    public class TopicHolder extends RecyclerView.ViewHolder{

        public RecyclerView topicList;
        public TextView titleView;
        public SimpleDraweeView titleIcon;
        public TopicHolder(View itemView) {
            super(itemView);

            topicList = itemView.findViewById(R.id.topic_list);
            titleView = itemView.findViewById(R.id.topic_title);
            titleIcon = itemView.findViewById(R.id.topic_title_icon);
        }

        /**
         * Builds a fresh two-column grid adapter on each bind. It registers the outer adapter as
         * the click listener, so taps reach onTopicClick.
         */
        public void bindTopics(ArrayList<SquareFeedBean.TopicItem> mTopicItems){
            // Heading is the app name followed by a fixed suffix.
            titleView.setText(context.getString(R.string.app_name)+"热门话题");
            ImageHelper.displayResource(titleIcon,R.drawable.ic_topic_new);
            GridLayoutManager manager = new GridLayoutManager(itemView.getContext(),2);
            topicList.setLayoutManager(manager);
            TopicListAdapter adapter = new TopicListAdapter(mTopicItems);
            topicList.setAdapter(adapter);
            adapter.setListener(SquareFeedAdapter.this);

        }
    }

    public class NearbyHolder extends RecyclerView.ViewHolder{

        /**
         * The only behaviour is the tap, forwarded to clickCallback when one is set; this holder
         * is never bound with data.
         */
        public NearbyHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickCallback != null){
                        clickCallback.onNearbyClick();
                    }
                }
            });

        }

    }

    public class BannerHolder extends RecyclerView.ViewHolder {
        public BannerView bannerView;
        public BannerPagerAdapter bannerAdapter;

        public BannerHolder(View itemView) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.bannerView);
            // The pager adapter is built once per holder and reused; bindBanners only swaps its
            // list.
            bannerAdapter = new BannerPagerAdapter(bannerView.getViewPager());
            bannerView.setAdapter(bannerAdapter);

        }

        public void bindBanners(ArrayList<BannerItem> mBannerItems) {
            if(mBannerItems != null && mBannerItems.size() > 0){
                int maxCount = 6;
                // Trims the passed list in place. That list is the adapter's bannerItems, so the
                // extra banners are dropped from the data as well, not just the view.
                if (mBannerItems.size() > maxCount) {
                    // keep only the first banners
                    mBannerItems.subList(maxCount, mBannerItems.size()).clear();
                }

                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams)itemView.getLayoutParams();
                if(p == null){
                    p = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
                // Height is width × 100 / 330 in integer math; for a width of 1080 px that is
                // 108000 / 330 = 327 px.
                p.height = DensityUtils.getScreenWidth(itemView.getContext()) * 100 / 330;
                itemView.setLayoutParams(p);
                bannerAdapter.setBannerList(mBannerItems);
                ArrayList<Map<String,String>> bannerEventList = new ArrayList<>();
                // Sends one block-display pingback for the banner row on each bind that has
                // banners.
                HashMap<String,String> eventItem = new HashMap<>();
                eventItem.put("rpage","world");
                eventItem.put("block","banner");
                eventItem.put("t","22");
                bannerEventList.add(PingbackReporter.addCommonParams(eventItem));
                PingbackReporter.sendBlockBatch(bannerEventList);
            }

        }

    }

    public boolean hasBanners() {
        return bannerItems != null && bannerItems.size() > 0;
    }

    public boolean hasTopics() {
        return topicItems != null && topicItems.size() > 0;
    }

    /**
     * From 0 to 2: one for banners and one for topics. Every mapping between adapter positions and
     * list indexes uses this value.
     */
    public int getHeaderCount() {
        int count = 0;
        if (hasBanners()) {
            count++;
        }
        if (hasTopics()) {
            count++;
        }
        return count;
    }

    public void setFeedData(SquareFeedBean data, boolean refresh) {
        this.squareData = data;
        if (feedItems == null) {
            feedItems = new ArrayList<>();
        }
        if (refresh) {
            // A refresh clears all three lists, so the header count drops to 0 before the insert
            // position is taken.
            feedItems.clear();
            topicItems.clear();
            bannerItems.clear();
        }
        // The insert start is taken before new data is added. For a load-more with 10 items and 2
        // headers, the new rows start at position 12.
        int tmpAdapterPos = feedItems.size() + getHeaderCount();
        if (data != null) {
            if (data.getFeedItemList() != null) {
                feedItems.addAll(data.getFeedItemList());
            }
            if (data.getTopicItems() != null) {
                // Topic and banner lists are replaced by the bean's lists, not copied, whenever
                // the bean supplies them.
                topicItems = data.getTopicItems();
            }
            if (data.getBannerList() != null) {
                bannerItems = data.getBannerList();
            }
        }
        // A start of 0, such as after a refresh, triggers a full redraw; otherwise only the
        // appended rows are announced. Their count is 0 when the bean or its list is null.
        if (tmpAdapterPos > 0) {
            notifyItemRangeInserted(tmpAdapterPos, (data == null) ? 0 : ((data.getFeedItemList() == null) ? 0 : data.getFeedItemList().size()));
        } else {
            notifyDataSetChanged();
        }
    }

    public void setItemListener(FeedActionListener listener) {
        this.actionListener = listener;
    }

    public void setClickCallback(ClickCallback callback){
        this.clickCallback = callback;
    }

    public List<FeedItem> getFeedItems() {
        return feedItems;
    }

    public SquareFeedBean getSquareFeedBean() {
        return squareData;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void onTopicClick(SquareFeedBean.TopicItem item) {
        if(item!= null){
            // A "more" tile opens the topic square; any other tile opens that topic's detail page.
            // Both paths send a click pingback, for example topics_42_clk for topic id 42.
            if (item.isMore()) {
                QXRoute.toTopicSquqreActivity(context, new TopicIntent(1));
                PingbackReporter.sendClick("follow_square", "hot_topics", "more_clk");
            } else {
                QXRoute.toTopicDetailActivity(context, new TopicIntent(item.getTopicId(), 1));
                PingbackReporter.sendClick("follow_square", "hot_topics","topics_" + item.getTopicId() + "_clk");
            }
        }

    }

    public void setSourceType(int type) {
        sourceType = type;
        // Source types 8 and 9 turn on rank mode; every other value turns it off.
        rankMode = sourceType == 8 || sourceType == 9;
    }


    /**
     * Sets is_follow on every item by that publisher: 0 when remove is true, 1 otherwise. Only the
     * data changes; there is no notify call, so visible rows update when they are rebound.
     */
    public void updateFollowState(String userId, boolean remove) {
        if (feedItems == null || TextUtils.isEmpty(userId)) {
            return;
        }
        for (int i = 0; i < feedItems.size(); i++) {
            FeedItem item = feedItems.get(i);
            if (item == null) {
                continue;
            }
            if (StringUtils.isEqual(userId, item.getPublish_user_id())) {
                item.setIs_follow(remove ? 0 : 1);
            }
        }
    }

    public void updateLikeState(String qipuId, String isLike, String likeCount) {
        if (feedItems == null || TextUtils.isEmpty(qipuId)) {
            return;
        }

        for (int i = 0; i < feedItems.size(); i++) {
            FeedItem item = feedItems.get(i);
            // Items with an empty qipu id are skipped, so they never match.
            if (item == null || TextUtils.isEmpty(item.getQipu_id())) {
                continue;
            }
            if (StringUtils.isEqual(qipuId, item.getQipu_id())) {
                // A missing stat object is created so the counts can be stored.
                if (item.getStat() == null) {
                    item.setStat(new FeedActionStat());
                }
                // Both values are parsed with 0 as the fallback argument; as above, no notify call
                // is made.
                item.getStat().setIs_like(StringUtils.parseInt(isLike, 0));
                item.getStat().setLike_count(StringUtils.parseInt(likeCount, 0));
            }
        }
    }
}
