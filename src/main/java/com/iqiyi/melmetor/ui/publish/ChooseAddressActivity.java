/*
 * Shows a paged list of nearby addresses to pick from, with a search mode driven by the
 * SearchMenuView inside the layout. onCreate wires the views, the listeners and the
 * MultiTypeAdapter, then loads the first default page; later pages load when the user pulls up.
 * Each request goes through requestAddressList, whose callback clears the list if asked and hands
 * the page to appendAddresses. The arrays pageInfos and pageNumbers hold separate paging state for
 * the default list (index 0) and the search list (index 1). Entering search copies the shown list
 * into pendingList, and leaving search restores it.
 */
package com.iqiyi.melmetor.ui.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.address.Address;
import com.iqiyi.ishow.beans.address.AddressAdd;
import com.iqiyi.ishow.beans.topic.TopicLastItem;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.melmetor.R;

import app.net2.ApiHolder;
import app.picker2.AddressAdapter;
import app.picker2.TopicLastAdapter;
import app.util4.LocationUtils;
import app.util4.ScreenBounds;
import util.StatusBarHelper;

import keys.PublicKeys;

import recycler.MultiTypeAdapter;

import outcome.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择地址
 */

public class ChooseAddressActivity extends Activity implements PullToRefreshBase.OnRefreshListener, SearchMenuView.SearchViewListener {
    public ImageView backButton;
    public PullToRefreshVerticalRecyclerView refreshLayout;
    public RecyclerView recyclerView;
    public CommonPageStatusView statusView;
    /**
     * Retrofit service shared by every request this screen makes.
     */
    public QXApi qxApi = ApiHolder.getInstance().getService(QXApi.class);
    public MultiTypeAdapter adapter;

    public SearchMenuView searchView;
    public View maskView;
    public RelativeLayout topBar;//title、search的容器
    public AddressAdapter addressProvider;

    public List<Object> dataList = new ArrayList<>();//列表中展示用到的数据
    public List<Object> pendingList = new ArrayList<>();//从检索状态退回后重新设置到adapter中的数据


    /**
     * Last PageInfo received per mode, index 0 default and 1 search; it stays null until that
     * mode's first successful page, so pull-up loads nothing before then.
     */
    public PageInfo[] pageInfos = new PageInfo[2];
    /**
     * Next page to request per mode; appendAddresses sets it from the server's page number and
     * then adds one.
     */
    public int[] pageNumbers = new int[]{1, 1};
    public String keyword = "";

