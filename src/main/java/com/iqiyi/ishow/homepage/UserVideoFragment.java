/*
 * Shows short videos loaded through ShowRequests.loadMyShortVideos in a two-column pull-to-refresh
 * grid, with a full-width header showing the valid video count once a response supplies it.
 * Requests go out through ShowRequests and results come back as notifications; the first page
 * replaces items while later pages append, and each non-empty page sets the adapter's valid count.
 * After findViews sets page to 1, page and totalPage change only from responses, and pull-up asks
 * for page + 1 until the last page. Edit mode, select-all and delete are passed through to
 * RecentVideoAdapter, which holds the selection state.
 */
package com.iqiyi.ishow.homepage;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.LiveBase;
import com.iqiyi.ishow.beans.LiveRecord;
import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;

import java.util.ArrayList;

import app.base2.BaseFragment;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;

public class UserVideoFragment extends BaseFragment implements NotificationCenter.Observer, UserVideoActivity.EditableFragment {

    public QXListStateView stateView;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public RecentVideoAdapter adapter;
    /**
     * Shared with the adapter as its videos list, so deletions there also shrink this list.
     */
    public ArrayList<LiveBase.RecentItems> items;
    public PullToRefreshVerticalRecyclerView pullRefreshList;
    public int page;
    public int totalPage;
    public RecentVideoAdapter.SelectionListener selectionListener;

    public String userId;
    /**
     * Mirrors the adapter's selection mode so isEditMode can answer without asking the adapter.
     */
    private boolean selectionMode;

    public static UserVideoFragment newInstance(String userId) {
        UserVideoFragment fragment = new UserVideoFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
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
        if (id == 2158) {
            // a page of short videos has been loaded
            if (pullRefreshList != null) {
                pullRefreshList.onPullDownRefreshComplete();
                pullRefreshList.onPullUpRefreshComplete();
            }
            LiveRecord record = (LiveRecord) args[0];
            PageInfo pageInfo = record.page_info;
            page = pageInfo.page;
            totalPage = pageInfo.total_page;
            // totalPage 0 shows the blank state; items already shown are kept.
            if (totalPage == 0) {
                if (stateView != null) {
                    stateView.showBlank();
                }
            } else {
                stateView.hide();
                if (record.items != null && record.items.size() > 0) {
                    // Page 1 clears first so a refresh replaces the list instead of appending
                    // duplicates.
                    if (page == 1) {
                        items.clear();
                    }
                    items.addAll(record.items);
                    // Any count of 0 or more turns on the header row at position 0, shifting every
                    // video down one position; setupSpanSize makes that row span both columns.
                    adapter.setValidVideoCount(record.online_video_count);
                    adapter.notifyDataSetChanged();
                }

            }
        } else if (id == 1935) {
            // loading failed
            if (pullRefreshList != null) {
                pullRefreshList.onPullDownRefreshComplete();
                pullRefreshList.onPullUpRefreshComplete();
            }
            // Retry is shown only when no videos are loaded; otherwise the list stays visible.
            if(items.size() == 0) stateView.showRetry();
            else stateView.hide();
        } else if (id == 2020) {
            // reload from the first page
            ShowRequests.loadMyShortVideos(1, 20);
        }
    }

