/*
 * Shows a two-column grid of short videos with an optional full-width topic header, and
 * coordinates first load, retry, pull-down refresh, page-by-page load-more, like updates,
 * cover-click routing and exposure pingbacks. Requests go to the presenter, and the flags
 * isInitLoading, isRefreshing and isLoadingMore keep the pull modes from overlapping. Results
 * arrive through the list-view callbacks. A first load or a refresh waits until both a video list
 * and a topic list have arrived, tracked by isVideosLoaded and isTopicsLoaded, so the two halves
 * may come back in either order. Changes the player makes through loadCallback are held in
 * pendingUpdateFlags and applied once the fragment is resumed and visible.
 */
package shortvideo2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.shortvideo.BaseVideoBean;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.beans.topic.Topic;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.ShortVideoIntent;
import com.iqiyi.ishow.core.aroute.intent.SimplePlayerIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;

import app.base2.BaseFragment;
import recommend.RecommendCallback;
import app.shortvideo.ShortVideoListState;
import app.shortvideo.list.ShortVideoPresenter;
import app.shortvideo.list.ShortVideoView;
import app.feed.ShortVideoCardHolder;
import app.notify.NotificationCenter;
import app.log10.Logger2;
import app.youth.YouthModeManager;
import app.config6.RuntimeUtils;
import app.account2.ServiceConfig;
import analytics.PingbackReporter;
import shortvideo.ShortVideoListView;
import shortvideo.feed.ShortVideoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's list view, the adapter's item-action listener and the refresh
 * callback; sourcePage, read from the arguments, selects the pingback page, the player source
 * type, the empty text and whether liked-video cleanup runs.
 */
public class ShortVideoFragment extends BaseFragment implements ShortVideoListView, ShortVideoAdapter.OnItemActionListener, RecommendCallback
{
    /**
     * Created in onCreate and kept until onDestroy, so it outlives the view fields below.
     */
    private ShortVideoView presenter = null;
    /**
     * These view fields are set in findViews and nulled in onDestroyView, which is why most
     * methods check them first.
     */
    private ShortVideoAdapter adapter = null;
    private PullToRefreshVerticalRecyclerView pullRefreshView = null;
    private RecyclerView recyclerView = null;
    private GridLayoutManager layoutManager = null;

    private CommonPageStatusView statusView = null;
    /**
     * The pull methods check all three before they start. isInitLoading is cleared only by
     * applyInitialLoad.
     */
    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    private boolean isInitLoading = false;
    /**
     * Set when topics or videos arrive for the current first load or refresh; the result is
     * applied only when both are true, and both are cleared afterwards.
     */
    private boolean isTopicsLoaded = false;
    private boolean isVideosLoaded = false;

    // tens digit: list needs a refresh; units digit: a scroll position is pending
    private int pendingUpdateFlags = 0;
    /**
     * Position passed to loadCallback.onError, scrolled to on the next visible resume, then reset
     * to 0 along with the flags.
     */
    private int pendingScrollPosition = 0;

    /**
     * Last page applied: reset to 1 by each first load or refresh, advanced by onLoadMore on a
     * non-empty page, or set from the player's loads through loadCallback. The next load-more asks
     * for pageIndex + 1.
     */
    private int pageIndex = 1;
    private int pageSize = 12;
    /**
     * Passed to presenter.updateLikeCount in requestNextPage.
     */
    private int maxRetryCount = 3;

    /**
     * Defaults to 1000 and is replaced by the fromPage argument; the values 1000 and 1001 switch
     * several branches below.
     */
    private int sourcePage = 1000;
    /**
     * Time of the last accepted cover tap, used for the 700 ms debounce.
     */
    private long lastClickTime =0;
    /**
     * Latest lists from showTopics and the video callbacks, kept so that whichever half arrives
     * second can be combined with the other.
     */
    private ArrayList<Topic> topics = null;
    private ArrayList<ShortVideoEntity> videos = null;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // This runs on every scroll state change, but reportExposure returns at once unless
            // the list is idle, so in effect only the settle at the end of a scroll reports.
            reportExposure();
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    private CommonPageStatusView.RetryClickListener retryClickListener = new CommonPageStatusView.RetryClickListener() {
        @Override
        public void onRetry() {
            if (statusView != null && presenter != null) {
                statusView.showLoading();
                isInitLoading = true;
                // Same as startInitialLoad except that pageIndex is left alone; applyInitialLoad
                // sets it back to 1 when the result lands.
                presenter.showShareResult(sourcePage==1000, "normal", 1, pageSize);
                // Clearing both flags makes the gate in applyInitialLoad wait for fresh videos and
                // topics.
                isVideosLoaded = false;
                isTopicsLoaded = false;
                requestNextPage();
            }
        }
    };

