/*
 * A portrait screen that lists the rooms the user can host, in a pull-to-refresh RecyclerView. The
 * list is fetched through QXApi.getMultiLinkRoomList with the account's auth cookie on every
 * resume, on every pull-down and on retry. Each result goes to showRoomList or showLoadFailed, and
 * those methods switch between the list and the status view. Three flags share the state:
 * requesting allows one request in flight at a time, refreshing stops overlapping pulls, and
 * resumed blocks screen updates and toasts after onPause. A non-empty manage_url extra shows a
 * manager button that opens that URL through ActionRouter.
 */
package com.iqiyi.ishow.mine;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.widget.DensityUtils;
import app.log10.Logger2;
import roomlist.RoomListAdapter;
import app.net2.ApiHolder;

import com.iqiyi.ishow.beans.MultiPlayerRoomInfo;
import com.iqiyi.ishow.beans.RoomListModel;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.R.ViewIds;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;

import outcome.ApiResponse;

import java.net.URLEncoder;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 连麦房间列表页面
 */
public class RoomListActivity extends FragmentActivity implements PullToRefreshBase.OnRefreshListener2 {

    public static final String TAG = "RoomListActivity";

    public CommonPageStatusView statusView;

    public TextView managerButton;

    public ImageView backButton;

    public PullToRefreshVerticalRecyclerView pullRefreshView;

    public RecyclerView recyclerView;

    public RoomListAdapter adapter;

    /**
     * Set by a pull-down and cleared by both result methods, so a second pull is ignored until the
     * first one ends.
     */
    public boolean refreshing = false;

    /**
     * True only between onResume and onPause, so results that arrive in the background skip the
     * toast and the list update.
     */
    public boolean resumed = false;

    /**
     * Cleared on every completion path, including the empty-cookie path. Without that, later
     * requests would be dropped for good.
     */
    public boolean requesting = false;

    /**
     * getStringExtra can return null here, and TextUtils.isEmpty treats null the same as "".
     */
    public String manageUrl = "";

    /**
     * 获取authCookie，失败时返回空字符串
     */
    public final String getAuthCookie() {
        // Any exception while reading the cookie returns "". requestRoomList treats "" as a failed
        // load.
        String authCookie = "";
        try {
            authCookie = ServiceConfig.getInstance().getConSource().getAuthCookie();
        } catch (Exception e) {
            Logger2.logError(TAG, "get authCookie failed");
        }
        return authCookie;
    }

