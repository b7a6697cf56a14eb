/*
 * Shows the topic square: an optional banner row and, for each topic, a category header followed
 * by either a video list row or an empty row, loaded page by page through
 * TopicPresenter.loadTopicList. Pull-down refresh restarts from page 1, and pull-up loads the next
 * page while pageInfo reports more. Whenever scrolling stops or a page arrives, reportVisibleItems
 * gathers the rows on screen, diffNewItems keeps those missing from the last snapshot, and the
 * topic ids of newly seen headers go to FollowLiveTracker. A banner pingback is sent each time a
 * page with banners is built.
 */
package com.iqiyi.ishow.topic;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.topic.TopicBase;
import com.iqiyi.ishow.beans.topic.TopicList;
import com.iqiyi.ishow.beans.topic.TopicPostBlock;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;

import app.base2.BaseTitleBarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.StatusBarHelper;

import nk0.com3;

import app.topic.TopicPresenter;
import app.topic.TopicView;

import app.topic2.TopicCategoryBinder;
import app.topic2.EmptyModel;
import app.topic2.TopicEmptyBinder;
import app.topic2.TopicVideoListModel;
import app.topic2.TopicVideoListBinder;
import app.topic2.BannerList;
import app.topic2.BannerAdapter;
import app.topic2.TopicCategoryModel;

import app.follow2.FollowLiveTracker;
import analytics.PingbackReporter;
import app.account2.LantaRenDialogs;
import app.config6.RuntimeUtils;

public class TopicSquqreActivity extends BaseTitleBarActivity implements TopicView, PullToRefreshBase.OnRefreshListener {

    private PullToRefreshVerticalRecyclerView refreshView;
    private RecyclerView recyclerView;
    private CommonPageStatusView statusView;

    private ImageView backIv;

    private TopicPresenter presenter = new TopicPresenter(this);
    private List<Object> items = new ArrayList<>();

    private com3 adapter;
    private PageInfo pageInfo;
    private int page = 1;
    /**
     * Read from the intent by readIntentFrom before the binders are built in onCreate, so that
     * call must come first; it stays 0 without an intent.
     */
    private int sourceFrom = 0;
    private LinearLayoutManager layoutManager;

