/*
 * Shows one topic's detail page: a banner, a description and a three-column grid of short videos,
 * loaded page by page through TopicPresenter, whose results come back through the TopicView
 * callbacks onTopicLoaded, onEmpty, onLoadError and showMessage. Each request post-increments
 * page, so after a load it holds the next page to ask for, and buildItems reads page - 1 as the
 * page just loaded. items feeds both the adapter and the span lookup, while allVideos gathers
 * every loaded video so a tap opens the player on the whole list. The top bar and status bar fade
 * in with scrolling, and the record button runs a permission check before starting the recorder.
 */
package com.iqiyi.ishow.topic;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.record.RecordIntent;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.beans.topic.TopicBase;
import com.iqiyi.ishow.beans.topic.TopicDetail;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;

import app.base2.BasePageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.StatusBarHelper;

import nk0.com3;

import app.topic.TopicPresenter;
import app.topic.TopicView;
import app.topic.ItemClickListener;
import app.topic.TopicGridItemDecoration;

import app.topic2.TopicDescriptionModel;
import app.topic2.TopicDescriptionBinder;
import app.topic2.EmptyDetailModel;
import app.topic2.TopicDetailEmptyBinder;
import app.topic2.BannerItemModel;
import app.topic2.TopicBigImageBinder;
import app.topic2.TopicVideoAdapter;

import app.permission.PermissionHelper;
import app.device4.IconFlags;
import app.config6.RuntimeUtils;
import tracking.EventTracker;
import analytics.PingbackReporter;
import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;

public class TopicDetailActivity extends BasePageActivity implements TopicView, PullToRefreshBase.OnRefreshListener, View.OnClickListener, d.prn.con {
    private PullToRefreshVerticalRecyclerView refreshView;
    private RecyclerView recyclerView;

    /**
     * Rows shown by the adapter, mixing banner, description, empty and video models; the span
     * lookup indexes this same list, so it must stay the list given to adapter.i.
     */
    private List<Object> items = new ArrayList<>();
    private com3 adapter;
    private TopicPresenter presenter = new TopicPresenter(this);
    private PageInfo pageInfo;
    private String topicTitle;
    private String topicId;
    /**
     * Recording starts only when every permission here is granted; hasPermissions checks each one
     * in turn.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Next page number to request: it starts at 1, is post-incremented by each load call and is
     * decremented on a load error, so the failed page is asked for again.
     */
    private int page = 1;
    private ImageView backIv;
    private ImageView recordBtn;
    private FrameLayout topicTopBar;
    private RelativeLayout topBar;
    private TextView titleTv;
    private ItemClickListener itemClickListener;
    /**
     * Rebuilt from allVideos before each player launch; allVideos keeps every video from every
     * loaded page.
     */
    private List<ShortVideoEntity> videos = new ArrayList<>();
    private List<ShortVideoEntity> allVideos = new ArrayList<>();

    private CommonPageStatusView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        refreshView = findViewById(R.id.topic_zoomRV);
        refreshView.setPullLoadEnabled(true);
        refreshView.setPullRefreshEnabled(false);
        refreshView.setOnRefreshListener(this);