    /**
     * Handed to ShortVideoListState in onNormalCoverClick so that pages loaded from the player
     * reach this list; the changes are recorded in pendingUpdateFlags instead of being redrawn at
     * once.
     */
    ShortVideoListState.ListListener loadCallback = new ShortVideoListState.ListListener() {
        @Override
        public void onError(int endPosition) {
            pendingScrollPosition = endPosition;
            // Keeps the tens digit and sets the units digit: 10 becomes 11, 0 becomes 1.
            pendingUpdateFlags = (pendingUpdateFlags / 10) * 10 + 1;
        }

        @Override
        public void onLoaded(List<ShortVideoEntity> items, boolean isEnd, int page) {
            // Keeps the units digit and sets the tens digit: 1 becomes 11, and 11 stays 11.
            pendingUpdateFlags = pendingUpdateFlags % 10 + 10;
            pageIndex = page;
            if (adapter!=null) {
                // The cast assumes the player-side list is an ArrayList; !isEnd tells the adapter
                // whether more pages follow.
                adapter.setItems((ArrayList<ShortVideoEntity>) items, !isEnd);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing fromPage key falls back to 1000, the same as the field default.
            sourcePage = getArguments().getInt("fromPage", 1000);
        }
        this.presenter = new ShortVideoPresenter(sourcePage);
        // The fragment is passed to the presenter before any view exists, so the callbacks must
        // tolerate null view fields.
        this.presenter.showContent(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.showLoading();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the view references dropped, presenter callbacks that still arrive find null and
        // skip their UI work.
        pullRefreshView = null;
        statusView = null;
        adapter = null;
        recyclerView = null;
        layoutManager = null;
    }

    /**
     * Wires the status view, the pull-to-refresh wrapper, the adapter and a six-span grid;
     * setAdapter and setLayoutManager run last, after the decoration and span lookup are in place.
     */
    @Override
    public void findViews(View view) {
        this.statusView = (CommonPageStatusView) view.findViewById(R.id.short_video_statusview);
        this.statusView.setOnRetryClick(this.retryClickListener);
        this.pullRefreshView = (PullToRefreshVerticalRecyclerView) view.findViewById(R.id.shortvideo_recyclerview);
        // This fragment receives the pull-down and pull-up callbacks.
        this.pullRefreshView.setOnRefreshListener(this);
        this.pullRefreshView.setOnScrollListener(this.scrollListener);
        this.recyclerView = this.pullRefreshView.getRefreshableView();
        this.adapter = new ShortVideoAdapter(getContext());

        this.adapter.setListener(this);
        // With six spans, full-width rows take 6 and video cards take 3, giving two cards per row.
        this.layoutManager = new GridLayoutManager(getContext(), 6);
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (adapter != null) {
                    int centerSpace = (int) (getResources().getDimension(R.dimen.short_video_grid_center_space));
                    int itemMarginSpace = (int) (getResources().getDimension(R.dimen.short_video_item_margin_space));

                    // Only type 1001 cards get spacing; full-width rows keep zero offsets.
                    if (adapter.getItemViewType(parent.getChildLayoutPosition(view)) == 1001) {
                        outRect.bottom = centerSpace;
                        int moveIndex = 0;
                        // A topic header shifts every card down one position, so it is subtracted
                        // before the parity test: with a header, position 1 gives (1-1)%2 = 0 and
                        // lands in the left column.
                        if (adapter.hasTopicHeader()) {
                            moveIndex = 1;
                        }
                        if ((parent.getChildLayoutPosition(view) - moveIndex) % 2 == 0) {
                            // Left column gets the outer margin on the left and half the center
                            // gap on the right; the right column mirrors this, so two neighbours
                            // together leave one full center gap.
                            outRect.left = itemMarginSpace;
                            outRect.right = centerSpace / 2;
                        } else {
                            outRect.left = centerSpace / 2;
                            outRect.right = itemMarginSpace;
                        }
                    }
                }
            }
        });
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    int viewType = adapter.getItemViewType(position);
                    // Types 1000 and 1003 fill the row; every other type, and every item once the
                    // adapter is gone, takes half.
                    if (viewType == 1000 || viewType == 1003) {
                        return 6;
                    }
                }
                return 3;
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(this.layoutManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_shortvideo, container, false);
        return mRoot;
    }

    /**
     * Shows the loading state, asks for page 1, clears both gate flags and calls requestNextPage,
     * so applyInitialLoad runs once videos and topics are both back. Does nothing while statusView
     * or presenter is null.
     */
    public void startInitialLoad() {
        if (statusView != null && presenter != null) {
            pageIndex = 1;
            isInitLoading = true;
            statusView.showLoading();
            presenter.showShareResult(sourcePage == 1000, "normal", pageIndex, pageSize);
            isVideosLoaded = false;
            isTopicsLoaded = false;
            requestNextPage();
        }
    }

    /**
     * Video half of a pull-down refresh; it is applied only if the topics are already in.
     */
    @Override
    public void onLoadSuccess(ArrayList<ShortVideoEntity> results) {
        isVideosLoaded = true;
        videos = results;
        applyRefreshResult(videos, topics);
    }

    /**
     * Video half of a first load or retry; it is applied only if the topics are already in.
     */
    @Override
    public void showMoreVideos(ArrayList<ShortVideoEntity> results) {
        isVideosLoaded = true;
        videos = results;
        applyInitialLoad(videos, topics);
    }

    /**
     * Topic half for whichever of first load and refresh is running; a null list comes from
     * onNoMore. Each apply method checks the gate itself, so each call does nothing until both
     * halves are in.
     */
    @Override
    public void showTopics(ArrayList<Topic> topics) {
        this.topics = topics;
        isTopicsLoaded = true;
        // 根据状态同步数据。
        if (isInitLoading) {
            applyInitialLoad(videos, topics);
        }
        if (isRefreshing) {
            applyRefreshResult(videos, topics);
        }
    }

    /**
     * Asks for the page after pageIndex. pageIndex itself advances only in onLoadMore on a
     * non-empty page, so after an empty or failed page the same page number is asked for next
     * time.
     */
    @Override
    public void onPullUpLoad(PullToRefreshBase refreshView) {
        if (this.presenter != null && !isRefreshing && !isInitLoading && !isLoadingMore) {
            isLoadingMore = true;
            presenter.showShareResult(sourcePage == 1000, "load", pageIndex + 1, pageSize);
        }
    }

    /**
     * Refreshes page 1 together with the topics, finished in applyRefreshResult. Notification 1995
     * is dispatched on every pull, even when the refresh is refused because another load is
     * running.
     */
    @Override
    public void onPullDownRefresh(PullToRefreshBase refreshView) {
        if (this.presenter != null && !isLoadingMore && !isInitLoading && !isRefreshing) {
            isRefreshing = true;
            isVideosLoaded = false;
            isTopicsLoaded = false;
            presenter.showShareResult(sourcePage == 1000, "refresh", 1, pageSize);
            requestNextPage();
        }
        NotificationCenter.getInstance().dispatch(1995);
    }

    @Override
    public void scrollToTop(Fragment fragment) {
        // Skipped when the list has no items.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            if (recyclerView.getAdapter().getItemCount() > 0) {
                this.recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * startInitialLoad already calls requestNextPage, so the call that follows issues it a second
     * time.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startInitialLoad();
        requestNextPage();
    }

    /**
     * finishLoading clears isRefreshing and isLoadingMore, so a pull whose result never came back
     * does not block the next one. Pending changes from loadCallback are applied only while the
     * fragment is marked visible; otherwise they wait for setUserVisibleHint.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.presenter != null) {
            this.presenter.onResume();
        }
        finishLoading();
        // 判断视图是否可见
        if (getUserVisibleHint()) {
            //有更新数据
            if ((pendingUpdateFlags / 10) == 1) {
                // Tens digit 1 means loadCallback.onLoaded changed the items; flags 11 both redraw
                // and scroll.
                adapter.notifyDataSetChanged();
            }
            //滑动到指定的位置
            if ((pendingUpdateFlags % 10) == 1) {
                // Units digit 1 means loadCallback.onError left a position to scroll to.
                recyclerView.scrollToPosition(pendingScrollPosition);
            }
            // Cleared after applying so the same update is not repeated on a later resume.
            pendingUpdateFlags = 0;
            pendingScrollPosition = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.presenter != null) {
            this.presenter.onPause();
        }
    }

    /**
     * Ends whichever pull animation is marked running and clears both flags; without a view the
     * flags are left as they are. isInitLoading is not touched.
     */
    public void finishLoading() {
        if (pullRefreshView != null) {
            if (isRefreshing) {
                pullRefreshView.onPullDownRefreshComplete();
            }
            if (isLoadingMore) {
                pullRefreshView.onPullUpRefreshComplete();
            }

            isRefreshing = false;
            isLoadingMore = false;
        }
    }

    /**
     * Youth mode overrides everything with 10010; otherwise sourcePage 1001 maps to 10001, 1000 to
     * 10000 and any other value to 10004.
     */
    public int getPlayerSourceType() {
        if (YouthModeManager.getInstance().isYouthOpen()) {
            return 10010;
        }
        return sourcePage == 1001 ? 10001 : (sourcePage == 1000 ? 10000 : 10004);
    }

    /**
     * On a failed request with an empty list, the pulls are turned off and the retry view is shown
     * through hideStatusView; if items are already on screen, only a short toast appears and the
     * list stays usable.
     */
    @Override
    public void showEmpty() {
        Logger2.logOff("devuser", "showRequestErrorTips............");
        finishLoading();
        if (adapter != null) {
            List<ShortVideoEntity> shortVideoEntities = adapter.getItemList();
            if (shortVideoEntities == null || shortVideoEntities.size() <= 0) {
                setPullEnabled(false);
                hideStatusView();
            } else {
                Toast.makeText(getContext(), "网络请求失败，请重试!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Toggles load-more only; youth mode forces it off whatever the argument, and pull-down
     * refresh is left alone.
     */
    public void setLoadEnabled(boolean enabled) {
        if (this.pullRefreshView != null) {
            pullRefreshView.setScrollLoadEnabled(enabled && !YouthModeManager.getInstance().isYouthOpen());
            pullRefreshView.setPullLoadEnabled(enabled && !YouthModeManager.getInstance().isYouthOpen());
        }
    }

    /**
     * Toggles pull-down and load-more together; youth mode blocks only load-more, so refresh still
     * works there.
     */
    public void setPullEnabled(boolean enabled) {
        if (this.pullRefreshView != null) {
            this.pullRefreshView.setPullLoadEnabled(enabled && !YouthModeManager.getInstance().isYouthOpen());
            this.pullRefreshView.setPullRefreshEnabled(enabled);
            this.pullRefreshView.setScrollLoadEnabled(enabled && !YouthModeManager.getInstance().isYouthOpen());
        }
    }

    /**
     * Only sourcePage 1000 has a page key; every other page returns null, and getRpage returns the
     * same value.
     */
    @Override
    public String getRpageKey() {
        return sourcePage == 1000 ? "xiufv" : null;
    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    /**
     * Returns the host activity, so the result is null whenever the fragment is detached; the
     * adapter and the toast both take their context from here.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Debounces the tap, sends a click pingback for the current page, hands the list to
     * ShortVideoListState with loadCallback, and then opens a player chosen by build type and
     * server config.
     */
    @Override
    public void onNormalCoverClick(List<ShortVideoEntity> shortVideoEntities, int itemViewType, int currentPlayPosition, String label, String eventId, View shareView) {
        // Taps within 700 ms of the last accepted one are dropped: a tap at 1000 ms and another at
        // 1500 ms ignore the second. lastClickTime is updated only for accepted taps.
        if(System.currentTimeMillis()-lastClickTime<700){
            return;
        }
        lastClickTime =System.currentTimeMillis();
        if (sourcePage == 1001) {
            PingbackReporter.sendClick("xc_mylove", "xc_fvlist", "xc_fvlist_" + currentPlayPosition);
        } else if (sourcePage == 1000) {
            // The pingback needs a label, an event id and a position inside the list; position 5
            // in a list of 5 skips it, and the player still opens.
            if (!StringUtils.isBlank(label) && !StringUtils.isBlank(eventId) && shortVideoEntities != null && currentPlayPosition >= 0 && shortVideoEntities.size() > 0 && currentPlayPosition < shortVideoEntities.size()) {
                ShortVideoEntity entity = shortVideoEntities.get(currentPlayPosition);
                HashMap<String, String> params = new HashMap<>();
                params.put("rpage", "xiufv");
                params.put("block", "stream_" + label);
                params.put("rseat", "stream_" + label + "_" + currentPlayPosition);

                params.put("r", entity.getQipuId());
                params.put("r_eventid", entity.getRecpb() == null ? "" : StringUtils.nullToEmpty(entity.getRecpb().getR_eventid()));
                params.put("r_source", entity.getRecpb() == null ? "" : StringUtils.nullToEmpty(entity.getRecpb().getR_source()));
                params.put("r_bkt", entity.getRecpb() == null ? "" : StringUtils.nullToEmpty(entity.getRecpb().getR_bkt()));

                // fmtype is 1 when a webp cover URL is present, otherwise 0.
                params.put("fmtype", entity.getCoverWebpImageUrl() == null ? "0" : "1");
                PingbackReporter.sendClickEvent(params);
            }
        }

        Logger2.logError("ShortVideoPlayer", "time-1 = " + System.currentTimeMillis());
        // Stores the list, position and paging so the player can keep paging; what it loads comes
        // back through loadCallback and is deferred through pendingUpdateFlags.
        ShortVideoListState.getInstance().setAll(shortVideoEntities, 10004, currentPlayPosition, pageIndex, pageSize, "", loadCallback);
        // Only debug builds on page 1000, with short video not disabled by config, take this
        // branch.
        if (RuntimeUtils.getDebugBuild() && sourcePage == 1000 && !ServiceConfig.getInstance().getConSource().isShortVideoDisabled()) {
            String actionUrl = "melmetor://com.iqiyi.melmetor/page/0?from=live_center&actionType=60076&video_id=" + eventId;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // queryIntentActivities checks whether any app handles the view intent. The in-app
            // player opens either way, and the external activity is also started only when a
            // handler exists.
            if (infos.size() <= 0) {
                QXRoute.toShortVideoPlayerActivity(this, new ShortVideoIntent(getPlayerSourceType()), 0);
            } else {
                QXRoute.toShortVideoPlayerActivity(this, new ShortVideoIntent(getPlayerSourceType()), 0);
                context.startActivity(intent);
            }
        } else {
            // Otherwise config chooses between the simple player, which needs a valid position,
            // and the full player.
            if (ServiceConfig.getInstance().getConSource().isSimplePlayerEnabled()){
                if (shortVideoEntities==null || currentPlayPosition >= shortVideoEntities.size()){
                    return;
                }
                SimplePlayerIntent intentData = new SimplePlayerIntent();
                intentData.setVideoId(shortVideoEntities.get(currentPlayPosition).getQipuId());
                // showType "2" is sent as full screen "1"; any other value is sent as "0".
                intentData.setIs_fullscreen(TextUtils.equals(shortVideoEntities.get(currentPlayPosition).getShowType(),"2")?"1":"0");
                QXRoute.toSimplePlayerActivity(getActivity(),intentData,0);
            }else {
                QXRoute.toShortVideoPlayerActivity(this, new ShortVideoIntent(getPlayerSourceType()), 0);
            }
        }
    }

    /**
     * When the player opened with request code 0 returns on page 1001, entries whose liked value
     * is now "0" are removed from the list that getItemList returns, through its iterator, and the
     * whole list is redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && sourcePage == 1001) {
            if (adapter == null)
                return;
            List<ShortVideoEntity> shortVideoEntities = adapter.getItemList();
            Iterator<ShortVideoEntity> iterator = shortVideoEntities.iterator();
            while (iterator.hasNext()) {
                ShortVideoEntity item = iterator.next();
                if (item.getLiked().equals("0")) {//删除取消收藏的视频列表项
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNoMore() {
        // An empty or refused topic list: no topics, and what has come is applied.
        showTopics(null);
    }

    /**
     * Appends a load-more page. An empty or null page leaves pageIndex unchanged and, on page 1001
     * only, turns load-more off until applyRefreshResult turns it back on.
     */
    @Override
    public void onLoadMore(ArrayList<ShortVideoEntity> results) {
        if (pullRefreshView != null) {
            this.updateList(results, true, topics);
            Logger2.logOff("devuser", "onLoadMoreCompleted............");
            isLoadingMore = false;
            pullRefreshView.onPullUpRefreshComplete();
            if (results != null && results.size() > 0) {
                // 有更多数据
                pageIndex++;
            } else {
                // 没有更多数据
                if (sourcePage == 1001) {
                    setLoadEnabled(false);
                }
            }
        }
    }

    /**
     * Passes the items, the isLoadMore flag and the topics to the adapter; for a load-more only
     * the row at spliceIndex is notified, while a replace redraws everything.
     */
    public void updateList(ArrayList<ShortVideoEntity> datas, boolean isLoadMore, ArrayList<Topic> topics) {
        if (adapter != null) {
            int spliceIndex = 0;
            if (adapter.getItemList() != null && adapter.getItemList().size() >= 1) {
                // spliceIndex is the last index before the call: 12 items give 11, and an empty or
                // null list gives 0.
                spliceIndex = adapter.getItemList().size() - 1;
            }
            adapter.setItemsAndTopics(datas, isLoadMore, topics);
            if (isLoadMore) {
                // The "updateList" payload reaches onBindViewHolder's payload list for that row.
                adapter.notifyItemChanged(spliceIndex, "updateList");
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onVideoClick(ShortVideoEntity video) {
    }

    /**
     * Covers visibility changes that happen while the fragment is already resumed: it applies
     * pending flags and reports exposure. Before resume it does nothing, and onResume handles that
     * case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && isVisibleToUser) {
            //有更新数据
            if ((pendingUpdateFlags / 10) == 1) {
                adapter.notifyDataSetChanged();
            }
            //滑动到指定的位置
            if ((pendingUpdateFlags % 10) == 1) {
                recyclerView.scrollToPosition(pendingScrollPosition);
            }
            pendingUpdateFlags = 0;
            pendingScrollPosition = 0;
            reportExposure();
        }
    }

    /**
     * Checks that the list is idle, posts a run 500 ms later and checks again, so a list still
     * moving, or a fragment hidden in the meantime, reports nothing.
     */
    public void reportExposure() {
        if (!isListIdle()) {
            return;
        }
        recyclerView.postDelayed(new Runnable() {
            public void run() {
                if (!isListIdle()) {
                    return;
                }
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();

                // Returns when no item is visible (-1) or when the visible range runs past a list
                // that shrank during the delay.
                if (first < 0 || last < 0 || last >= layoutManager.getItemCount()) {
                    return;
                }
                ArrayList<Map<String, String>> paramsList = new ArrayList<>();
                for (int i = first; i <= last; i++) {
                    // topicCard 上报
                    if (recyclerView.getAdapter().getItemViewType(i) == 1003) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("rpage", "xiufv");
                        params.put("block", "xiufv_topic");
                        params.put("t", "22");
                        paramsList.add(params);
                    } else if (recyclerView.getAdapter().getItemViewType(i) == 1001) {
                        //shortVideoCardHolder 上报
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                        // Only holders that are still found and are of the card type are reported;
                        // a card with a blank textTwo or textThree is skipped.
                        if (holder instanceof ShortVideoCardHolder) {
                            ShortVideoCardHolder holder2 = (ShortVideoCardHolder) holder;
                            if (holder2 != null && !StringUtils.isBlank(holder2.textTwo) && !StringUtils.isBlank(holder2.textThree)) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("rpage", "xiufv");
                                params.put("block", "stream_" + holder2.textTwo);
                                params.put("rseat", "stream_" + holder2.textTwo + "_" + i);
                                params.put("t", "22");

                                // 推荐服务透传参数
                                params.put("r", holder2.textThree);
                                params.put("r_eventid", holder2.textFour);
                                params.put("r_source", holder2.textFive);
                                params.put("r_bkt", holder2.textSix);

                                //画面类型上报参数
                                params.put("fmtype", holder2.textSeven);
                                params.put("upid", holder2.textOne);

                                PingbackReporter.addCommonParams(params);
                                paramsList.add(params);
                            }
                        }
                    }
                }
                // Items are collected on every page but sent, as one batch, only for sourcePage
                // 1000.
                if(sourcePage == 1000 &&!paramsList.isEmpty()){
                    presenter.reportItems(paramsList);
                }
            }
        }, 500);
    }

    /**
     * Reselecting the tab scrolls to the top when there are items, then starts a pull-down refresh
     * through the control.
     */
    @Override
    public void onReselected() {
        super.onReselected();
        if (pullRefreshView != null) {
            if (adapter != null && adapter.getItemCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
            pullRefreshView.doPullRefreshing(true, 0);
        }
    }

    @Override
    public String getRpage() {
        return getRpageKey();
    }

    /**
     * Page 1001 uses the liked-videos empty text; every other page uses the load empty text.
     */
    public void showEmptyState() {
        if (this.statusView != null) {
            this.statusView.setEmptyText(getString(sourcePage == 1001 ? R.string.short_video_liked_empty_video : R.string.short_video_load_empty_video));
            this.statusView.showEmpty();
        }
    }

    /**
     * Called by both halves, so whichever arrives second does the work. Pulls are enabled only for
     * a non-empty list, which also hides the status view; an empty list shows the empty state. The
     * gate flags are reset even when the adapter is gone, but isInitLoading is cleared only when
     * it is not.
     */
    private void applyInitialLoad(ArrayList<ShortVideoEntity> videos, ArrayList<Topic> topics) {
        if (isVideosLoaded && isTopicsLoaded) {
            if (this.adapter != null) {
                if (videos != null && videos.size() > 0) {
                    setPullEnabled(true);
                } else {
                    setPullEnabled(false);
                }
                Logger2.logOff("devuser", "onInitLoadCompleted............");
                pageIndex = 1;
                this.updateList(videos, false, topics);
                isInitLoading = false;
                if (videos == null || videos.size() == 0) {
                    if (statusView != null) {
                        showEmptyState();
                    }
                } else {
                    if (statusView != null && statusView.getVisibility() == View.VISIBLE) {
                        statusView.hide();
                    }
                }
                reportExposure();
            }
            isTopicsLoaded = false;
            isVideosLoaded = false;
        }
    }

    /**
     * Same gate for a pull-down refresh: replaces the list from page 1, ends the refresh animation
     * and, on page 1001, re-enables the load-more that onLoadMore may have turned off. Without a
     * view, isRefreshing stays set until finishLoading.
     */
    private void applyRefreshResult(ArrayList<ShortVideoEntity> videos, ArrayList<Topic> topics) {
        if (isVideosLoaded && isTopicsLoaded) {
            if (pullRefreshView != null) {
                Logger2.logOff("devuser", "onRefreshCompleted............");
                pageIndex = 1;
                this.updateList(videos, false, topics);
                isRefreshing = false;
                pullRefreshView.onPullDownRefreshComplete();

                if (sourcePage == 1001) {
                    setLoadEnabled(true);
                }
            }
            isTopicsLoaded = false;
            isVideosLoaded = false;
        }
    }

    /**
     * Issued with every first load, retry and refresh, using 1 and maxRetryCount; skipped while
     * statusView or presenter is null.
     */
    private void requestNextPage() {
        if (statusView != null && presenter != null) {
            presenter.updateLikeCount(1, maxRetryCount);
        }
    }

    /**
     * On page 1000, finds the first item whose id equals videoId, writes the new liked flag and
     * count as strings, and redraws only that row. The adapter position adds 1 when a topic header
     * is in front, so index 3 becomes position 4.
     */
    @Override
    public void showError(String videoId, int like, int likeCount) {
        if (sourcePage == 1000) {
            if (!StringUtils.isBlank(videoId) && adapter != null && adapter.getItemList() != null) {
                List<ShortVideoEntity> videoEntityList;
                videoEntityList = adapter.getItemList();
                for (int index = 0; index < videoEntityList.size(); index++) {
                    BaseVideoBean baseVideoBean = videoEntityList.get(index);
                    if (baseVideoBean != null && StringUtils.equalsNullable(baseVideoBean.getQipuId(), videoId)) {
                        videoEntityList.get(index).setLiked(like + "");
                        videoEntityList.get(index).getStat().setLikeCount(likeCount + "");
                        adapter.setItems((ArrayList<ShortVideoEntity>) videoEntityList, false);
                        adapter.notifyItemChanged(index + (adapter.hasTopicHeader() ? 1 : 0), "updateItem");
                        break;
                    }
                }
            }
        }
    }

    /**
     * True only when the fragment is added, marked visible, has its views and is not scrolling;
     * reportExposure checks it before and after its delay.
     */
    public boolean isListIdle() {
        return isAdded() && getUserVisibleHint() && recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null;
    }

    /**
     * Shows the retry state of the status view, whose retry click runs retryClickListener.
     */
    public void hideStatusView() {
        if (statusView != null) {
            statusView.showRetry();
        }
    }
}
