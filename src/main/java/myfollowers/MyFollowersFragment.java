package myfollowers;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback3.FollowListener;
import app.callback3.PositionListener;

import app.player4.Playable;

import app.base2.BaseFragment;

import recommend.ViewFinder;

import app.follow4.FollowersAdapter;

import app.follow2.FollowLiveTracker;

import app.account2.ServiceConfig;

import device.DisplayUtils;

import app.util4.ToastHelper;

import app.notify.NotificationCenter;

import app.router.SchemeUtils;

import presenter.FollowersPresenter;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.attention.MyFollowersBean;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyFollowersFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<RecyclerView>, FollowListener, ViewFinder, PositionListener, Playable, NotificationCenter.Observer {
    public CommonPageStatusView statusView;
    public PullToRefreshVerticalRecyclerView refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public FollowersAdapter adapter;
    public FollowersPresenter presenter;
    // 2000: followed anchors, 2001: visit history
    public int followType = 2000;
    public int listMode = 0;
    public PageInfo pageInfo;
    public List<MyFollowersBean.Item> items = new ArrayList<MyFollowersBean.Item>();
    public int selectedIndex = -1;
    public View rootView;

    public boolean resumed = false;
    public boolean loading = false;
    public boolean loadingMore = false;
    public boolean pullRefreshing = false;

    public WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){

            }
            return false;
        }
    });

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void findViews(View rootView) {

    }

    public final void setupStatusView() {
        statusView.setEmptyStatusImg(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 160f), DisplayUtils.dpToPx(context, 160f)));
        statusView.setRetryStatusImg(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 160f), DisplayUtils.dpToPx(context, 160f)));
        statusView.setEmptyText(context.getString(R.string.msg_empty));
        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                statusView.showLoading();
                loadFirstPage();
            }
        });
        TextView tvSubEmpty = statusView.getSubEmptyTextView();
        tvSubEmpty.setBackgroundResource(R.drawable.bg_bd67ff_corner_30dp);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvSubEmpty.getLayoutParams();
        params.height = DisplayUtils.dpToPx(tvSubEmpty.getContext(), 40f);
        params.width = -1;
        params.leftMargin = DisplayUtils.dpToPx(tvSubEmpty.getContext(), 30f);
        params.rightMargin = DisplayUtils.dpToPx(tvSubEmpty.getContext(), 30f);
        params.topMargin = DisplayUtils.dpToPx(tvSubEmpty.getContext(), 20f);
        tvSubEmpty.setLayoutParams(params);
        tvSubEmpty.setText(R.string.melmetor_login);
        tvSubEmpty.setTextSize(14);
        tvSubEmpty.setTextColor(Color.WHITE);
        tvSubEmpty.setGravity(Gravity.CENTER);
        tvSubEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceConfig.getInstance().getNavigator().openLogin(v.getContext());
            }
        });
        statusView.setEmptyStatusIVAlpha(0.5f);
        statusView.setEmptyMsgTVAlpha(0.5f);
        statusView.setRetryStatusIVAlpha(0.5f);
        statusView.setRetryMsgTVAlpha(0.5f);
    }

    @Override
    public void onPositionSelected(int position) {
        listMode = position;
        if (adapter != null) {
            adapter.setRowStyle(listMode);
        }

        if (refreshLayout != null) {
            refreshLayout.setPullRefreshEnabled(listMode != 1);
            refreshLayout.setPullLoadEnabled(listMode != 1);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        handleVisibility(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            followType = bundle.getInt("KEY_TYPE", 2000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_follower, container, false);
            initViews(rootView);
            if (isActiveVisible()) {
                statusView.showLoading();
                loadFirstPage();
            } else {
                needsReload = true;
            }
        } else {
            ViewGroup vp = (ViewGroup) rootView.getParent();
            if (vp != null) {
                vp.removeView(rootView);
            }
        }
        return rootView;
    }


    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    public boolean needsReload = false;

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        if (isActiveVisible() && needsReload) {
            needsReload = false;
            loadFirstPage();
        }
    }

    public final boolean isActiveVisible() {
        return resumed && getUserVisibleHint();
    }

    public final void initViews(View rootView) {
        presenter = new FollowersPresenter(this);
        refreshLayout = (PullToRefreshVerticalRecyclerView) rootView.findViewById(R.id.ptr_container);
        recyclerView = refreshLayout.getRefreshableView();
        statusView = (CommonPageStatusView) rootView.findViewById(R.id.status_view);
        refreshLayout.setPullRefreshEnabled(true);
        refreshLayout.setPullLoadEnabled(true);
        refreshLayout.setScrollLoadEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setPullRefreshEnabled(listMode != 1);
        refreshLayout.setPullLoadEnabled(listMode != 1);
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        setupStatusView();
    }

    public final void prepareItems(List<MyFollowersBean.Item> items) {

        Iterator<MyFollowersBean.Item> iterator = items.iterator();
        while (iterator.hasNext()){
            MyFollowersBean.Item item = iterator.next();
            if(item.getType() == 1){
                iterator.remove();
            }
        }

        if (pageInfo == null || pageInfo.page >= pageInfo.total_page) {
            items.add(MyFollowersBean.generateEndItem());
        }
    }

    public final void processItems(List<MyFollowersBean.Item> items) {
        for (int i = 0; i < items.size(); i++) {
        }
    }

    @Override
    public void onFollowRemoved(String uid, int position) {
        if(!isAdded() || context == null) return;
        if(position < 0 || position >= items.size()) return;
        items.get(position).setFollow("");
        if(adapter != null)
            adapter.notifyItemChanged(position);
    }

    @Override
    public void onFollowAdded(String data, int code) {
        finishRefresh();
        if(!isAdded() || context == null) return;

        if (code == 1) {
            showError();
        } else {
            ToastHelper.show(StringUtils.isEmpty(data) ? context.getString(R.string.msg_response_error) : data);
        }
    }

    @Override
    public synchronized void onFollowersLoaded(MyFollowersBean bean) {
        if (bean.getPageInfo() != null)
            this.pageInfo = bean.getPageInfo();
        if (getContext() == null) {
            return;
        }
        statusView.hide();
        recyclerView.setVisibility(View.VISIBLE);
        if (bean.getItems() != null && bean.getItems().size() > 0 && this.pageInfo != null) {
            List<MyFollowersBean.Item> itemsInPage = bean.getItems();
            if (this.adapter == null) {
                adapter = new FollowersAdapter(items, followType, listMode);
                this.adapter.setActionListener(this);
                adapter.setShowVisitTime(followType == 2001);
                layoutManager = new LinearLayoutManager(context);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(layoutManager);

            }
            if (this.pageInfo.page == 1) {
                refreshLayout.setHasMoreData(true);
                items.clear();
            }
            prepareItems(itemsInPage);
            processItems(itemsInPage);

            items.addAll(itemsInPage);

            if (items.size() == 0) {
                showEmptyState();
            } else {
                recyclerView.setEnabled(true);
                finishRefresh();
                adapter.notifyDataSetChanged();
            }
        } else if (this.pageInfo == null || this.pageInfo.page == 1) {
            showEmptyState();
            finishRefresh();
        } else {
            finishRefresh();
        }
    }

    public final void showEmptyState() {
        int msgRes;
        if(ServiceConfig.getInstance().getUserService().isLogin()) {
            if(followType == 2000) {
                msgRes = R.string.msg_follow_empty_no_anchor_on_live;
            } else {
                msgRes = R.string.msg_follow_empty_anchor_history;
            }
        } else {
            msgRes = R.string.msg_follow_no_followers_unlogin;
        }
        statusView.setEmptyText(msgRes);
        statusView.setSubEmptyVisible(!ServiceConfig.getInstance().getUserService().isLogin());
        statusView.showEmpty();
        finishRefresh();
        recyclerView.setVisibility(View.GONE);
    }

    public final void showError() {
        statusView.showError();
        finishRefresh();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onFollowError(String data, int code) {
        if (!ServiceConfig.getInstance().getUserService().isLogin()) {
            ServiceConfig.getInstance().getNavigator().openLogin(getContext());
        }else {
            presenter.follow(data, code);
        }
    }

    public final void finishRefresh() {
        if (refreshLayout != null) {
            if (loadingMore) {
                refreshLayout.onPullUpRefreshComplete();
            }
            if (pullRefreshing) {
                refreshLayout.onPullDownRefreshComplete();
            }
        }
        loading = false;
        pullRefreshing = false;
        loadingMore = false;
        if (pageInfo != null && pageInfo.total_page > pageInfo.page) {
            refreshLayout.setPullLoadEnabled(true);
            refreshLayout.setScrollLoadEnabled(true);
        } else {
            refreshLayout.setPullLoadEnabled(false);
            refreshLayout.setScrollLoadEnabled(false);
        }
    }

    public final void loadFirstPage() {
        if (!ServiceConfig.getInstance().getUserService().isLogin()) {
            showEmptyState();
            return;
        }
        loading = true;
        selectedIndex = -1;
        presenter.loadPage(followType, 1);
    }

    @Override
    public void onPullDownRefresh(PullToRefreshBase refreshView) {
        if(loading || loadingMore || pullRefreshing) {
            return;
        }
        pullRefreshing = true;
        recyclerView.setEnabled(false);
        loadFirstPage();
    }

    @Override
    public void onPullUpRefresh(PullToRefreshBase refreshView) {
        if(loading || loadingMore || pullRefreshing) {
            return;
        }
        if (pageInfo != null && pageInfo.page < pageInfo.total_page) {
            loadingMore = true;
            recyclerView.setEnabled(false);
            presenter.loadPage(followType, pageInfo.page + 1);
        }
    }

    @Override
    public void start(Object... args) {
        int index;
        if (args.length > 0) {
            try {
                index = (Integer) args[0];
            } catch (ClassCastException e) {
                e.printStackTrace();
                index = -1;
            }
        } else {
            index = -1;
        }
        // Out of range: fall back to the first living item
        if (index < 0 || index >= items.size()) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isLiving()) {
                    selectedIndex = i;
                    return;
                }
            }
            return;
        }
        selectedIndex = index;
    }

    @Override
    public void onTabReselected(Fragment fragment) {
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public boolean isBusy() {
        if (selectedIndex < 0) return false;
        for (int i = selectedIndex + 1; i < items.size(); i++) {
            if (items.get(i).isLiving()) return true;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        for (int i = selectedIndex - 1; i >= 0; i--) {
            if (items.size() <= i) continue;
            if (items.get(i).isLiving()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized Object takeCurrent(boolean consume) {
        if (selectedIndex < 0)
            return null;

        for (int i = selectedIndex + 1; i < items.size(); i++) {
            if (items.get(i).isLiving()) {
                if (consume) {
                    selectedIndex = i;
                    if (!isBusy()) {
                        loadNextPage();
                    }
                }
                return items.get(i);
            }
        }
        return null;
    }

    @Override
    public synchronized Object takeNext(boolean consume) {
        for (int i = selectedIndex - 1; i >= 0; i--) {
            if (items.size() <= i) continue;
            if (items.get(i).isLiving()) {
                if (consume) {
                    selectedIndex = i;
                }
                return items.get(i);
            }
        }
        return null;
    }

    public void loadNextPage() {
        if (pageInfo != null && pageInfo.page < pageInfo.total_page) {
            presenter.loadPage(followType, pageInfo.page + 1);
        }
    }

    @Override
    public void onPageChanged(int position) {
        MyFollowersBean.Item item = items.get(position);

        String rpage = "";
        String rseat;

        if (followType == 2000) {
            rpage = "";
            rseat = "";
        } else {
            rseat = "";
        }

        if (followType == 2001) {
            rpage = "";
            rseat = "";
        }

        FollowLiveTracker.reportLiveStatusChange(followType ,item.isLiving());
        if (item.isLiving()) {
            LiveRoomIntent intent = new LiveRoomIntent(null, item.getUserId(), SchemeUtils.buildFilterJson(rpage, rseat), rpage);

            String init_ext = item.getInit_ext();
            if("".equals(item.getIs_public_live_account()) && !StringUtils.isEmpty(init_ext)){
                intent.setInit_ext(init_ext);
            }

            QXRoute.toLiveRoomActivity(getContext(), intent);
        } else {
            ServiceConfig.getInstance().getNavigator().openProfile(context, item.getUserId());
        }
    }

    @Override
    public Object peek() {
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            return items.get(selectedIndex);
        }
        return null;
    }

    @Override
    public void stop() {
        if (items.size() > selectedIndex && selectedIndex >= 0) {
            recyclerView.scrollToPosition(selectedIndex);
        }
        selectedIndex = -1;
    }

    public long lastReportTime = 0l;

    public final void reportPageShow() {
        // Skip reports fired within 150 ms of the previous one
        if (System.currentTimeMillis() - lastReportTime <= 150L) {
            lastReportTime = System.currentTimeMillis();
            return;
        }
        lastReportTime = System.currentTimeMillis();
        FollowLiveTracker.reportZbfollowBlock(followType);
    }

    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this, 2256);
        NotificationCenter.getInstance().addObserver(this, 2162);
        NotificationCenter.getInstance().addObserver(this, 2167);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2256);
        NotificationCenter.getInstance().removeObserver(this, 2162);
        NotificationCenter.getInstance().removeObserver(this, 2167);
    }

    public final void handleVisibility(boolean visible) {
        if(visible) {
            if(needsReload) {
                needsReload = false;
                statusView.showLoading();
                loadFirstPage();
            }
            reportPageShow();
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // 2319: list refresh request
        if(id == 2319) {
            if(isActiveVisible()) {
                refreshLayout.bringToFront();
                statusView.showLoading();
                recyclerView.setVisibility(View.INVISIBLE);
                handler.c(new Runnable() {
                    @Override
                    public void run() {
                        loadFirstPage();
                    }
                }, 500);

            } else {
                needsReload = true;
            }
            if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
        // 2256: push status of a user changed, args are (userId, status)
        } else if(id == 2256){
            if(args == null || args.length != 2) return;
            String uid = (String) args[0];
            if(StringUtils.isEmpty(uid)) return ;
            int status = (int) args[1];
            for (int i = 0; i < items.size(); i++) {
                MyFollowersBean.Item item = items.get(i);
                if(!StringUtils.isEqual(uid, item.getUserId())) continue;
                if(status == item.currentPushStatus()) continue;

                item.setPushStatus(status == 1 ? "" : "");

                if(adapter != null) adapter.notifyItemChanged(i);
            }
        // 2162: a user was followed, 2167: unfollowed; args[0] is the user id
        } else if(id == 2162 || id == 2167){
            if(args == null || args.length == 0 || !(args[0] instanceof String)) return;
            for (int i = 0; i < items.size(); i++) {
                if(!StringUtils.isEqual((String) args[0], items.get(i).getUserId())) continue;
                if(id == 2167) {
                    onFollowRemoved((String) args[0], i);
                } else {
                    items.get(i).setFollow("1");
                    if(adapter != null) adapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onFollowStateChanged(String data, int code) {
        if(!isAdded() || context == null) return;
        ToastHelper.show(StringUtils.isEmpty(data) ? context.getString(R.string.msg_response_error) : data);
    }
}
