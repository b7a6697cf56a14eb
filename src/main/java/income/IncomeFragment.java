/*
 * Shows one paged list of income records, chosen by the type string passed to setType. Types "1"
 * and "2" load the income list for that type into an IncomeAdapter, and "3" loads withdrawal
 * history into a WithdrawHistoryAdapter. setType has to run before the view is created, since
 * findViews and setupAdapter read type. onResume and pull-down reset page to 1 and reload, and
 * pull-up requests the next page while pageInfo reports more. Each response replaces the adapter's
 * rows for page 1 or appends them for later pages, and the page and pageInfo fields link the pull
 * handlers to the network callbacks.
 */
package income;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.myincome.UserIncomeList;
import com.iqiyi.ishow.beans.myincome.WithDrawHistory;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.melmetor.R;

import java.util.ArrayList;
import java.util.List;

import app.account2.ServiceConfig;
import outcome.ApiResponse;
import app.notify.AppHelper;
import app.base2.BaseFragment;
import app.net2.ApiHolder;
import app.util4.ToastHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IncomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {

    public View rootView;
    public PullToRefreshVerticalRecyclerView recyclerView;
    public RecyclerView innerRecyclerView;
    public IncomeAdapter adapter;
    public WithdrawHistoryAdapter withdrawAdapter;
    public CommonPageStatusView statusView;
    /**
     * Selects the list and adapter this fragment shows. Only "1", "2" and "3" are handled.
     */
    public String type;
    /**
     * Paging data from the latest successful response, or null until one arrives.
     */
    public PageInfo pageInfo;
    /**
     * Page last requested. A loader moves it back by one when a later page fails.
     */
    public int page = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept and handed back if the view is recreated, so the layout is
        // inflated once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_income, null);
        }
        return rootView;
    }

    @Override
    public void findViews(View parentView) {
        recyclerView = (PullToRefreshVerticalRecyclerView) parentView.findViewById(R.id.my_income_rv);
        statusView = parentView.findViewById(R.id.my_income_status_tip);
        statusView.setEmptyStateImgFromUrl("https://cdn.example/fix/sc/empty_zanwujilu.png");
        statusView.showLoading();
        // Type "2" gets one empty-state message and every other type gets the other.
        statusView.setEmptyText(TextUtils.equals(type, "2") ? "暂时没有零钱记录" : "暂时没有提现记录");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts from page 1, so returning to the fragment replaces the list with
        // fresh first-page data.
        page = 1;
        loadPage(page);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setPullLoadEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setOnRefreshListener(this);
        // The pull-to-refresh widget wraps the real RecyclerView, which needs its own layout
        // manager and adapter. setupAdapter must run after this assignment, since it attaches the
        // adapter to innerRecyclerView.
        innerRecyclerView = recyclerView.getRefreshableView();
        innerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setupAdapter();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // When offline, the spinner is stopped at once and no request is sent.
        if (!AppHelper.isNetworkAvailable()) {
            ToastHelper.showText(getString(R.string.network_erro));
            recyclerView.onPullDownRefreshComplete();
        }else {
            page = 1;
            loadPage(page);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        switch (type) {
            case "1":
            case "2":
                // pageInfo holds the last successful response and is null until one arrives. The
                // pre-increment moves page before the request, and a failure moves it back. For
                // example, with page 2 of 3, page becomes 3 and returns to 2 if the request fails.
                if (pageInfo != null && pageInfo.total_page > page) {
                    loadIncomeList(type, ++page);
                    recyclerView.setHasMoreData(true);
                }else {
                    recyclerView.onPullUpRefreshComplete();
                    recyclerView.setHasMoreData(false);
                }
                break;
            // Withdrawal history pages the same way but leaves the widget's has-more flag as it
            // is.
            case "3":
                if (pageInfo != null && pageInfo.total_page > page) {
                    loadWithdrawHistory(++page);
                }else {
                    recyclerView.onPullUpRefreshComplete();
                }
                break;
        }
    }

    public final void addLastItem(){
        List<UserIncomeList.IncomeItem> list = new ArrayList<>();
        // IncomeItem is an inner class, so a UserIncomeList instance is needed to create it. The
        // item carries only the "last" marker, which makes IncomeAdapter draw the bottom row with
        // its desc text.
        UserIncomeList.IncomeItem last = new UserIncomeList().new IncomeItem();
        last.isWithDraw = "last";
        list.add(last);
        adapter.addItems(list);
        adapter.notifyDataSetChanged();
    }

    public final void setupAdapter() {
        // Without a type, no adapter is attached and both adapter fields stay null.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "1":
            case "2":
                adapter = new IncomeAdapter(getActivity());
                innerRecyclerView.setAdapter(adapter);
                break;
            case "3":
                withdrawAdapter = new WithdrawHistoryAdapter(getActivity());
                innerRecyclerView.setAdapter(withdrawAdapter);
                break;
        }
    }

    /**
     * The page parameter shadows the field, so the callbacks write the field through
     * IncomeFragment.this.page. Each request asks for 10 records of the given type using the
     * current auth token.
     */
    public final void loadIncomeList(String type, int page) {
        ApiHolder.getInstance().getService(QXApi.class).getUserIncomeList(ServiceConfig.getInstance().getConSource().getAuthToken(), type, page, 10).enqueue(new Callback<ApiResponse<UserIncomeList>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserIncomeList>> call, Response<ApiResponse<UserIncomeList>> response) {
                // Both pull indicators are stopped, because this one loader serves pull-down,
                // pull-up and resume alike.
                recyclerView.onPullDownRefreshComplete();
                recyclerView.onPullUpRefreshComplete();
                if (response == null || response.body() == null || !response.body().isSuccessful() || response.body().getData() == null) {
                    // Undoes the increment made before the request, so the next pull-up asks for
                    // the same page again. Page 1 is requested without an increment.
                    if (page > 1) {
                        IncomeFragment.this.page--;
                    }
                    // The empty view appears only when nothing is on screen yet, so a failed later
                    // page keeps the rows already loaded.
                    if (adapter.getItemCount() == 0) {
                        statusView.showEmpty();
                    }
                    return;
                }
                UserIncomeList uil = response.body().getData();
                pageInfo = uil.pageInfo;
                if (uil.items != null) {
                    if (uil.items.size() == 0) {
                        if (page == 1) {
                            statusView.showEmpty();
                        }
                    } else {
                        statusView.hide();
                        // Page 1 replaces the rows and the bottom text, and later pages append
                        // rows.
                        if (page == 1) {
                            adapter.setItems(uil.items, uil.desc);
                        } else {
                            adapter.addItems(uil.items);
                        }
                        //最后一页时加上最后一项
                        if (page == pageInfo.total_page){
                            // For example, with total_page 3 the bottom row follows page 3's
                            // records, and with total_page 1 it follows the first page directly.
                            addLastItem();
                        }
                        adapter.notifyDataSetChanged();
                    }

                }else {
                    // A null item list is handled like an empty one.
                    if (page == 1) {
                        statusView.showEmpty();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserIncomeList>> call, Throwable t) {
                recyclerView.onPullDownRefreshComplete();
                recyclerView.onPullUpRefreshComplete();
                if (page > 1) {
                    IncomeFragment.this.page--;
                }
                if (adapter.getItemCount() == 0) {
                    statusView.showEmpty();
                }
            }
        });
    }

    /**
     * Follows the same flow as loadIncomeList, with 10 records per page, but takes no type
     * argument and adds no bottom row.
     */
    public final void loadWithdrawHistory(int page) {
        ApiHolder.getInstance().getService(QXApi.class).getWithdrawHistoryList(ServiceConfig.getInstance().getConSource().getAuthToken(), page, 10).enqueue(new Callback<ApiResponse<WithDrawHistory>>() {
            @Override
            public void onResponse(Call<ApiResponse<WithDrawHistory>> call, Response<ApiResponse<WithDrawHistory>> response) {
                recyclerView.onPullDownRefreshComplete();
                recyclerView.onPullUpRefreshComplete();
                if (response == null || response.body() == null || !response.body().isSuccessful() || response.body().getData() == null) {
                    if (page > 1) {
                        IncomeFragment.this.page--;
                    }
                    if (withdrawAdapter.getItemCount() == 0) {
                        statusView.showEmpty();
                    }
                    return;
                }
                WithDrawHistory wdh = response.body().getData();
                pageInfo = wdh.pageInfo;
                if (wdh.itemsList != null) {
                    if (wdh.itemsList.size() == 0) {
                        if (page == 1) {
                            statusView.showEmpty();
                        }
                    } else {
                        statusView.hide();
                        if (page == 1) {
                            withdrawAdapter.setItems(wdh.itemsList);
                        } else {
                            withdrawAdapter.addItems(wdh.itemsList);
                        }
                        withdrawAdapter.notifyDataSetChanged();
                    }

                }else {
                    if (page == 1) {
                        statusView.showEmpty();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<WithDrawHistory>> call, Throwable t) {
                recyclerView.onPullDownRefreshComplete();
                recyclerView.onPullUpRefreshComplete();
                if (page > 1) {
                    IncomeFragment.this.page--;
                }
                if (withdrawAdapter.getItemCount() == 0) {
                    statusView.showEmpty();
                }
            }
        });
    }

    /**
     * Sends the request through the loader for the current type, so onResume and pull-down share
     * one entry point.
     */
    public final void loadPage(int page) {
        switch (type) {
            case "1":
            case "2":
                loadIncomeList(type, page);
                break;
            case "3":
                loadWithdrawHistory(page);
                break;
        }
    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void registerNotifications() {

    }

    /**
     * Must be called before the view is created, because setupAdapter and findViews read type.
     */
    public void setType(String type) {
        this.type = type;
    }
}