    @Override
    public void setEditMode(boolean editMode) {
        if (adapter != null) {
            // Selection mode is set before setAllSelected(false), so the rebind it triggers
            // already shows or hides checkboxes for the new mode with every box unchecked.
            adapter.setSelectionMode(editMode);
            selectionMode = editMode;
            adapter.setAllSelected(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEditMode() {
        return selectionMode;
    }

    @Override
    public void findViews(View contentView) {
        pullRefreshList = (PullToRefreshVerticalRecyclerView) contentView
                .findViewById(R.id.video_list);
        pullRefreshList.setPullRefreshEnabled(true);
        pullRefreshList.setPullLoadEnabled(true);
        pullRefreshList.setScrollLoadEnabled(true);
        pullRefreshList.setOnRefreshListener(refreshListener);
        stateView = contentView.findViewById(R.id.state_view);

        recyclerView = pullRefreshList.getRefreshableView();
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(context.getResources().getDimensionPixelSize(R.dimen.video_list_item_gap)));
        recyclerView.addOnScrollListener(scrollListener);
        stateView.setBlankText(context.getString(R.string.video_mine_blank_tip));
        stateView.setiListStateViewAction(stateViewAction);
        stateView.showLoading();
        items = new ArrayList<>();
        // The adapter wraps items itself, so later changes to items need only
        // notifyDataSetChanged.
        adapter = new RecentVideoAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
        // Observer and listener are both in place before the notify below, so a listener set
        // beforehand hears the initial count of zero.
        adapter.registerDataObserver();
        adapter.setListener(selectionListener);
        adapter.notifyDataSetChanged();
        // Must run after the adapter and layout manager exist; setupSpanSize returns early
        // otherwise.
        setupSpanSize();
        page = 1;
        ShowRequests.loadMyShortVideos(page, 20);
    }

    public final void setupSpanSize() {
        if (recyclerView == null || adapter == null || layoutManager == null) return;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header takes both spans and each video one, e.g. with a header, position 0
                // fills a row and positions 1 and 2 share the next.
                if (adapter.getItemViewType(position) == adapter.viewTypeItem) return 1;
                return 2;
            }
        });
    }

    public QXListStateView.RetryListener stateViewAction = new QXListStateView.RetryListener() {
        @Override
        public void onRetry() {
            // Retry restarts from page 1 and shows the loading state until a notification arrives.
            ShowRequests.loadMyShortVideos(1, 20);
            stateView.showLoading();
        }
    };

    public PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            ShowRequests.loadMyShortVideos(1, 20);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Once the last reported page is loaded, e.g. page 2 of 2, the indicator is stopped
            // and no request is sent.
            if (page >= totalPage) {
                pullRefreshList.onPullUpRefreshComplete();
                return;
            }
            // The next page is requested without advancing page. Only a successful response sets
            // it from the page info.
            ShowRequests.loadMyShortVideos(page + 1, 20);
        }
    };

    @Override
    public void setAllSelected(boolean selected) {
        if (adapter != null) {
            adapter.setAllSelected(selected);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read with an empty-string default; the requests in this fragment do not pass userId.
        userId = getArguments().getString("user_id", "");
        return inflater.inflate(R.layout.fragment_sub_video, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Detaches the observer registered in findViews so the adapter stops calling back.
            adapter.unregisterDataObserver();
        }
    }

    @Override
    public void registerNotifications() {
        // Each id added here must be removed with the same value in unRegisterNotifications.
        NotificationCenter.getInstance().addObserver(this, 2158);
        NotificationCenter.getInstance().addObserver(this, 1935);
        NotificationCenter.getInstance().addObserver(this, 2020);
        NotificationCenter.getInstance().addObserver(this, 1933);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2158);
        NotificationCenter.getInstance().removeObserver(this, 1935);
        NotificationCenter.getInstance().removeObserver(this, 2020);
        NotificationCenter.getInstance().removeObserver(this, 1933);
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
    /**
     * Last page number reported by a response, or 1 after findViews and before any response.
     */
    public int getPage(){
        return page;
    }

    /**
     * Returns the live list, not a copy; the adapter and responses change it in place.
     */
    public ArrayList<LiveBase.RecentItems> getItems() {
        return items;
    }

    /**
     * Must be called before findViews for the adapter to receive this listener.
     */
    public void setSelectionListener(RecentVideoAdapter.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * The header at position 0 and odd adapter positions sit flush left; even positions after the
     * header get spacing on the left. Every cell gets spacing below. For example, with spacing 12
     * the item at position 4 gets left 12 and bottom 12.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // With a full-width header at 0, odd positions start each two-column row, so only the
            // right-hand column, at even positions, gets the left gap.
            if (position == 0 || position % 2 == 1) {
                outRect.left = 0;
            } else outRect.left = spacing;
            outRect.bottom = spacing;
        }
    }
}
