/*
 * Shows the blacklist and lets the user remove entries from it. findViews wires the
 * pull-to-refresh list, the adapter's delete button and a status view. onCreate then shows loading
 * and calls loadBlacklist, which either fills the adapter or switches the status view to empty or
 * retry. Removing a user asks for confirmation, then calls the service with status 0; on success
 * the row is dropped locally and the list is not fetched again.
 */
package com.iqiyi.ishow.blacklist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.blacklist.BlacklistAdapter;
import app.config6.RuntimeUtils;
import device.DisplayUtils;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import app.util4.StatusBarUtil;
import app.util4.ToastHelper;
import app.account2.LantaRenDialogs;

import com.iqiyi.ishow.beans.CommonAlertAction;
import com.iqiyi.ishow.beans.blacklist.BlacklistInfo;
import com.iqiyi.ishow.beans.message.ResultEntitiy;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.AlertActionDialog;
import com.iqiyi.ishow.view.CommonPageStatusView;

import outcome.ApiResponse;

import retrofit2.Response;

import java.util.ArrayList;

import app.base2.BaseTitleBarActivity;

public class BlacklistActivity extends BaseTitleBarActivity {
    public CommonPageStatusView statusView;
    public PullToRefreshVerticalRecyclerView refreshLayout;

    public RecyclerView recyclerView;

    public BlacklistAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!RuntimeUtils.getDebugBuild()){
            StatusBarUtil.setStatusBarColor(this, R.color.white);
        }
        setContentView(R.layout.activity_blacklist);
        // statusView is assigned only in findViews, so that method must already have run by this
        // point or this line throws.
        statusView.showLoading();
        loadBlacklist();
    }

    @Override
    public void pluginMinAppsconfig() {
        super.pluginMinAppsconfig();
        getTitleBar().setTitle("黑名单");
        View toolbar = findViewById(R.ViewIds.toolbar);
        // The null check lets layouts without a toolbar view use this screen.
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void findViews() {
        findViewById(R.ViewIds.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = findViewById(R.ViewIds.blacklist_recycler_view);
        // Only pull-down refresh is used. getBlacklist takes no paging arguments and returns the
        // whole list, so pull-up loading is off and its callback is left empty.
        refreshLayout.setScrollLoadEnabled(false);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadBlacklist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }
        });

        recyclerView = refreshLayout.getRefreshableView();
        adapter = new BlacklistAdapter();
        adapter.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read from the button's tag on the click itself, before the dialog
                // opens, so the confirm action uses that id even if the row view is rebound while
                // the dialog is showing.
                final Object tag = v.getTag();

                new AlertActionDialog.Builder()
                        .setContent("确定要将该用户移除黑名单吗？")
                        .addAction(new CommonAlertAction.Action("取消", (View.OnClickListener) null))
                        .addAction(new CommonAlertAction.Action("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A missing or non-string tag is ignored and no request is sent;
                                // instanceof alone already rules out null.
                                if (tag != null && tag instanceof String) {
                                    String userId = (String) tag;
                                    removeFromBlacklist(userId);
                                }
                            }
                        }))
                        .build()
                        .show(getSupportFragmentManager(), "Blacklist");
            }
        });
        recyclerView.setAdapter(adapter);
        statusView = findViewById(R.ViewIds.status_view);
        // The empty-state image is 100dp square, converted to pixels for this screen.
        statusView.setEmptyStatusImg(new LinearLayout.LayoutParams(DisplayUtils.dip2px(this, 100.0F), DisplayUtils.dip2px(this, 100.0F)));
        statusView.setEmptyText(getString(R.string.msg_empty));
        statusView.setBackgroundColor(Color.WHITE);
        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                // Retry shows the loading state again before reloading, matching the first load in
                // onCreate.
                statusView.showLoading();
                loadBlacklist();
            }
        });
    }

    public void removeFromBlacklist(final String userId) {
        // Status 0, sent with the user id, removes the user from the blacklist.
        ApiHolder.getInstance().getService(QXApi.class).updateBlackStatus(userId, 0).enqueue(new ResponseCallback<ApiResponse<ResultEntitiy>>() {
            @Override
            public void onSuccess(Response<ApiResponse<ResultEntitiy>> response) {
                ResultMapper.Result result = ResultMapper.fromResponse(response);
                if (result.success) {
                    // The row is removed locally. When it was the last one, the empty state is
                    // shown instead of an empty list.
                    adapter.removeUser(userId);

                    if (adapter.getItemCount() == 0) {
                        statusView.showEmpty();
                    }
                } else {
                    // A failed result shows its message only when the message is not blank, and
                    // otherwise fails silently. A transport error instead always shows the fixed
                    // toast below.
                    if (!StringUtils.isBlank(result.message)) {
                        ToastHelper.showText(result.message);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                ToastHelper.showText("移除黑名单失败");
            }
        });
    }

    @Override
    public void registerNotifications() {

    }

    public final void loadBlacklist() {
        // Shared by the first load, pull-down and retry.
        ApiHolder.getInstance().getService(QXApi.class).getBlacklist().enqueue(new ResponseCallback<ApiResponse<ArrayList<BlacklistInfo>>>() {
            @Override
            public void onSuccess(Response<ApiResponse<ArrayList<BlacklistInfo>>> response) {
                ResultMapper.Result result = ResultMapper.fromResponse(response);
                // The refresh indicator is stopped before branching, on success and on error
                // alike, so a pull never stays spinning.
                finishRefreshing();
                if (result.success) {
                    // The list comes from the response body and is handed to the adapter even when
                    // it is null or empty; both of those cases show the empty state.
                    ArrayList<BlacklistInfo> users = response.body().getData();
                    adapter.setUsers(users);
                    if (users == null || users.isEmpty()) {
                        statusView.showEmpty();
                    } else {
                        statusView.hide();
                    }
                } else {
                    // A non-success result shows retry rather than a toast, and the adapter keeps
                    // whatever it held before.
                    statusView.showRetry();
                }
            }

            @Override
            public void onError(Throwable error) {
                finishRefreshing();
                statusView.showRetry();
            }
        });
    }

    @Override
    public void unRegisterNotifications() {

    }

    public final void finishRefreshing() {
        // The null check covers calls that arrive before findViews has assigned refreshLayout.
        // Both directions are completed, even though only pull-down is enabled.
        if (refreshLayout != null) {
            refreshLayout.onPullUpRefreshComplete();
            refreshLayout.onPullDownRefreshComplete();
        }
    }

    @Override
    public void showGlobalDialog(int what, Object... args) {
        // The what code is ignored and only args are passed on to the dialog helper.
        LantaRenDialogs.showDialog(this, args);
    }
}
