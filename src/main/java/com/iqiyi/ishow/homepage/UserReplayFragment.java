/*
 * Shows a user's live replays in a two-column pull-to-refresh grid and lets the hosting screen
 * switch it into an edit mode for selecting and deleting. The list is filled page by page:
 * requests go out through ShowRequests and results arrive as notifications, where the first page
 * replaces the list and later pages append to it. page and totalPage are updated from each
 * response's page info and decide whether pull-up asks for more. The user id, nickname and icon
 * travel in the arguments bundle written by newInstance and read back in onCreateView.
 */
package com.iqiyi.ishow.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.RetryVideoItem;
import com.iqiyi.ishow.beans.UserLiveReplayEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;

import java.util.ArrayList;

import app.base2.BaseFragment;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;

public class UserReplayFragment extends BaseFragment implements NotificationCenter.Observer, UserVideoActivity.EditableFragment {

    /**
     * Created in findViews and handed to the adapter; responses change it in place and then notify
     * the adapter.
     */
    public ArrayList<RetryVideoItem> replays;
    public int page;
    public int totalPage;

    public QXListStateView stateView;
    public VideoReplayAdapter adapter;
    public RecyclerView recyclerView;
    public PullToRefreshVerticalRecyclerView pullRefreshList;

    public RecentVideoAdapter.SelectionListener selectionListener;
    private boolean editMode;
    public View rootView;
    public String userId;
    public String nickName;
    public String userIcon;

    public UserReplayFragment() {
    }

    /**
     * Values go into the arguments bundle so they survive fragment recreation; onCreateView reads
     * them back with empty-string defaults.
     */
    public static UserReplayFragment newInstance(String userId, String nickName, String userIcon) {
        UserReplayFragment fragment = new UserReplayFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("nick_name", nickName);
        args.putString("user_icon", userIcon);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getSelectedCount() {
        if (adapter != null) {
            return adapter.getItemCount();
        }
        return 0;
    }

    @Override
    public void delete() {
        if (adapter != null) {
            adapter.deleteSelected();
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == 2274) {
            // a page of replays has been loaded
            pullRefreshList.onPullDownRefreshComplete();
            pullRefreshList.onPullUpRefreshComplete();
            UserLiveReplayEntity entity = (UserLiveReplayEntity) args[0];
            // A missing entity or page info stops here after the refresh indicators are already
            // reset, leaving page, totalPage and the list unchanged.
            if (entity == null || entity.page_info == null) return;
            page = entity.page_info.page;
            totalPage = entity.page_info.total_page;
            // A total of zero shows the blank state without clearing replays.
            if (entity.page_info.total == 0) stateView.showBlank();
            else {
                stateView.hide();
                if (entity.items != null && entity.items.size() > 0) {
                    // Page 1 replaces the list so pull-down, retry and reload refresh instead of
                    // duplicating; later pages append.
                    if (page == 1) replays.clear();
                    replays.addAll(entity.items);
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (id == 1953) {
            // loading failed
            pullRefreshList.onPullDownRefreshComplete();
            pullRefreshList.onPullUpRefreshComplete();
            // Retry is offered only when nothing is shown yet; otherwise the current list stays
            // visible.
            if (replays.size() == 0) stateView.showRetry();
            else stateView.hide();
        } else if (id == 2019) {
            // reload from the first page
            ShowRequests.loadUserLiveReplays(userId, 1, 20);
        }
    }

    @Override
    public void setEditMode(boolean editMode) {
        // Does nothing before findViews has created the adapter; switching either way also calls
        // selectAll(false) before redrawing.
        if (adapter != null) {
            this.editMode = editMode;
            adapter.setEditable(editMode);
            adapter.selectAll(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void findViews(View contentView) {
        rootView = contentView;
        pullRefreshList = (PullToRefreshVerticalRecyclerView) contentView
                .findViewById(R.id.video_list);
        pullRefreshList.setPullRefreshEnabled(true);
        pullRefreshList.setPullLoadEnabled(true);
        pullRefreshList.setScrollLoadEnabled(true);
        // Both pull directions go to refreshListener below.
        pullRefreshList.setOnRefreshListener(refreshListener);
        recyclerView = pullRefreshList.getRefreshableView();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new UserVideoFragment.GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.video_list_item_gap)));
        recyclerView.addOnScrollListener(scrollListener);
        stateView = contentView.findViewById(R.id.state_view);
        stateView.setiListStateViewAction(stateViewAction);
        stateView.showLoading();

        replays = new ArrayList<>();
        // The adapter wraps this same list, so a response that changes replays needs only a
        // notify.
        adapter = new VideoReplayAdapter(getContext(), nickName, userIcon, replays);
        recyclerView.setAdapter(adapter);
        // selectionListener must already be set through setSelectionListener; a later call there
        // does not reach the adapter.
        adapter.setListener(selectionListener);
        adapter.registerDataObserver();
        adapter.notifyDataSetChanged();
        page = 1;
        // Relies on userId having been read from the arguments in onCreateView.
        ShowRequests.loadUserLiveReplays(userId, 1, 20);
    }

    public QXListStateView.RetryListener stateViewAction = new QXListStateView.RetryListener() {
        @Override
        public void onRetry() {
            // Retry always restarts from page 1.
            ShowRequests.loadUserLiveReplays(userId, 1, 20);
            stateView.showLoading();
        }
    };
    public PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            ShowRequests.loadUserLiveReplays(userId, 1, 20);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // page at or past totalPage means the last page is loaded, e.g. page 3 of 3, so the
            // indicator is stopped and no request is sent.
            if (page >= totalPage) {

                pullRefreshList.onPullUpRefreshComplete();
                return;
            }
            // page is advanced before the request is sent; a successful response then overwrites
            // it with the page it reports.
            ShowRequests.loadUserLiveReplays(userId, ++page, 20);
        }
    };

    @Override
    public void setAllSelected(boolean selected) {
        if (adapter != null) {
            adapter.selectAll(selected);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        userId = bundle.getString("user_id", "");
        nickName = bundle.getString("nick_name", "");
        userIcon = bundle.getString("user_icon", "");
        return inflater.inflate(R.layout.fragment_sub_video, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Detaches the data observer registered in findViews.
            adapter.unregisterDataObserver();
        }
    }

    @Override
    public void registerNotifications() {
        // Each id added here must be removed with the same value in unRegisterNotifications.
        NotificationCenter.getInstance().addObserver(this, 2274);
        NotificationCenter.getInstance().addObserver(this, 1953);
        NotificationCenter.getInstance().addObserver(this, 2019);
        NotificationCenter.getInstance().addObserver(this, 1932);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2274);
        NotificationCenter.getInstance().removeObserver(this, 1953);
        NotificationCenter.getInstance().removeObserver(this, 2019);
        NotificationCenter.getInstance().removeObserver(this, 1932);
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    public void setSelectionListener(RecentVideoAdapter.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