        recyclerView = refreshView.getRefreshableView();
        topicTopBar = findViewById(R.id.topic_top_bar_rl);
        titleTv = findViewById(R.id.topic_title_tv);
        topBar = findViewById(R.id.top_bar);
        backIv = findViewById(R.id.back_iv);
        recordBtn = findViewById(R.id.record_btn);
        backIv.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        statusView = findViewById(R.id.status_view);
        statusView.setEmptyText(getString(R.string.topic_square_page_empty));
        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                // Resets paging and clears all three lists so the reload starts again from page 1,
                // which brings back the banner and description rows.
                page = 1;
                items.clear();
                videos.clear();
                allVideos.clear();
                adapter.notifyDataSetChanged();
                presenter.loadTopicDetail(topicId, page++);
            }
        });
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                videos.clear();
                videos.addAll(allVideos);
                // Adapter positions count the banner and description rows first, so position - 2
                // maps the first video, at position 2, to index 0 of the video list; page - 1 is
                // the page most recently requested.
                ServiceConfig.getInstance().getAuxSource().openVideoPlayer(TopicDetailActivity.this, (ArrayList<ShortVideoEntity>) videos, position - 2, view,
                        10009,
                        page - 1, 12, "htxqy_splb" + "*" + "htxqy_splb_xsp",
                        topicId);

                Map<String, String> params = new HashMap<>();
                params.put("rpage", "htxqy");
                params.put("block", "htxqy_splb");
                params.put("rseat", "htxqy_splb_xsp");
                params.put("talkid", topicId);
                PingbackReporter.sendClickEvent(params);
            }
        };
        adapter = new com3();
        adapter.g(BannerItemModel.class, new TopicBigImageBinder());
        adapter.g(TopicDescriptionModel.class, new TopicDescriptionBinder());
        adapter.g(ShortVideoEntity.class, new TopicVideoAdapter(true, itemClickListener));
        adapter.g(EmptyDetailModel.class, new TopicDetailEmptyBinder());
        adapter.i(items);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        GridLayoutManager layoutManager = new GridLayoutManager(TopicDetailActivity.this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Banner, description and empty rows take all three spans; each video takes one,
                // so three videos share a row.
                Object object = items.get(position);
                if (object instanceof TopicDescriptionModel || object instanceof BannerItemModel || object instanceof EmptyDetailModel) {
                    return 3;
                }

                return 1;
            }
        });

        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new TopicGridItemDecoration());
        //沉浸式状态栏
        if (RuntimeUtils.getDebugBuild()) {
            StatusBarHelper.setTranslucent(this);
        }
        // Status bar alpha starts at 0, leaving the top area transparent over the banner until the
        // scroll listener raises it.
        StatusBarHelper.setStatusBarAlpha(this, 0, topicTopBar, R.drawable.gradient_bg_3e3e49_1d1d23);
        StatusBarHelper.applyImmersive(this);
        TopicIntent topicIntent = parseIntent(getIntent(), TopicIntent.class);
        // Without a TopicIntent no load is started and topicId stays null.
        if (topicIntent != null) {
            topicId = topicIntent.getTopic_id();
            IconFlags.currentTopicId = topicId;
            // Requests page 1 and leaves page at 2.
            presenter.loadTopicDetail(topicId, page++);
            statusView.showLoading();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onLoadMore(PullToRefreshBase refreshView) {
        // A null pageInfo means no page has loaded yet, so the pull-up indicator is just closed.
        if (pageInfo == null) {
            this.refreshView.onPullUpRefreshComplete();
            return;
        }
        // For example, with total_page 3 and page 3 after two loads, page 3 is requested; page
        // then becomes 4, and the next pull-up reports no more data.
        if (pageInfo.total_page >= page) {
            presenter.loadTopicDetail(topicId, page++);
        } else {
            this.refreshView.onPullUpRefreshComplete();
            this.refreshView.setHasMoreData(false);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void showGlobalDialog(int notificationId, Object... args) {
        LantaRenDialogs.showDialog(this, args);
    }

    @Override
    public void onTopicLoaded(TopicBase topicBase) {
        // The cast assumes loadTopicDetail always delivers a TopicDetail to this view.
        TopicDetail topicDetail = (TopicDetail) topicBase;
        pageInfo = topicDetail.pageInfo;

        titleTv.setText(topicDetail.title);
        IconFlags.currentTopicTitle = topicDetail.title;
        topicTitle = topicDetail.title;
        // New rows are appended, not swapped in; only the retry handler clears the list first.
        items.addAll(buildItems(topicDetail));
        adapter.notifyDataSetChanged();
        // Re-enables pull-up loading after each page; onLoadMore decides when the last page is
        // reached.
        refreshView.setHasMoreData(true);
        refreshView.onPullUpRefreshComplete();
        statusView.hide();
        topBar.setBackgroundResource(R.drawable.gradient_bg_3e3e49_1d1d23);
        if (!RuntimeUtils.getDebugBuild()) {
            // The record button is shown only when getDebugBuild() is false and isCanShoot is "1";
            // nothing here hides it again.
            if (TextUtils.equals(topicDetail.isCanShoot, "1")) recordBtn.setVisibility(View.VISIBLE);
        }
    }

    private List<Object> buildItems(TopicDetail detail) {
        List<Object> result = new ArrayList<>();
        // Because page was post-incremented at request time, this holds only right after page 1
        // loads, so the banner and description are added once, at the top.
        if (page - 1 == 1) {
            result.add(new BannerItemModel(detail.coverImageUrl, detail.title));
            result.add(new TopicDescriptionModel(detail.description));
        }
        // Any page whose video list is null or empty adds an EmptyDetailModel row, later pages
        // included.
        if (null == detail.videoList || detail.videoList.isEmpty()) {
            result.add(new EmptyDetailModel());
        } else {
            result.addAll(detail.videoList);
        }
        // Both video lists grow with each page; onItemClick rebuilds videos from allVideos.
        if (null != detail.videoList) {
            videos.addAll(detail.videoList);
            allVideos.addAll(detail.videoList);
        }
        return result;
    }

    @Override
    public void onLoadError() {
        titleTv.setText(R.string.topic_detail_page_title);
        statusView.showRetry();
        // Undoes the post-increment of the failed request so the next load asks for the same page.
        page--;
        refreshView.setHasMoreData(false);
        refreshView.onPullUpRefreshComplete();
        topBar.setBackgroundResource(R.drawable.gradient_bg_3e3e49_1d1d23);
        // With no banner to fade over, the status bar is made fully opaque at 255.
        StatusBarHelper.setStatusBarAlpha(this, 255, topicTopBar, R.drawable.gradient_bg_3e3e49_1d1d23);
    }

    private boolean hasPermissions() {
        // 兼容Android 6.0以下的系统
        // 6.0以下的系统没有运行时权限一说,所有权限默认都是授予的
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : PERMISSIONS) {
            // Returns false at the first permission whose check result is not PERMISSION_GRANTED.
            if (app.restrictions.con.a(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to PermissionHelper, which is where startPublish made its request.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void startPublish() {
        // When a permission is missing, a request with a reason text is made, and on grant
        // startPublish calls itself, so the check runs again before recording.
        if (!this.hasPermissions()) {
            PermissionHelper.requestWithReason(this, PERMISSIONS,
                    StringUtils.getStringSafe(this, R.string.perm_tips_camera),
                    new PermissionHelper.PermissionCallback() {

                        @Override
                        public void permissionGranted() {
                            startPublish();
                        }
                    });
            return;
        }
        RecordIntent recordIntent = new RecordIntent();
        recordIntent.addFlag(3);
        recordIntent.setNextAty("com.iqiyi.melmetor.calritec.publish.WelviLorActivity");

        // nullToEmpty passes empty strings when no intent arrived or no page has loaded yet.
        recordIntent.setTopicId(StringUtils.nullToEmpty(topicId));
        recordIntent.setTopicTitle(StringUtils.nullToEmpty(topicTitle));
        ServiceConfig.getInstance().getAuxSource().startRecord(this, null, 0, null, recordIntent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.record_btn) {
            startPublish();
            EventTracker.sendClick("htxqy", "htxqy_splb", "htxqy_splb_cyht");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, String> params = new HashMap<>();
        params.put("rpage", "htxqy");
        // topicId is null here when the page was opened without a TopicIntent.
        params.put("talkid", topicId);
        PingbackReporter.sendPageShowWithParams(params);
    }

    @Override
    public void onEmpty() {
        titleTv.setText(R.string.topic_detail_page_title);
        statusView.setEmptyText(getString(R.string.topic_square_page_empty));
        statusView.showEmpty();
        refreshView.setHasMoreData(false);
        refreshView.onPullUpRefreshComplete();
        topBar.setBackgroundResource(R.drawable.gradient_bg_3e3e49_1d1d23);
        StatusBarHelper.setStatusBarAlpha(this, 255, topicTopBar, R.drawable.gradient_bg_3e3e49_1d1d23);
    }

    @Override
    public void showMessage(String message) {
        titleTv.setText(R.string.topic_detail_page_title);
        statusView.showEmpty();
        statusView.setEmptyText(message);
        refreshView.setHasMoreData(false);
        refreshView.onPullUpRefreshComplete();
        topBar.setBackgroundResource(R.drawable.gradient_bg_3e3e49_1d1d23);
        StatusBarHelper.setStatusBarAlpha(this, 255, topicTopBar, R.drawable.gradient_bg_3e3e49_1d1d23);
    }

    /**
     * Running total of vertical scroll distance, built from each onScrolled dy and used to fade in
     * the top bar.
     */
    private int scrollY = 0;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A negative total left by an earlier upward scroll is reset to 0 before the new delta
            // is added.
            if (scrollY < 0) {
                scrollY = 0;
            }
            scrollY += dy;
            // Fades over 250 px: a scrollY of 125 gives percent 0.5, a top bar alpha of 0.5 and a
            // status bar alpha of 127; from 250 on both are fully opaque.
            float percent = (float) scrollY / 250;
            if (percent < 1) {
                topBar.setAlpha(percent);
                StatusBarHelper.setStatusBarAlpha(TopicDetailActivity.this, (int) (255 * percent), topicTopBar, R.drawable.gradient_bg_3e3e49_1d1d23);
            } else {
                topBar.setAlpha(1.0f);
                StatusBarHelper.setStatusBarAlpha(TopicDetailActivity.this, 255, topicTopBar, R.drawable.gradient_bg_3e3e49_1d1d23);
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared fields set in onCreate and onTopicLoaded so they no longer point at
        // this topic once the page is gone.
        IconFlags.currentTopicTitle = null;
        IconFlags.currentTopicId = null;
    }
}
