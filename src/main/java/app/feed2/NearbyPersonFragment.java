/*
 * Shows a paged grid of nearby people loaded from a network API using the device location, with
 * pull-down reload and pull-up paging. Visibility, resume and page-show events call
 * requestLocationPerm, which may show the location permission dialog once and then asks
 * LocationUtils for a location; either outcome reloads page one through loadPage. Responses flow
 * into updateCards, which rebuilds or extends the shared cardList and tags each card with a view
 * type that drives both span sizes and item spacing. When location is denied, a type 4 card leads
 * the list; its action opens app settings, and the result triggers refresh, which drops that card
 * and asks for location again.
 */
package app.feed2;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.calritec.NearbyPersonBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;

import java.util.ArrayList;
import java.util.List;

import app.widget.DensityUtils;
import app.net2.ApiHolder;
import app.permission.PermissionHelper;
import app.util4.AppPreferences;
import app.util4.LocationUtils;
import outcome.ApiResponse;
import ui.fragment.BaseFragment;
import exposure.BasePlugin;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearbyPersonFragment
    extends BaseFragment
    implements PullToRefreshBase.OnRefreshListener<RecyclerView>, FeedCardAdapter.OnCardActionListener
{

    /**
     * Paging data from the last successful response; its total_page stops further pull-up loads.
     */
    public PageInfo pageInfo;
    public FeedCardAdapter adapter;
    public CommonPageStatusView statusView;
    public PullToRefreshVerticalRecyclerView recyclerContainer;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    /**
     * The one list instance handed to the adapter; it is changed in place, so each change is
     * followed by setCards.
     */
    public List<CardItem> cardList = new ArrayList<>();
    /**
     * Set before a location request and cleared only when the resulting page load succeeds or
     * fails, so requestLocationPerm starts no second location request while one is pending.
     */
    public boolean requesting = false;
    /**
     * Number of the next page to fetch: after each response it is the server's page plus one.
     */
    public int page = 1;

    /**
     * Told to report the list once scrolling settles, and cleared on every requestLocationPerm
     * call.
     */
    public BasePlugin loader = new BasePlugin();

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_nearby_person;
    }

    @Override
    public void bindViews(View rootView)
    {
        super.bindViews(rootView);
        initStatusView();
        recyclerContainer = (PullToRefreshVerticalRecyclerView) findViewById(R.id.id_nearby_list);
        recyclerView = recyclerContainer.getRefreshableView();
        initRecyclerStyle();
        // Both pull directions and scroll-to-end loading route through onPullDownToRefresh and
        // onPullUpToRefresh below.
        recyclerContainer.setPullLoadEnabled(true);
        recyclerContainer.setPullRefreshEnabled(true);
        recyclerContainer.setScrollLoadEnabled(true);
        recyclerContainer.setOnRefreshListener(this);
    }

    @Override
    public String getRpageKey()
    {
        return "near_people";
    }

    /**
     * The type 4 placeholder goes at index 0 only while fine location is denied; refresh looks for
     * it at that exact index.
     */
    public final void addLocationCard(List<CardItem> cards)
    {
        if (!PermissionHelper.isGranted(getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            CardItem item = new CardItem();
            item.setViewType(4);
            cards.add(0, item);
        }
    }

    public boolean locationGranted = false;

    /**
     * A false status (hidden or not visible) records the current grant; a true status re-runs the
     * request only if the grant changed meanwhile, e.g. hidden while denied, granted in settings,
     * shown again gives true != false.
     */
    public final void checkLocationPerm(boolean status)
    {
        if (!status) {
            locationGranted = PermissionHelper.isGranted(getContext(), "android.permission.ACCESS_FINE_LOCATION");
        } else {
            boolean now = PermissionHelper.isGranted(getContext(), "android.permission.ACCESS_FINE_LOCATION");
            if (locationGranted != now) {
                requestLocationPerm();
            }
        }
    }

    public final void initRecyclerStyle()
    {

        // Six spans per row, with each position's width taken from the adapter; the type 3 spacing
        // below divides the row into three columns.
        layoutManager = new GridLayoutManager(getContext(), 6, RecyclerView.VERTICAL, false);
        adapter = new FeedCardAdapter();
        adapter.setListener(this);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                return adapter.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Drops earlier scroll listeners so only this one triggers exposure reporting when
        // scrolling stops.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    preloadVisibleItems();
                }
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                int pos = recyclerView.getChildAdapterPosition(view);
                int type = adapter.getItemViewType(pos);

                int horizontal = DensityUtils.dpToPx(getContext(), 10);
                // Type 2 cards use 5dp of vertical gap and the others 10dp; cases that use it
                // split it half above and half below.
                int bottom = DensityUtils.dpToPx(getContext(), type == 2 ? 5 : 10);
                int mini = DensityUtils.dpToPx(getContext(), 5);

                GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
                int spcnt = 6;
                // Index of the item's first span within its row, e.g. an item starting at the
                // third of six spans gives 2.
                int pos2 = lookup.getSpanIndex(pos, spcnt);
                int spanSize = lookup.getSpanSize(pos);

                switch (type) {
                    case 4:
                        outRect.bottom = mini;
                        break;
                    case 3:

                        // Screen width less 30dp, split three ways; with 1080px at density 3 that
                        // is (1080 - 90) / 3 = 330px. Dividing the span index by the span size
                        // gives the column, e.g. span size 2 maps indices 0, 2, 4 to columns 0, 1,
                        // 2.
                        int columnWidth1 = DensityUtils.getScreenWidth(getContext());
                        int miniEach = 3;
                        int spaceWidth = (columnWidth1 - DensityUtils.dpToPx(getContext(), 30)) / miniEach;
                        int columnIdx = pos2 / spanSize;
                        applyGridOffsets(outRect, columnWidth1, spaceWidth, miniEach, horizontal, mini, bottom, columnIdx);

                        break;
                    case 2:
                        // Only a row edge gets the full 10dp; inner edges get half of 5dp, so two
                        // neighbours add up to 5dp. With span size 3, index 0 gets left 10dp,
                        // right 2.5dp, and index 3 gets left 2.5dp, right 10dp because 3 + 3 == 6.
                        outRect.bottom = outRect.top = bottom / 2;
                        outRect.left = pos2 == 0 ? horizontal : mini / 2;
                        outRect.right = pos2 + spanSize == spcnt ? horizontal : mini / 2;
                        break;
                    case 1:
                        // Type 1 title rows get fixed top and bottom spacing; type 4 above gets
                        // only a bottom gap.
                        outRect.top = DensityUtils.dpToPx(getContext(), 19.5f);
                        outRect.bottom = DensityUtils.dpToPx(getContext(), 9f);
                        break;
                }
            }


        });
        adapter.setCards(cardList);
    }

    public final void initStatusView()
    {
        statusView = (CommonPageStatusView) findViewById(R.id.page_status);
        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener()
        {
            @Override
            public void onRetry()
            {
                // Retry always reloads from the first page.
                loadPage(true);
            }
        });
    }

    public final void requestLocationPerm()
    {
        // Does nothing unless the view is bound and shown to the user.
        if (viewReady && rootView != null && isVisibleToUser()) {
            // The system permission dialog is offered only once
            if (AppPreferences.getInstance().getBooleanValue("IS_ALLOW_REQUEST_PERM", true)) {
                // The preference is cleared before the dialog opens, so even a dismissed dialog is
                // not offered again. Only the granted case is handled, and it asks for a location
                // if the fragment is still valid.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !PermissionHelper.isGranted(getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
                    AppPreferences.getInstance().putBooleanValue("IS_ALLOW_REQUEST_PERM", false);
                    PermissionHelper.requestWithReason(getActivity(),
                        new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                        StringUtils.getStringSafe(context,R.string.perm_tips_location),
                        new PermissionHelper.PermissionCallback()
                        {

                            @Override
                            public void permissionGranted()
                            {
                                if(isFragmentInvalid())return;
                               LocationUtils.requestLocation(getActivity(), permissionCallback);
                            }

                        });
                }
            }
            // Independently of the dialog, a location is requested unless one is pending; since
            // both location outcomes load page one, the list loads even without permission.
            if (!requesting) {
                requesting = true;
                LocationUtils.requestLocation(getActivity(),permissionCallback);
            }
        }
        // Runs on every call, including when the fragment is not visible.
        loader.clear();
    }

    /**
     * Success and failure act the same: hide the status view and load page one; loadPage sends
     * whatever location string LocationUtils holds, or an empty string.
     */
    public LocationUtils.LocationCallback permissionCallback=new LocationUtils.LocationCallback()
    {
        @Override
        public void onFailure()
        {
            // A null context means the fragment is no longer attached, so nothing is touched.
            if(getContext()==null)return;
            if(statusView!=null)
            {
                statusView.hide();
            }
            loadPage(true);
        }

        @Override
        public void onSuccess()
        {
            if(getContext()==null)return;
            if(statusView!=null)
            {
                statusView.hide();
            }
            loadPage(true);
        }
    };

    public final void loadPage(boolean reset)
    {
        // A reset always restarts at page 1; otherwise the next page from the last response is
        // kept.
        page = reset ? 1 : page;
        // Stops paging past the last page, e.g. total_page 3 and page 4 ends the spinner without a
        // request; a reset never stops here.
        if (!reset && pageInfo != null && page > pageInfo.total_page) {
            finishRefresh();
            requesting = false;
            return;
        }

        // Requests 10 people for the current page.
        ApiHolder.getInstance().getService(QXApi.class)
            .getNearbyPersonList(10, page, StringUtils.nullToEmpty(LocationUtils.getLocationString()))
            .enqueue(new Callback<ApiResponse<NearbyPersonBean>>()
            {
                @Override
                public void onResponse(Call<ApiResponse<NearbyPersonBean>> call, Response<ApiResponse<NearbyPersonBean>> response)
                {
                    if (response != null && response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                        finishRefresh();
                        NearbyPersonBean data = response.body().getData();
                        ArrayList<CardItem> online = data.onlineUserList;
                        ArrayList<CardItem> offline = data.offlineUserList;
                        pageInfo = data.pageInfo;
                        // Server page 1 leaves page at 2, which is why page - 1 == 1 marks the
                        // first page here and in updateCards.
                        page = pageInfo.page;
                        page++;
                        if ((online != null && online.size() > 0) || (offline != null && offline.size() > 0)) {
                            statusView.hide();
                            updateCards(online, offline);
                        } else {
                            // An empty first page clears the list and shows the empty state.
                            // A later empty page leaves the existing cards in place.
                            if (page - 1 == 1 && cardList != null) {
                                cardList.clear();
                                adapter.setCards(cardList);
                                adapter.notifyDataSetChanged();
                            }
                            if (cardList == null || cardList.size() <= 0) {
                                statusView.showEmpty();
                            }
                        }
                        // Exposure reporting runs after every successful response, whether cards
                        // were added or not.
                        preloadVisibleItems();
                    } else {
                        // An unsuccessful or empty body shows the retry view even if cards are
                        // already listed.
                        finishRefresh();
                        statusView.showRetry();
                    }
                    requesting = false;
                }

                @Override
                public void onFailure(Call<ApiResponse<NearbyPersonBean>> call, Throwable t)
                {
                    finishRefresh();
                    statusView.showRetry();
                    requesting = false;
                }
            });
    }

    public final void preloadVisibleItems()
    {
        // Skips reporting while the fragment is not attached and bound or has no page key.
        if (!viewReady || StringUtils.isBlank(getRpageKey()) || !isAdded() || isDetached() || getActivity() == null || context == null) {
            return;
        }
        if (recyclerView == null || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // Posting defers the report until pending layout is done; scroll state is checked again
        // because scrolling may have started in the meantime.
        recyclerView.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                loader.report(recyclerView);
            }
        });
    }

    /**
     * Acts only when permission is now granted and the list still starts with the location card;
     * removing it and asking for a location leads to a page one reload via the callback.
     */
    public final void refresh()
    {
        if(isFragmentInvalid())
            return;

        if (PermissionHelper.isGranted(getContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            if (cardList != null && cardList.size() > 0) {
                if (cardList.get(0).getViewType() == 4) {
                    cardList.remove(0);
                    adapter.setCards(cardList);
                    adapter.notifyDataSetChanged();
                    LocationUtils.requestLocation(getContext(), permissionCallback);
                }
            }
        }
    }

    /**
     * Both directions are completed because either may have started the load.
     */
    public final void finishRefresh()
    {
        if (recyclerContainer == null)
            return;
        recyclerContainer.onPullUpRefreshComplete();
        recyclerContainer.onPullDownRefreshComplete();
    }

    /**
     * Sets the left offset for one of miniEach columns, each step being mini - (eachwidth -
     * (previous + spaceWidth)). With 1080px at density 3 (horizontal 30, mini 15, spaceWidth 330,
     * eachwidth 360): column 1 gives 15 - (360 - 360) = 15, column 2 gives 15 - (360 - 345) = 0.
     * Top and bottom each get half of bottom.
     */
    public void applyGridOffsets(Rect outRect, int columnWidth, int spaceWidth, int miniEach, int horizontal, int mini, int bottom, int columnIdx)
    {

        int eachwidth=columnWidth/miniEach;
        if (columnIdx == 0) {
            outRect.left = horizontal;
        } else {
            int spaceLeftSum = horizontal;
            for (int i = 0; i < columnIdx % miniEach; i++) {
                spaceLeftSum = mini - (eachwidth - (spaceLeftSum + spaceWidth));
            }

            outRect.left = spaceLeftSum;
        }
        outRect.bottom = outRect.top = bottom / 2;
    }

    public final void updateCards(ArrayList<CardItem> online, ArrayList<CardItem> offline)
    {
        // page has already been advanced past the page just loaded
        boolean isFirstLoad = page - 1 == 1;
        // The first page rebuilds the list: optional location card, online users as type 2, then a
        // type 1 title row only when offline users exist. Later pages append only offline users as
        // type 3; online entries on those pages are not added.
        if (isFirstLoad) {
            cardList.clear();
            addLocationCard(cardList);
            if (online != null) {
                for (CardItem cardItem : online) {
                    cardItem.setViewType(2);
                }
                cardList.addAll(online);
            }
            if (offline != null && offline.size() > 0) {
                CardItem splitItem = new CardItem();
                splitItem.setTitle("附近开播过的人");
                splitItem.setViewType(1);
                cardList.add(splitItem);
            }

        }
        if (offline != null) {
            for (CardItem cardItem : offline) {
                cardItem.setViewType(3);
            }
            cardList.addAll(offline);
        }

        adapter.setCards(cardList);
        applyStatusBarTheme();
    }

    /**
     * Opens this app's system details screen with request code 10001, which onActivityResult
     * matches.
     */
    @Override
    public void onCardAction()
    {
        Intent rintent = new Intent();
        rintent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getContext().getPackageName());
        rintent.setData(uri);
        startActivityForResult(rintent, 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; refresh reads the permission again itself.
        if(requestCode==10001)
        {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Hiding records the grant state; showing again compares against it.
        checkLocationPerm(!hidden);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Called on every resume; requestLocationPerm's own checks decide whether anything
        // happens.
        requestLocationPerm();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        checkLocationPerm(isVisibleToUser);
    }

    @Override
    public void reportPageShow(boolean pageShow, boolean fullShow)
    {
        super.reportPageShow(pageShow, fullShow);
        // Page-show events also request location, under the same checks.
        requestLocationPerm();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView)
    {
        // Pull-down always reloads page one.
        loadPage(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView)
    {
        // Pull-up asks for the next page, which loadPage skips past the last page.
        loadPage(false);
    }
}