    public Address selectedAddress;//之前已选择的地址

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The search flag on the view picks which mode's paging state to use; with total_page 3
        // and pageNumbers 2 after the first page, the test 3 >= 2 loads page 2, while after page 3
        // the counter is 4 and the footer reports no more data.
        if (searchView.getIsInSearchStatus()) {
            if (pageInfos[1] != null && pageInfos[1].total_page >= pageNumbers[1]) {
                requestSearchPage(keyword, false);
                refreshLayout.setHasMoreData(true);
            } else {
                refreshLayout.onPullUpRefreshComplete();
                refreshLayout.setHasMoreData(false);
            }
        } else {
            if (pageInfos[0] != null && pageInfos[0].total_page >= pageNumbers[0]) {
                requestDefaultPage();
                refreshLayout.setHasMoreData(true);
            } else {
                refreshLayout.onPullUpRefreshComplete();
                refreshLayout.setHasMoreData(false);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onSearchStatusChanged(boolean inSearchStatus) {
        // Entering search keeps a copy of the default list so resetSearch can put it back after
        // search results replace dataList.
        if (inSearchStatus) {
            pendingList = new ArrayList<>(dataList);
            showMask(true);
        } else {
            showMask(false);
            resetSearch();
        }
    }

    @Override
    public void onQueryChanged(String query) {
        // Every text change starts a fresh search from page 1; refresh=true clears the old results
        // when the reply arrives, and the adapter gets the keyword as well.
        showMask(false);
        keyword = query;
        pageNumbers[1] = 1;
        requestSearchPage(query, true);
        addressProvider.setKeyword(query);
    }

    @Override
    public void onSearchCancelled() {
        // SearchMenuView calls onSearchStatusChanged(false) before this, so the default list has
        // already been restored here and any search status message is dropped.
        statusView.hide();
    }

    @Override
    public void onSearchCleared() {
        // When the field is emptied, the mask comes back and the default list is shown while the
        // view stays in search mode.
        showMask(true);
        resetSearch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_address);
        StatusBarHelper.setStatusBarColor(this, -1);
        StatusBarHelper.setLightMode(this);
        StatusBarHelper.fitsSystemWindow(this);
        // May be null when the caller passed no previous address; appendAddresses checks for that.
        selectedAddress = (Address) getIntent().getSerializableExtra("key_address");
        // initViews must run first because bindListeners and initAdapter use the views it looks
        // up.
        initViews();
        bindListeners();
        initAdapter();
        loadInitialData();
    }

    public final void initAdapter() {
        adapter = new MultiTypeAdapter();
        addressProvider = new AddressAdapter();
        adapter.register(Address.class, addressProvider);
        adapter.register(TopicLastItem.class, new TopicLastAdapter());
        adapter.setItems(dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    public final void loadInitialData() {
        requestDefaultPage();
        // The request is asynchronous, so the loading state is shown before its callback can
        // replace it.
        statusView.showLoading();
    }

    public final void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchView.setSearchViewListener(this);
        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                // In search mode a retry starts again from page 1 and replaces the list.
                if (searchView == null) {
                    return;
                }
                if (searchView.getIsInSearchStatus()) {
                    pageNumbers[1] = 1;
                    requestSearchPage(keyword, true);
                } else {
                    requestDefaultPage();
                    pageNumbers[0] = 1;
                }
                statusView.showLoading();
            }
        });
    }

    public final void initViews() {
        backButton = findViewById(R.ViewIds.back_iv);
        statusView = findViewById(R.ViewIds.status_view);
        searchView = findViewById(R.ViewIds.search_view);
        maskView = findViewById(R.ViewIds.mask_view);
        showMask(false);
        topBar = findViewById(R.ViewIds.top_bar);
        statusView.setEmptyText(getString(R.string.choose_address_page_empty));
        refreshLayout = findViewById(R.ViewIds.choose_address_rv);
        refreshLayout.setPullLoadEnabled(true);
        refreshLayout.setPullRefreshEnabled(false);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = refreshLayout.getRefreshableView();
    }

    public final void resetSearch() {
        // Copies pendingList into a new list that the adapter then uses, so later appends do not
        // change the saved snapshot.
        dataList = new ArrayList<>(pendingList);
        adapter.setItems(dataList);
        adapter.notifyDataSetChanged();
        keyword = "";
        addressProvider.setKeyword("");
    }


    public final void requestDefaultPage() {
        requestAddressList(pageNumbers[0], "", false, false);
    }

    public final void requestSearchPage(String query, boolean refresh) {
        requestAddressList(pageNumbers[1], query, true, refresh);
    }

    public final void requestAddressList(int currentPage, String keyword, boolean isInSearchStatus, boolean refresh) {
        // Location is requested without a callback, and the coordinates are read right away as
        // "longitude,latitude", then passed through ScreenBounds.encrypt with
        // PublicKeys.PUBLIC_KEY before they are sent.
        LocationUtils.requestLocation(this, null);
        String decodeStr = String.valueOf(LocationUtils.getLongitude()) + "," + String.valueOf(LocationUtils.getLatitude());
        decodeStr = ScreenBounds.encrypt(decodeStr, PublicKeys.PUBLIC_KEY);
        // Asks for 20 items per page; the default list sends an empty keyword.
        qxApi.getAddAddressList(decodeStr, keyword, currentPage, "20").enqueue(new Callback<ApiResponse<AddressAdd>>() {
            @Override
            public void onResponse(Call<ApiResponse<AddressAdd>> call, Response<ApiResponse<AddressAdd>> response) {
                // Any missing layer of the reply counts as a failure: the footer stops its
                // progress and the retry state is shown.
                if (response == null || response.body() == null || !response.body().isSuccessful() || response.body().getData() == null) {
                    refreshLayout.onPullUpRefreshComplete();
                    statusView.showRetry();
                    return;
                }
                refreshLayout.onPullUpRefreshComplete();
                AddressAdd addressAdd = response.body().getData();
                // With a refresh the list is emptied and scrolled to the top before the new page
                // goes in, so search results do not pile up across queries.
                if (refresh) {
                    dataList.clear();
                    adapter.setItems(dataList);
                    adapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(0);
                }
                List<Address> addresses = addressAdd.addressList;
                // An empty page shows the empty state and leaves the paging state as it was.
                if (addresses == null || addresses.isEmpty()) {
                    statusView.showEmpty();
                } else {
                    appendAddresses(addressAdd, isInSearchStatus);
                    statusView.hide();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<AddressAdd>> call, Throwable t) {
                refreshLayout.onPullUpRefreshComplete();
                statusView.showRetry();
            }
        });
    }


    /**
     * 追加地址
     *
     * @param addressAdd        搜索回来的对象
     * @param isInSearchSatatus 是否是搜索状态，
     */
    public final void appendAddresses(AddressAdd addressAdd, boolean isInSearchSatatus) {
        // The server's page number is stored first so the first-page check below and the increment
        // at the end work from it.
        pageInfos[isInSearchSatatus ? 1 : 0] = addressAdd.pageInfo;
        pageNumbers[isInSearchSatatus ? 1 : 0] = addressAdd.pageInfo.page;
        List<Object> temp = new ArrayList<>();
        if (isInSearchSatatus) {
            temp.addAll(addressAdd.addressList);
        } else {
            // True only for the first default page, which is the only page that gets the "不显示位置"
            // entry and the previously chosen address at the top.
            boolean firstPage = pageNumbers[0] == 1;//第一页时,前面显示一个不显示位置，
            //判断是否是第一页，第一页时加上不显示位置
            if (firstPage) {
                Address notLocationAddress = new Address("不显示位置", 1);
                // The "不显示位置" entry is marked selected only when the earlier choice was that entry
                // itself.
                notLocationAddress.selected = selectedAddress != null && !TextUtils.isEmpty(selectedAddress.name) && selectedAddress.name.equals("不显示位置") ? 1 : 0;
                temp.add(notLocationAddress);
            }
            //检查之前选择的地址，第一页时放在列表顶部
            if (selectedAddress != null && !TextUtils.isEmpty(selectedAddress.name) && !selectedAddress.name.equals("不显示位置")) {
                if (firstPage) {
                    selectedAddress.selected = 1;
                    temp.add(selectedAddress);
                }
                addressAdd.addressList.remove(selectedAddress);
                temp.addAll(addressAdd.addressList);
            } else {
                temp.addAll(addressAdd.addressList);
            }
        }
        dataList.addAll(temp);
        //如果跳到最后一页就设为已显示所有内容
        PageInfo pi = addressAdd.pageInfo;
        // On the last page, e.g. page 3 of 3, an end marker row is added after the items.
        boolean notTheEnd = pi.page < pi.total_page;
        if (!notTheEnd) {
            dataList.add(TopicLastItem.END_ITEM);
        }

        adapter.notifyDataSetChanged();
        // Moves the counter to the next page, so onPullUpToRefresh checks total_page against the
        // page that would come next.
        pageNumbers[isInSearchSatatus ? 1 : 0]++;
    }

    //显示遮罩
    public final void showMask(boolean show) {
        if (show) {
            maskView.setVisibility(View.VISIBLE);
            // Shows the mask with a semi-transparent black background over the list.
            maskView.setBackgroundColor(Color.parseColor("#4c000000"));
        } else {
            maskView.setVisibility(View.GONE);
        }
    }
}
