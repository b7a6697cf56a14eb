/*
 * Shows a paged list of fan-group members for one anchor, loaded from
 * QXApi.getJalsaRiaAnchorFansList. onCreate takes anchorId from the arguments, and findViews wires
 * a list that only loads by pulling up. findViews then either waits for a parent FansGroupDialog
 * to hand over an anchor through its callback, or requests page 1 itself. Each successful response
 * replaces pageInfo, fills the header text and passes the items to the adapter. pageNum is shared
 * by pull-up, which advances it, and the failure path, which steps it back, so the two must stay
 * in step.
 */
package com.iqiyi.ishow.jalsaria;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.lovegroup.AnchorFansGroup;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.QXEmptyStateView;

import jalsaria.ui.FansMemberAdapter;
import app.base2.BaseFragment;
import app.account2.ServiceConfig;
import jalsaria.dialog.AddJalsariaDialog;
import jalsaria.dialog.FansGroupDialog;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 粉丝团凹口排行榜
 */
public class JalsaRiaRankFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<RecyclerView> {
    public FansMemberAdapter adapter;
    public PullToRefreshVerticalRecyclerView pullToRefreshView;
    public TextView msgView;
    public TextView ruleView;
    /**
     * Number of the last page requested, starting at 1. It can run ahead of the loaded data until
     * the response for that page arrives.
     */
    public int pageNum = 1;
    public int pageSize = 10;
    /**
     * Stays null until a successful response carries non-null data, and pull-up loading does
     * nothing while it is null.
     */
    public PageInfo pageInfo;
    public String anchorId;
    public RecyclerView recyclerView;
    public QXEmptyStateView emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("anchorId")) {
            anchorId = getArguments().getString("anchorId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_love_group_rank, container, false);
    }

    @Override
    public void findViews(View root) {
        msgView = root.findViewById(R.id.tv_msg);
        emptyView = root.findViewById(R.id.empty_view);
        ruleView = root.findViewById(R.id.tv_aq);
        pullToRefreshView = root.findViewById(R.id.rec_member);
        recyclerView = pullToRefreshView.getRefreshableView();
        // Only pull-up loading is turned on, and onPullDownToRefresh has an empty body, so the
        // list is never reloaded from the top here.
        pullToRefreshView.setPullRefreshEnabled(false);
        pullToRefreshView.setPullLoadEnabled(true);
        pullToRefreshView.setOnRefreshListener(this);
        adapter = new FansMemberAdapter(getChildFragmentManager());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        //控制模式
        if (getParentFragment() != null && getParentFragment() instanceof FansGroupDialog) {
            ((FansGroupDialog) getParentFragment()).setCallback(anchorId -> {
                loadAnchor(anchorId);
            });
        } else {
            //自己控制
            if (ServiceConfig.getInstance().getActivityChecker().matches(getActivity())) {
                adapter.setClickable(false);
                requestFansList(pageNum, pageSize);
            } else {
                adapter.setClickable(true);
                requestFansList(pageNum, pageSize);
            }
        }
    }

    private void loadAnchor(String anchorId) {
        // Replaces the anchor, then requests whatever pageNum currently holds. The adapter
        // contents are left as they are.
        this.anchorId = anchorId;
        adapter.setClickable(true);
        requestFansList(pageNum, pageSize);
    }

    /**
     * anchorId is set on the field and in the arguments Bundle, so a recreated instance keeps it.
     */
    public static JalsaRiaRankFragment newInstance(String anchorId) {
        JalsaRiaRankFragment fragment = new JalsaRiaRankFragment();
        fragment.anchorId=anchorId;
        Bundle args = new Bundle();
        args.putString("anchorId", anchorId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        if (pageInfo != null) {
            // Example: with total_page 3, a pull at pageNum 2 requests page 3. The next pull, at
            // pageNum 3, only marks that there is no more data. With pageInfo null, neither branch
            // runs and the pull-up is not completed here.
            if (pageNum < pageInfo.total_page) {
                pageNum = pageNum + 1;
                requestFansList(pageNum, pageSize);
                // Set as soon as the request is sent, before its result is known.
                pullToRefreshView.setHasMoreData(true);
            } else {
                pullToRefreshView.setHasMoreData(false);
            }

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

    /**
     * A null or empty result shows the empty view only while the list is empty. Nothing here
     * hides it again. onPullUpRefreshComplete is called in both cases.
     */
    public final void showFansItems(final AnchorFansGroup groupInfo) {
        if (groupInfo == null || groupInfo.items == null || groupInfo.items.size() == 0) {
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            pullToRefreshView.onPullUpRefreshComplete();
        } else {
            adapter.addItems(groupInfo.items);
            pullToRefreshView.onPullUpRefreshComplete();
        }
    }

    public final void bindHeader(AnchorFansGroup groupInfo) {
        // Returns on null data. Otherwise each successful response sets the header text and sets
        // the rule click listener again, replacing the earlier one.
        if (groupInfo == null) return;
        msgView.setText(groupInfo.msg);
        ruleView.setOnClickListener(view -> {
            showRuleDialog(view);
        });
    }

    public final void requestFansList(int page, int limit) {
        QXApi service = ApiHolder.getInstance().getService(QXApi.class);
        // The callback captures page, so onPageFailed can compare the failed page with pageNum,
        // which may have moved on since the request.
        Call<ApiResponse<AnchorFansGroup>> jalsaRiaAnchorFansList = service.getJalsaRiaAnchorFansList(page, limit, anchorId);
        jalsaRiaAnchorFansList.enqueue(new Callback<ApiResponse<AnchorFansGroup>>() {
            @Override
            public void onResponse(Call<ApiResponse<AnchorFansGroup>> call, Response<ApiResponse<AnchorFansGroup>> response) {
                // Only a successful result is handled. It replaces pageInfo, so paging follows the
                // latest response. On failure pageNum steps back to the last loaded page, pageInfo
                // keeps its value and the pull-up refresh is completed.
                if (ResultMapper.fromResponse(response).success) {
                    // A successful result is assumed to have a non-null body.
                    final AnchorFansGroup groupInfo = response.body().getData();
                    if (groupInfo != null) {
                        // When data is null, the earlier pageInfo is kept, and bindHeader and
                        // showFansItems take their null paths.
                        pageInfo = groupInfo.pageInfo;
                    }
                    bindHeader(groupInfo);
                    showFansItems(groupInfo);
                } else {
                    onPageFailed(page);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<AnchorFansGroup>> call, Throwable t) {
                Log.e("JalsaRiaRankFragment", "exp " + t.getMessage());
                onPageFailed(page);
            }
        });
    }

    private void onPageFailed(int page) {
        // Rolls back only when a later page failed and no newer request has moved pageNum since.
        // Example: page 3 fails while pageNum is 3, so pageNum becomes 2 and the next pull-up asks
        // for page 3 again. A failed page 1 leaves pageNum at 1.
        if (page > 1 && pageNum == page) {
            pageNum = page - 1;
        }
        pullToRefreshView.onPullUpRefreshComplete();
    }

    private void showRuleDialog(View v) {
        // The rule dialog is shown through the fragment manager that hosts this fragment, not its
        // child manager.
        AddJalsariaDialog.newInstance().showDialog(getFragmentManager());
    }

}
