/*
 * Shows a paged list of topics to pick from, with one page loaded at creation and more on each
 * pull-up. currentPage always holds the next page to ask for: the callers pass its current value
 * and then increment it, and a failed request sets it back to the page that failed. pageInfo keeps
 * the last non-empty page's paging data, and the pull-up handler uses it to decide whether to load
 * more. Replies append to dataList, and an end marker row follows the last page.
 */
package com.iqiyi.melmetor.ui.publish;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.topic.Topic;
import com.iqiyi.ishow.beans.topic.TopicAdd;
import com.iqiyi.ishow.beans.topic.TopicLastItem;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.melmetor.R;

import app.net2.ApiHolder;
import app.picker2.TopicAdapter;
import app.picker2.TopicLastAdapter;
import util.StatusBarHelper;

import recycler.MultiTypeAdapter;

import outcome.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择话题activity
 */

public class ChooseTopicActivity extends Activity implements PullToRefreshBase.OnRefreshListener {
    public QXApi qxApi = ApiHolder.getInstance().getService(QXApi.class);
    public ImageView backButton;
    public PullToRefreshVerticalRecyclerView refreshLayout;
    public RecyclerView recyclerView;
    public CommonPageStatusView statusView;


    public MultiTypeAdapter adapter;
    public List<Object> dataList = new ArrayList<>();
    /**
     * Next page to request; it starts at 1 and moves up as soon as a request is sent, not when a
     * reply arrives.
     */
    public int currentPage = 1;
    /**
     * Null until a non-empty page arrives, so pull-up loads nothing before then.
     */
    public PageInfo pageInfo;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // After page 1 is sent currentPage is 2; with total_page 2 the test passes and page 2 is
        // requested, after which currentPage 3 stops further loads.
        if (pageInfo != null && pageInfo.total_page >= currentPage) {
            requestTopics(currentPage++);
            refreshLayout.setHasMoreData(true);
        } else {
            refreshLayout.onPullUpRefreshComplete();
            refreshLayout.setHasMoreData(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_topic);
        backButton = findViewById(R.ViewIds.back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        statusView = findViewById(R.ViewIds.status_view);
        statusView.setEmptyText(getString(R.string.choose_topic_page_empty));

        refreshLayout = findViewById(R.ViewIds.add_topic_rv);
        refreshLayout.setPullLoadEnabled(true);
        refreshLayout.setPullRefreshEnabled(false);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = refreshLayout.getRefreshableView();

        adapter = new MultiTypeAdapter();
        adapter.register(Topic.class, new TopicAdapter());
        adapter.register(TopicLastItem.class, new TopicLastAdapter());
        adapter.setItems(dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        StatusBarHelper.setStatusBarColor(this, -1);
        StatusBarHelper.setLightMode(this);
        StatusBarHelper.fitsSystemWindow(this);
        // Sends page 1 and leaves currentPage at 2 for the first pull-up.
        requestTopics(currentPage++);
        statusView.showLoading();
    }

    public final void requestTopics(int currentPage) {
        qxApi.getAddTopicList(currentPage, "20").enqueue(new Callback<ApiResponse<TopicAdd>>() {
            @Override
            public void onResponse(Call<ApiResponse<TopicAdd>> call, Response<ApiResponse<TopicAdd>> response) {
                // The footer stops its progress first, whatever the outcome.
                refreshLayout.onPullUpRefreshComplete();
                // Errors show the retry state only when nothing is listed yet, so a failed later
                // page leaves the loaded items on screen.
                if (response == null || response.body() == null || !response.body().isSuccessful() || response.body().getData() == null) {
                    if (dataList.isEmpty()) {
                        statusView.showRetry();
                    }
                    return;
                }
                TopicAdd topicAdd = response.body().getData();
                List<Topic> topics = topicAdd.topicList;
                // An empty page shows the empty state only when nothing is loaded, and keeps the
                // previous pageInfo.
                if (topics == null || topics.isEmpty()) {
                    if (dataList.isEmpty()) {
                        statusView.showEmpty();
                    }
                } else {
                    // pageInfo is updated only here, from a page that has items.
                    pageInfo = topicAdd.pageInfo;
                    boolean notTheEnd = pageInfo.page < pageInfo.total_page;
                    dataList.addAll(topicAdd.topicList);
                    if (!notTheEnd) {
                        // Reaching total_page adds an end marker row after the items.
                        dataList.add(TopicLastItem.END_ITEM);
                    }
                    adapter.notifyDataSetChanged();
                    statusView.hide();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<TopicAdd>> call, Throwable t) {
                // Sets the counter back to the page that failed (the parameter, not the field), so
                // the next pull-up asks for that page again instead of skipping it.
                ChooseTopicActivity.this.currentPage = currentPage;
                refreshLayout.onPullUpRefreshComplete();
                if (dataList.isEmpty()) {
                    statusView.showRetry();
                }
            }
        });
    }
}