    /**
     * The rows reported last time; each diffNewItems call with a non-empty input replaces its
     * contents.
     */
    private List<Object> previousItems = new ArrayList<>();

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_square);
        readIntentFrom();
        refreshView = findViewById(R.id.topic_square_rv);
        refreshView.setPullLoadEnabled(true);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        // Removing before adding leaves exactly one copy of the listener registered.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        backIv = findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        statusView = findViewById(R.id.status_view);
        statusView.setEmptyText(getString(R.string.topic_square_page_empty));
        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                // Resets paging and clears the rows so the reload starts from page 1.
                page = 1;
                items.clear();
                adapter.notifyDataSetChanged();
                presenter.loadTopicList(page++);
            }
        });

        adapter = new com3();
        adapter.g(TopicCategoryModel.class, new TopicCategoryBinder(sourceFrom));
        adapter.g(TopicVideoListModel.class, new TopicVideoListBinder(sourceFrom));
        adapter.g(EmptyModel.class, new TopicEmptyBinder());
        adapter.g(BannerList.class, new BannerAdapter());
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter.i(items);
        // White status bar in light mode only when getDebugBuild() is false.
        if (!RuntimeUtils.getDebugBuild()) {
            StatusBarHelper.setStatusBarColor(this, Color.WHITE);
            StatusBarHelper.setLightMode(this);
            StatusBarHelper.fitsSystemWindows(this);
        }

        // Requests page 1 and leaves page at 2.
        presenter.loadTopicList(page++);
        statusView.showLoading();
    }

    @Override
    public void showGlobalDialog(int notificationId, Object... args) {
        LantaRenDialogs.showDialog(this, args);
    }

    @Override
    public void findViews() {

    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Refresh drops all rows and asks for page 1 again, leaving page at 2.
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        presenter.loadTopicList(page++);
    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {
        // A null pageInfo means no page has loaded yet, so the pull-up indicator is just closed.
        if (pageInfo == null) {
            this.refreshView.onPullUpRefreshComplete();
            return;
        }
        // For example, with total_page 2 and page 2, page 2 is loaded and page becomes 3; the next
        // pull-up then reports no more data.
        if (pageInfo.total_page >= page) {
            presenter.loadTopicList(page++);
        } else {
            this.refreshView.onPullUpRefreshComplete();
            this.refreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onTopicLoaded(TopicBase topicBase) {
        statusView.hide();
        // The cast assumes loadTopicList always delivers a TopicList.
        TopicList topicList = (TopicList) topicBase;
        // banners
        items.addAll(buildBanners(topicList));
        // buildBanners runs for every page, so any page that carries banners appends another
        // banner row after the earlier topics.
        pageInfo = topicList.pageInfo;
        items.addAll(buildTopics(topicList.topicList));
        adapter.notifyDataSetChanged();
        refreshView.onPullUpRefreshComplete();
        refreshView.onPullDownRefreshComplete();
        // Reports after the new rows are bound, so the first screen is counted without any
        // scrolling.
        reportVisibleItems();
    }

    private void readIntentFrom() {
        TopicIntent topicIntent = parseIntent(getIntent(), TopicIntent.class);
        if (topicIntent != null) {
            sourceFrom = topicIntent.getFrom();
        }
    }

    @Override
    public void onLoadError() {
        statusView.showRetry();
        refreshView.onPullUpRefreshComplete();
        refreshView.onPullDownRefreshComplete();
        // Undoes the post-increment of the failed request so the next load asks for the same page.
        page--;
    }

    @Override
    public void onEmpty() {
        statusView.showEmpty();
        refreshView.onPullUpRefreshComplete();
        refreshView.onPullDownRefreshComplete();
    }

    @Override
    public void showMessage(String message) {

    }

    private List<Object> buildTopics(List<TopicList.Topic> topicList) {
        List<Object> lists = new ArrayList<>();
        for (TopicList.Topic topic : topicList) {
            lists.add(new TopicCategoryModel(topic.title, topic.topicId, topic.tagUrl));
            // Each topic yields exactly two rows, a header then an empty or video list row; three
            // topics give six rows.
            if (null == topic.videoList || topic.videoList.isEmpty()) {
                lists.add(new EmptyModel());
            } else {
                lists.add(new TopicVideoListModel(topic.topicId, topic.videoList));
            }
        }
        return lists;
    }

    private List<Object> buildBanners(TopicList topicList) {
        List<Object> list = new ArrayList<>();
        // Only a non-empty banner list adds the single BannerList row and sends one batch pingback
        // for block banner.
        if (null != topicList && null != topicList.banners && topicList.banners.size() > 0) {
            list.add(new BannerList(topicList.banners));
            ArrayList<Map<String, String>> params = new ArrayList<>();
            Map<String, String> param = new HashMap<>();
            param.put("rpage", "htlb");
            param.put("block", "banner");
            param.put("t", "22");
            params.add(PingbackReporter.addCommonParams(param));
            PingbackReporter.sendBlockBatch(params);
        }
        return list;
    }

    @Override
    public void pluginMinAppsconfig() {
        super.pluginMinAppsconfig();
        // Puts the square's title on the title bar and hides top_bar when the layout has one.
        getTitleBar().setTitle(R.string.topic_square_page_title);
        View view = findViewById(R.id.top_bar);
        if (view != null) {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps only category header rows and turns each into a TopicPostBlock with its topic id;
     * video list and empty rows are dropped.
     */
    private List<Object> buildPostBlocks(List<Object> items) {
        List<Object> list = new ArrayList<>();
        for (Object value : items) {
            if (value instanceof TopicCategoryModel) {
                String topicId = ((TopicCategoryModel) value).topicId;
                list.add(new TopicPostBlock(topicId));
            }
        }
        return list;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged( RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
              reportVisibleItems();
            }
        }

        @Override
        public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private void reportVisibleItems() {
        if (null == recyclerView) {
            return;
        }
        // Reports only while scrolling is idle; the posted task checks again because the state may
        // change before it runs.
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (null == recyclerView || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                if (null == layoutManager) {
                    return;
                }
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Bails out when nothing is visible, as a negative first position means, or when
                // the range is inverted.
                if (firstPosition < 0 || firstPosition > lastPosition) {
                    return;
                }
                if (lastPosition >= layoutManager.getItemCount()) {
                    return;
                }
                List<Object> targetItems = new ArrayList<>();
                for (int index = firstPosition; index <= lastPosition; index++) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(index);
                    // If the first visible row is not a header, the header just above is added, so
                    // a topic whose videos show while its header is off screen still counts; with
                    // rows 4 to 7 visible and row 4 a video list, row 3 joins.
                    if (index == firstPosition && !(viewHolder instanceof TopicCategoryBinder.CategoryViewHolder)) {
                        if (firstPosition >= 1) {
                            targetItems.add(items.get(firstPosition - 1));
                        }
                    }
                    targetItems.add(items.get(index));
                    // A header as the last visible row also pulls in the row below it, when one
                    // exists.
                    if (index == lastPosition && viewHolder instanceof TopicCategoryBinder.CategoryViewHolder) {
                        if (lastPosition + 1 < layoutManager.getItemCount()) {
                            targetItems.add(items.get(lastPosition + 1));
                        }
                    }
                }

                if (!targetItems.isEmpty()) {
                    List<Object> newItems = diffNewItems(targetItems);
                    if (null != newItems && !newItems.isEmpty()) {
                        FollowLiveTracker.reportFollowLiveBlocks(buildPostBlocks(newItems));
                    }
                }
            }
        });
    }

    public List<Object> diffNewItems(List<Object> items) {
        // A null or empty input is returned unchanged and leaves previousItems as it was.
        if (null == items || items.isEmpty()) {
            return items;
        }
        // Returns the input minus anything equal to a row in the last snapshot, then makes the
        // input the new snapshot; with a snapshot of A, B and an input of B, C it returns C and
        // the snapshot becomes B, C.
        List<Object> newItems = new ArrayList(items);
        newItems.removeAll(previousItems);
        previousItems.clear();
        previousItems.addAll(items);

        return newItems;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the page-show pingback for htlb on every resume.
        PingbackReporter.sendPageShow("htlb");
    }
}