    public final void initStatusView() {
        // The 200dp sizes are converted to pixels for this device's density.
        statusView.setEmptyStatusImg(new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 200.0F), DensityUtils.dpToPx(this, 200.0F)));
        statusView.setRetryStatusImg(new LinearLayout.LayoutParams(DensityUtils.dpToPx(this, 200.0F), DensityUtils.dpToPx(this, 200.0F)));
        statusView.setEmptyText(getString(R.string.finger_tip_failed));
        statusView.setSubEmptyText(getString(R.string.finger_tip_retry));
        statusView.setRetrySubMsgVisible(true);
        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                // If a request is still in flight, requestRoomList returns at once, and the
                // loading state stays until that request ends.
                statusView.showLoading();
                requestRoomList(getAuthCookie());
            }
        });
    }

    public final void initView() {
        statusView = (CommonPageStatusView) findViewById(ViewIds.status_view);
        backButton = (ImageView) findViewById(ViewIds.iv_back);
        managerButton = (TextView) findViewById(ViewIds.btn_manager);
        initStatusView();
        pullRefreshView = (PullToRefreshVerticalRecyclerView) findViewById(ViewIds.ptr_container);
        // Only pull-down refresh is enabled. Load-more by pulling up or by scrolling is switched
        // off.
        pullRefreshView.setPullRefreshEnabled(true);
        pullRefreshView.setPullLoadEnabled(false);
        pullRefreshView.setScrollLoadEnabled(false);
        pullRefreshView.setOnRefreshListener(this);
        adapter = new RoomListAdapter(this);
        recyclerView = pullRefreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 如果传过来的manage_url不为空，就显示管理按钮
        Intent intent = getIntent();
        if (intent != null) {
            manageUrl = intent.getStringExtra("manage_url");
        }
        if (! TextUtils.isEmpty(manageUrl)) {
            managerButton.setVisibility(View.VISIBLE);
            managerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String encodeUrl = URLEncoder.encode(manageUrl, "UTF-8");
                        // The URL is percent-encoded so it can be the url value in the
                        // "60000?url=" action. An encoding or routing error is only printed.
                        ActionRouter.getInstance()
                                .handleAction(v.getContext(), "60000?url=" + encodeUrl, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            managerButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_room_list);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Loading on every resume means the list is refreshed after the user comes back, for
        // example from the manage page.
        requestRoomList(getAuthCookie());
    }

    @Override
    public void onPause() {
        // Clearing the flag before super.onPause stops any later result from updating the paused
        // screen.
        resumed = false;
        super.onPause();
    }

    /**
     * Left empty because pull-up loading is disabled in initView.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (refreshing) return;
        refreshing = true;
        requestRoomList(getAuthCookie());
    }

    public final void showLoadFailed() {
        // The refresh indicator is stopped whether or not a pull started this load.
        pullRefreshView.onPullDownRefreshComplete();
        refreshing = false;
        if (resumed) {
            // The toast is shown only while resumed. The retry state is shown either way.
            Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
        }
        statusView.setSubEmptyText(getString(R.string.finger_tip_retry));
        statusView.showRetry();
    }

    public final void showRoomList(List<MultiPlayerRoomInfo> roomInfoList) {
        pullRefreshView.onPullDownRefreshComplete();
        refreshing = false;
        // When not resumed, the flags are still reset above, but the screen is not changed.
        if (! resumed) return;
        // A null list happens when the response has no data. The screen is then left as it was.
        if (roomInfoList == null) return;
        // An empty list hides the list and shows the empty image and text. The sub-text is cleared
        // here, and showLoadFailed sets it back.
        if (roomInfoList.isEmpty()) {
            pullRefreshView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusView.setEmptyImageSrc(R.drawable.empty_room_list);
            statusView.setEmptyText("还没有可以主持的房间哦~");
            statusView.setSubEmptyText("");
            statusView.showEmpty();
        } else {
            pullRefreshView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
            adapter.setData(roomInfoList);
            statusView.hide();
        }
    }

    public final void requestRoomList(final String authCookie) {
        // A call made while another request is in flight is dropped, not queued.
        if (requesting) return;
        requesting = true;
        // With no cookie, no network call is made. requesting is reset before the failure is shown
        // so that a retry can run.
        if (TextUtils.isEmpty(authCookie)) {
            Logger2.logError(TAG, "authCookie should not be null while request the room list");
            requesting = false;
            showLoadFailed();
            return;
        }
        // Retrofit on Android delivers these callbacks on the main thread, so they touch views
        // directly.
        ApiHolder.getInstance()
                .getService(QXApi.class)
                .getMultiLinkRoomList(authCookie)
                .enqueue(new Callback<ApiResponse<RoomListModel>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<RoomListModel>> call, Throwable t) {
                        requesting = false;
                        showLoadFailed();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<RoomListModel>> call, Response<ApiResponse<RoomListModel>> response) {

                        //数据为空，则显示暂无数据页面
                        if (response.isSuccessful() &&
                                response.body()!=null &&
                                response.body().isSuccessful()) {
                            // Success needs an HTTP 2xx status, a non-null body and a body that
                            // reports success. Anything else shows the failure state.
                            RoomListModel listModel = response.body().getData();
                            // Missing data becomes a null list, which showRoomList ignores.
                            List<MultiPlayerRoomInfo> roomInfoList = listModel == null ? null : listModel.roomInfoList;
                            showRoomList(roomInfoList);
                        } else {
                            showLoadFailed();
                        }
                        // In this path, requesting is cleared after the result is shown, while
                        // onFailure clears it before.
                        requesting = false;
                    }
                });
    }
}
