/*
 * Shows a topic's videos as a horizontal, snapping list inside one outer row. Each holder builds
 * its inner RecyclerView once, with a snap pager and a multi-type adapter for video rows and a
 * load-more footer. bind refills the holder's lists and re-attaches the pager, then either adds
 * the footer or, when the videos are narrower than the screen, detaches the pager. Taps open the
 * video detail screen and send a click event.
 */
package app.topic2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.liveroom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account2.ServiceConfig;
import analytics.PingbackReporter;
import app.widget.DensityUtils;
import app.log10.Logger2;
import recycler.BaseRecyclerAdapter;
import recycler.MultiTypeAdapter;
import scroll.PagerSnapHelper;
import scroll.PagerSnapHelpers;
import scroll.ScrollStateListener;
import app.topic.EdgeSpacingDecoration;
import app.topic.ItemClickListener;

/**
 * 描述 : 视频内嵌横向列表 binder
 */
public class TopicVideoListBinder extends BaseRecyclerAdapter<TopicVideoListModel, TopicVideoListBinder.VideoListViewHolder> {

    public int topicIndex;

    public TopicVideoListBinder(int topicIndex) {
        this.topicIndex = topicIndex;
    }

    @Override
    public VideoListViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_topic_video_list, parent, false);
        return new VideoListViewHolder(view, topicIndex);
    }

    @Override
    public void onBindViewHolder(VideoListViewHolder holder, TopicVideoListModel item) {
        holder.bind(item);
    }

    public static class VideoListViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set from the model's title in bind; read by the click and bounce handlers at event time.
         */
        public String topicId;
        /**
         * Inner adapter rows: the videos, then at most one LoadMoreModel footer.
         */
        public List<Object> items = new ArrayList<>();
        public List<ShortVideoEntity> videos = new ArrayList<>();
        /**
         * Copy of the bound videos, used only to refill videos on a tap.
         */
        public List<ShortVideoEntity> backupVideos = new ArrayList<>();
        public RecyclerView horizontalList;
        public PagerSnapHelper pager;
        public MultiTypeAdapter adapter;
        public ItemClickListener clickListener;
        public ScrollStateListener scrollListener;

        public VideoListViewHolder(View itemView, int topicIndex) {
            super(itemView);
            horizontalList = (RecyclerView) itemView.findViewById(R.id.topic_horizontal_rv);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());

            clickListener = new ItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // Refilling first makes the list passed out, and the entry read below, match
                    // the row as bound.
                    videos.clear();
                    videos.addAll(backupVideos);

                    // Example: topicId "7" gives "htlb_7*htlb_7_xsp" as the joined block string.
                    String rawBlock = "htlb_" + topicId;
                    String extraBlock = "htlb_" + topicId + "_xsp";


                    ServiceConfig.getInstance().getAuxSource().openVideoDetail(itemView.getContext(), (ArrayList) videos, position, view, 10008, 1, 5,
                            rawBlock + "*" + extraBlock, topicId);

                    Map<String, String> params = new HashMap<>();
                    params.put("rpage", "htlb");
                    params.put("block", "bt_htlb_" + topicId);
                    params.put("rseat", "click");
                    // Videos fill items from index 0, so a video row's position is also its index
                    // in videos.
                    params.put("r", videos.get(position).getQipuId());
                    PingbackReporter.sendClickEvent(params);
                }
            };

            scrollListener = new ScrollStateListener() {
                @Override
                public void onStateChanged(PagerSnapHelper pagerSnapHelper, int position, int state) {
                    // States 0 to 2 only log; state 3 logs at position 1 and otherwise opens the
                    // topic detail page for topicId.
                    switch (state) {
                        case 0:// 空闲状态
                            Logger2.logOff("janedoe", "STATE_IDLE");
                            break;
                        case 1:
                            Logger2.logOff("janedoe", "STATE_DRAG_START_SIDE");
                            break;
                        case 2:
                            Logger2.logOff("janedoe", "STATE_DRAG_END_SIDE");
                            break;
                        case 3:// 回弹
                            if (position == 1) {
                                Logger2.logOff("janedoe", "STATE_BOUNCE_BACK " + position);
                            } else {
                                QXRoute.toTopicDetailActivity(horizontalList.getContext(), new TopicIntent(topicId));
                            }
                            break;

                    }
                }
            };


            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            horizontalList.setLayoutManager(layoutManager);
            // Edge spacing of 2 dp, converted to pixels.
            horizontalList.addItemDecoration(new EdgeSpacingDecoration(DensityUtils.dpToPx(itemView.getContext(), 2.0F)));

            pager = PagerSnapHelpers.attach(horizontalList, 1);

            adapter = new MultiTypeAdapter();

            // Only video rows get the click listener; footer rows use FooterAdapter.
            adapter.register(ShortVideoEntity.class, new TopicVideoAdapter(false, clickListener));
            adapter.register(LoadMoreModel.class, new FooterAdapter());
            adapter.setItems(items);
            horizontalList.setAdapter(adapter);

            // 停止滚动时若已滑到最后一项，回滚使其移到屏幕右侧之外
            horizontalList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 获取可视的最后一个view位置
                        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                        // 获取可视的第一个view 位置
                        int firstIndex = layoutManager.findFirstVisibleItemPosition();
                        // 获取adapter 的数量
                        int itemNumber = layoutManager.getItemCount();
                        // Needs 3 or more rows with the last one in view; that last row is the
                        // footer when bind added one.
                        if (lastItemPosition == itemNumber - 1 && itemNumber >= 3) {
                            // Subtracting firstIndex turns the adapter position into a child
                            // index.
                            View lastView = recyclerView.getChildAt(lastItemPosition - firstIndex);

                            // dx is negative while that row is visible: left 900 on a 1080-pixel
                            // screen gives -180, which moves its left edge to 1080.
                            int dx = lastView.getLeft() - DensityUtils.getScreenWidth();
                            recyclerView.smoothScrollBy(dx, 0);
                        }
                    }
                }
            });

            pager.setStateListener(scrollListener);
        }


        public void bind(TopicVideoListModel item) {
            topicId = item.title;
            // Clearing all three lists means a recycled holder keeps nothing from its previous
            // row.
            videos.clear();
            videos.addAll(item.videos);
            backupVideos.clear();
            backupVideos.addAll(item.videos);
            items.clear();
            items.addAll(item.videos);


            Logger2.logOff("janedoe", "bindData: " + item.title);
            // Re-attached on every bind with the same state listener; the width check below keeps
            // or detaches it.
            pager = PagerSnapHelpers.attach(horizontalList, 1);
            pager.setStateListener(scrollListener);

            // 需要显示加载更多按钮
            int screenWidth = DensityUtils.getScreenWidth();
            // 116 dp per video plus 16 dp, against screen width: if these convert to 348 and 48
            // pixels, three videos give 1092 and reach a 1080-pixel screen, so the footer is
            // added; two give 744 and the pager is detached.
            if (DensityUtils.dpToPx(itemView.getContext(), 116.0F) * item.videos.size() + DensityUtils.dpToPx(itemView.getContext(), 16.0F) >= screenWidth) {
                items.add(new LoadMoreModel());
            } else {
                pager.detach();
            }
            adapter.notifyDataSetChanged();

        }
    }
}
