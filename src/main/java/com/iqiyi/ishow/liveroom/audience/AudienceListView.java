/*
 * Shows one audience tab as a list that grows by one page on each pull-up. initView sets up the
 * pull-to-refresh list with pull-down disabled and binds each row class (user, title, empty
 * placeholder, count footer) to its binder on a com3 adapter. bindList turns each page's items
 * into rows, appends them to dataList and adds a visitor-count footer once the last page has
 * arrived. onPullUpToRefresh asks the inherited reload for the next page while pageInfo shows one
 * is left. Tapping a user closes the host dialog through dialogCloseListener and dispatches 2234
 * with the user id and dismissListener, while tapping a title dispatches 1990.
 */
package com.iqiyi.ishow.liveroom.audience;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audience.EmptyAdapter;
import audience.AudienceEmpty;
import audience.AudienceTitleAdapter;
import audience.AudienceTitle;
import audience.AudienceAdapter;
import audience.AudienceUser;
import audience.FootAdapter;
import audience.AudienceCount;

import app.notify.NotificationCenter;

import com.iqiyi.ishow.beans.PageInfoEntity;
import com.iqiyi.ishow.beans.audience.LiveRoomAudiencePageList;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;

import app.liveroom.mic.ProfileAbsCardDialog;
import app.liveroom3.GiftItem2;

import java.util.ArrayList;
import java.util.List;

import nk0.com3;

public class AudienceListView extends LiveRoomBaseAudienceView implements PullToRefreshBase.OnRefreshListener {


    public PullToRefreshVerticalRecyclerView refreshView;
    public RecyclerView recyclerView;
    public com3 adapter;
    /**
     * Rows from every bound page, in order; bindList only appends, so each new page lands below
     * the rows already shown.
     */
    public List<Object> dataList = new ArrayList<>();
    /**
     * Paging state of the most recently bound page, read by onPullUpToRefresh to pick the next
     * page number.
     */
    public PageInfoEntity pageInfo;
    /**
     * Handed along with 2234 so whoever opens the profile can report its dismissal back to the
     * dialog that holds this list.
     */
    public ProfileAbsCardDialog.DismissListener dismissListener;
    public Context context;


    public AudienceListView(Context context, GiftItem2 user, String targetUserID, boolean visitor, int newListAPITabType, ProfileAbsCardDialog.DismissListener dismissListener) {
        super(context, user, targetUserID, visitor, newListAPITabType);
        this.dismissListener = dismissListener;
        this.context = context;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_fragment_audiencelist;
    }

    @Override
    public void initView() {
        super.initView();

        refreshView = (PullToRefreshVerticalRecyclerView) findViewById(R.id.Container);

        refreshView.setPullLoadEnabled(true);
        // Only pull-up (load more) is live, which is why onPullDownToRefresh is left empty.
        refreshView.setPullRefreshEnabled(false);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        adapter = new com3();
        AudienceAdapter userBinder = new AudienceAdapter();
        userBinder.setClickListener(new AudienceAdapter.AudienceClickListener() {
            @Override
            public void onItemClick(AudienceUser data) {
                // The host dialog is closed first, then the user id is dispatched; an empty id
                // still closes the dialog but dispatches nothing.
                if (dialogCloseListener != null) {
                    dialogCloseListener.close();
                }
                final String userId = data.userId;
                if (!TextUtils.isEmpty(userId)) {
                    NotificationCenter.getInstance().dispatch(2234, userId, getDismissListener(AudienceListView.this));
                }

            }
        });
        adapter.g(AudienceUser.class, userBinder);

        AudienceTitleAdapter titleBinder = new AudienceTitleAdapter();
        titleBinder.setClickListener(new AudienceTitleAdapter.TitleClickListener() {
            @Override
            public void onClick() {
                NotificationCenter.getInstance().dispatch(1990);
            }
        });
        adapter.g(AudienceTitle.class, titleBinder);
        adapter.g(AudienceEmpty.class, new EmptyAdapter());
        adapter.g(AudienceCount.class, new FootAdapter());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showEmptyState() {
        super.showEmptyState();
        // Ends the load-more indicator as well, so a pull-up that ends in the empty state does not
        // leave the footer spinning.
        refreshView.onPullUpRefreshComplete();
    }

    @Override
    public void bindList(LiveRoomAudiencePageList data) {
        // Ends the pull-up indicator before anything else, so it also stops when data is null.
        refreshView.onPullUpRefreshComplete();
        if (data != null) {
            items = data.items;
            pageInfo = data.pageInfo;
            // Page 2 of 3 gives true, so no footer is added; page 3 of 3 gives false, so the count
            // footer closes the list.
            boolean hasMore = pageInfo.getPage() < data.pageInfo.getTotalPage();
            for (int i = 0; i < items.size(); i++) {
                LiveRoomAudiencePageList.ItemsBean itemsBean = items.get(i);
                int type = itemsBean.type;
                // Type 1 is a section title, followed by an empty-state row when its num is 0;
                // type 2 is a title with no placeholder; every other type becomes a user row.
                if (type == 1) {
                    dataList.add(new AudienceTitle(type, itemsBean.leftIcon, itemsBean.title, sourceType, itemsBean.nobleAction, itemsBean.guardAction));
                    if (itemsBean.num == 0) {
                        dataList.add(new AudienceEmpty());
                    }
                } else if (type == 2){
                    dataList.add(new AudienceTitle(type, itemsBean.leftIcon, itemsBean.title, sourceType, itemsBean.nobleAction, itemsBean.guardAction));
                } else {
                    dataList.add(new AudienceUser(
                            type,
                            itemsBean.userId,
                            itemsBean.userIcon,
                            itemsBean.frameIcon,
                            itemsBean.nickName,
                            itemsBean.noble_icon,
                            itemsBean.charm_icon,
                            itemsBean.guard_icon,
                            itemsBean.carIcon,
                            itemsBean.fansMedalIcon,
                            itemsBean.adminIcon
                    ));
                }
            }
            if (!hasMore) {
                dataList.add(new AudienceCount(data.visitorNum));
            }
            // The whole accumulated list is handed over each time and the adapter is redrawn in
            // full.
            adapter.i(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Left empty because pull-down refresh is turned off in initView.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageInfo is set by a prior bindList; without it this only closes the indicator. With
        // page 2 of 3 this loads page 3; with page 3 of 3 it only closes the indicator.
        if (pageInfo != null && pageInfo.getTotalPage() >= (pageInfo.getPage() + 1)) {
            reload(pageInfo.getPage() + 1);
        } else {
            this.refreshView.onPullUpRefreshComplete();
        }
    }

    /**
     * Static accessor used by the anonymous row listener to reach this view's dismissListener.
     */
    public static ProfileAbsCardDialog.DismissListener getDismissListener(AudienceListView audienceListView) {
        return audienceListView.dismissListener;
    }
}
