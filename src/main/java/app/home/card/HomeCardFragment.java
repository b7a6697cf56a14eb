/*
 * Shows one home menu's paged card feed in a six-column grid, with pull-to-refresh, load-more, an
 * optional sub-tab strip, a status view, a sex selector and an entrance button. onCreate reads the
 * arguments and builds the page loader, and onCreateView builds the views once and starts the
 * first load when the page is visible. refreshData either asks for a location, whose callback
 * reloads, or calls loadContent directly. Each page response flows through addHeaderAndRender into
 * renderData, which updates paging, the status view, the adapter and exposure reporting. The
 * forceRefresh, needScrollTop, firstLoadDone and viewReady flags tie tab selection, bus
 * notifications and rendering together.
 */
package app.home.card;

import android.Manifest;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.beans.config.SubCategory;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.card.view.CallSexView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.HomeSubTabIndicator;

import app.notify.NotificationCenter;
import app.fragment.BaseFragment;
import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.gallery2.HomeCardAdapter;
import app.log10.DrawableUtils;
import app.log10.Logger2;
import app.widget.DensityUtils;
import app.util4.ToastHelper;
import app.util4.LocationUtils;
import app.util4.AppPreferences;
import app.permission.PermissionHelper;
import analytics.PingbackReporter;
import app.feed4.HomeGroupLoader;
import app.feed4.FragmentListLoader;
import app.feed4.HomeBlockReporter;
import app.shortvideo.ShortVideoListState;
import app.player4.PlayerCallback;
import app.player4.PlaybackManager;
import app.action.ActionRouter;
import app.config6.RuntimeUtils;
import app.account2.ServiceConfig;
import app.chat.dialog.CallCardiacDialog;
import recommend.FragmentShownListener;
import recommend.RecommendState;
import homecard.CardNavigator;
import app.home.card2.callback.CardClickListener;
import exposure.BasePlugin;
import exposure.ItemActionListener;
import tracking.EventTracker;
import json.GsonHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页卡片布局Fragment
 */
public class HomeCardFragment extends BaseFragment implements CardClickListener, FragmentShownListener, NotificationCenter.Observer, ItemActionListener {

    /**
     * Log tag used by the more-live decoration's offset logging.
     */
    public static final String TAG = HomeCardFragment.class.getSimpleName();
    /**
     * 首页栏目名称
     */
    public String menuId = "";
    /**
     * 布局
     */
    public View rootView;
    /**
     * 下拉刷新控件
     */
    public PullToRefreshVerticalRecyclerView refreshLayout;
    /**
     * 列表控件
     */
    public RecyclerView recyclerView;
    /**
     * 适配器
     */
    public HomeCardAdapter adapter;

    /**
     * Built in onCreate from menuId and fromType. It holds the page cursor, the item list, expiry
     * checks and follow or like updates. initViews hands its live item list to the exposure
     * tracker, so it must exist before the views are built.
     */
    public HomeGroupLoader dataProvider;

    /**
     * 状态页面（加载、空数据、异常）
     */
    public CommonPageStatusView statusView;

    /**
     * Set by the first visible pass of checkPermissionAndLoad, so later passes only report
     * exposure again; onDestroyView clears it so a rebuilt view loads from scratch.
     */
    public boolean firstLoadDone = false;

    /**
     * Taken from the "subCategoryList" argument; setupTabs feeds it to the tab strip, and
     * applyMultiLinkSelection indexes it directly with pendingTabIndex.
     */
    public ArrayList<SubCategory> subCategories;
    /**
     * Created in initViews by createGridLayoutManager and cleared in onDestroyView.
     */
    public GridLayoutManager gridLayoutManager;

    /**
     * Looked up in initViews; setCurrentTab and buildStatArgs treat null as no tab strip yet.
     */
    public HomeSubTabIndicator tabIndicator;

    /**
     * True from onCreateView until onDestroyView; isFragmentInvalid and checkPermissionAndLoad
     * both refuse to act while it is false.
     */
    public boolean viewReady;
    /**
     * -1 means no pending selection; a value stored here before the tab strip exists is applied by
     * applyMultiLinkSelection, but only for the multi_link menu.
     */
    public int pendingTabIndex = -1;

    public WeakHandler weakHandler = new WeakHandler();

    /**
     * Before initViews has found the tab strip, the position is parked in pendingTabIndex and
     * applied on the next onCreateView.
     */
    public void setCurrentTab(int position) {
        if (tabIndicator == null) {
            pendingTabIndex = position;
        } else {
            tabIndicator.setCurrentItem(position);
        }
    }


    /**
     * Packs the three arguments that onCreate reads back. "key_cur_sex" is not set here, so
     * onCreate falls back to 2 unless a caller adds it to the bundle.
     */
    public static HomeCardFragment newInstance(String menuId, ArrayList<SubCategory> subCategories, String fromType) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_id", menuId);
        bundle.putParcelableArrayList("subCategoryList", subCategories);
        bundle.putString("key_from_type", fromType);
        HomeCardFragment fragment = new HomeCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sex value for the call page, 2 by default. buildStatArgs sends it as the fourth request
     * argument, and the entrance click passes it as text. Notification 1992 and showSexSelector
     * replace it.
     */
    public int curSex = 2;
    public CallSexView sexView;


    /**
     * Entrance button; updateEntranceVisibility shows it only on the call page, outside debug
     * builds, when fetchTdqyEntrance answers TRUE.
     */
    public View entranceView;
    /**
     * Rewritten by every buildStatArgs call, so it tracks the sub-tab used by the latest request;
     * several checks compare it with "call".
     */
    public String pageId;


    // <editor-fold defaultstate="collapsed" desc="life cycle">
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before the loader is built, because createLoader takes menuId and
        // fromType; a missing from type counts as "type_from_home".
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            menuId = bundle.getString("menu_id");
            subCategories = bundle.getParcelableArrayList("subCategoryList");
            fromType = bundle.getString("key_from_type", "type_from_home");
            curSex = bundle.getInt("key_cur_sex", 2);
        }
        Logger2.logInfo("TAG", "HomeFragment menu_id:" + menuId);
        // The loader is created even without arguments, with the default menuId and fromType
        // values.
        dataProvider = FragmentListLoader.createLoader(this, menuId, fromType);
        isFromHome = TextUtils.equals("type_from_home", fromType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the layout only when no root is held. A held root is detached from
        // its old parent so it can be returned again, since a view may belong to only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_card, container, false);
            initViews(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // viewReady must be true before checkPermissionAndLoad, which does nothing otherwise. The
        // pending tab is applied first so that the first request's buildStatArgs reads the
        // selected sub category.
        viewReady = true;
        applyMultiLinkSelection();
        checkPermissionAndLoad();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing firstLoadDone and the view references makes the next onCreateView inflate again
        // and start a fresh first load, and drops views the destroyed hierarchy owned.
        viewReady = false;
        firstLoadDone = false;
        rootView = null;
        refreshLayout = null;
        statusView = null;
        recyclerView = null;
        gridLayoutManager = null;
        adapter = null;
        exposureTracker = null;
        entranceView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    // end lifecycle ///////////////////////////////////////////////////////////////////////////</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="property">
    @Override
    public boolean isFragmentInvalid() {
        // Guard used by callbacks that can arrive late: true when the view is not built, the
        // fragment is not added, it is detached, or there is no activity or context.
        return !viewReady || !isAdded() || isDetached() || getActivity() == null || context == null;
    }
    // end property ///////////////////////////////////////////////////////////////////</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="notification">
    @Override
    public void registerNotifications() {
        // Subscribes to twelve bus ids; unRegisterNotifications removes exactly the same twelve.
        NotificationCenter.getInstance().addObserver(this, 2162);
        NotificationCenter.getInstance().addObserver(this, 1936);
        NotificationCenter.getInstance().addObserver(this, 2167);
        NotificationCenter.getInstance().addObserver(this, 2273);
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this, 2321);
        NotificationCenter.getInstance().addObserver(this, 2051);
        NotificationCenter.getInstance().addObserver(this, 1957);
        NotificationCenter.getInstance().addObserver(this, 1995);
        NotificationCenter.getInstance().addObserver(this, 2197);
        NotificationCenter.getInstance().addObserver(this, 1991);
        NotificationCenter.getInstance().addObserver(this, 1992);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Ids 2162 and 2167 share this branch and differ only in addFollow, which is true only for
        // 2162. args[0] must be a uid String, and the loader returns the list position to redraw.
        // Any exception, such as a failed cast, is swallowed.
        if (id == 2162 || id == 2167) {
            try {
                if (args != null && args.length > 0) {
                    if (isFragmentInvalid()) {
                        return;
                    }
                    boolean addFollow = (id == 2162);
                    String uid = (String) args[0];
                    if (dataProvider instanceof HomeGroupLoader) {
                        int position = dataProvider.updateFollowState(uid, addFollow);
                        if (adapter != null) {
                            adapter.refreshItem(position);
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else if (id == 2273) {
            try {
                if (args != null && args.length > 0) {
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // args[0] is cast to a raw Map, and the loader finds the card whose like state
                    // changes and returns its position for refreshItem.
                    Map extras = (Map) args[0];
                    if (dataProvider instanceof HomeGroupLoader) {
                        int position = dataProvider.updateLikeState(extras);
                        if (adapter != null) {
                            adapter.refreshItem(position);
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else if (id == 2319 || id == 2321) {
            // Either id reloads the first page through refreshData, with the location step
            // included for the nearby menu.
            if (!isFragmentInvalid()) {
                refreshData(true);
            }
        } else if (id == 1936) {
            try {
                if (args != null && args.length > 0) {
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // The toast shows only while the fragment is visible and hinted visible, so
                    // background pages stay silent.
                    if (isVisible() && getUserVisibleHint()) {
                        ToastHelper.showText(args[0].toString());
                    }
                }
            } catch (Exception e) {
            }
        } else if (id == 1995) {
            // Rotates the search hint on the recommend menu only. The index is taken modulo the
            // configured list size: with three words and searchWordIndex 4, word 1 is shown and
            // the index becomes 5. Each pull-down dispatches 1995, so every pull moves to the next
            // word.
            if (!isRecommend()) return;
            if (ServiceConfig.getInstance().getConSource().getRetryLimit() == null) {
                return;
            }
            ArrayList<String> searchWordList = ServiceConfig.getInstance().getConSource().getRetryLimit().searchWordList;
            if (searchWordList == null || searchWordList.size() == 0) {
                return;
            }
            searchWord = searchWordList.get(searchWordIndex % searchWordList.size());
            searchWordIndex++;
            if (adapter != null) {
                adapter.setSearchText(searchWord);
            }
        } else if (id == 2197) {
            // Only raises a flag; renderData uses it to scroll the recommend feed on its next
            // refresh, even when forceRefresh is set.
            needScrollTop = true;
        } else if (id == 1991) {
            // Needs the fragment resumed and visible to the user, and args[0] must be a
            // HomeGroupItem, before the list is redrawn and the dialog opens on the child fragment
            // manager.
            if (adapter != null && isResumed() && userVisible) {
                if (args != null && args.length > 0) {
                    if (isFragmentInvalid()) {
                        return;
                    }
                    if (args[0] instanceof HomeGroupItem) {
                        adapter.refreshAll();
                        CallCardiacDialog.create((HomeGroupItem) args[0]).showDialog(getChildFragmentManager());
                    }
                }
            }
        } else if (id == 1992) {
            if (args == null || args.length <= 0) {
                return;
            }
            if (isFragmentInvalid()) {
                return;
            }
            // A new sex reloads the list only on the call page and only when it differs from
            // curSex; forceRefresh keeps loadContent from resetting the tab strip's scroll. The
            // selector view is synced only when it already holds a selection, meaning getCurSelSex
            // is not -1.
            if (args[0] instanceof Integer) {
                int userSex = ((Integer) args[0]);
                if (!TextUtils.isEmpty(pageId) && pageId.equals("call") && curSex != userSex) {
                    curSex = userSex;
                    forceRefresh = true;
                    loadContent(true);
                }
                if (sexView.getCurSelSex() != -1) {
                    sexView.setCurSelSex(userSex);
                    sexView.setSexSelectView(false);
                }
            }
        }

    }
    // end notification ///////////////////////////////////////////////////////////////////////////////////////////</editor-fold>

    @Override
    public void findViews(View view) {
    }


    /**
     * Six spans per row. Type 3 cards take 2 spans (three per row), types 1, 7, 11 and 12 take 3
     * (two per row), and every other type or a null adapter takes the full row. For example, with
     * types [5, 3, 9], position 1 is type 3 followed by type 9, so it takes all 6 spans.
     */
    public final GridLayoutManager createGridLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter == null) {
                    return 6;
                }
                int cardType = adapter.getCardType(position);
                switch (cardType) {
                    case 3:
                        // The full-row exception for type 3 applies only at position 1 with a next
                        // item that is not type 3. The bound check keeps getCardType within range,
                        // so a type 3 card that is the last item still takes 2 spans.
                        if (position == 1 && (position + 1 < adapter.getItemCount() && adapter.getCardType(position + 1) != 3)) {
                            return 6;
                        }
                        return 2;
                    case 1:
                    case 7:
                    case 11:
                    case 12:
                        return 3;
                    default:
                        return 6;
                }
            }
        });
        return gridLayoutManager;
    }

    /**
     * Derived in onCreate from fromType. When true, loadContent deactivates RecommendState on
     * refresh and posts notification 1925.
     */
    public boolean isFromHome = true;

    /**
     * checkPermissionAndLoad returns true only when it has just started the first load; otherwise
     * loadIfVisible may refresh expired data. The location card and the entrance button are
     * rechecked only when the page becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!checkPermissionAndLoad()) {
            loadIfVisible();
        }
        if (isVisibleToUser) {
            refreshLocationCard();
        }
        if (isVisibleToUser) {
            updateEntranceVisibility();
        }
    }

    /**
     * 页面可见时首次加载数据，已加载过则上报曝光
     *
     * @return 是否触发了首次加载
     */
    public final boolean checkPermissionAndLoad() {
        // Runs only once the view exists and the page is hinted visible.
        if (viewReady && getUserVisibleHint()) {
            // 附近页签仅申请一次定位权限
            if ("nearby".equals(menuId)
                    && AppPreferences.getInstance().getBooleanValue("IS_ALLOW_REQUEST_PERM", true)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !PermissionHelper.isGranted(rootView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The preference is cleared before the prompt, so the location request shows at
                // most once per install, whatever the user answers. It is asked only on API 23 and
                // later, and only when the permission is not yet granted.
                AppPreferences.getInstance().putBooleanValue("IS_ALLOW_REQUEST_PERM", false);
                EventTracker.sendShow("nearby", "qishow_location_contract");
                PermissionHelper.requestWithReason(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        StringUtils.getStringSafe(context, R.string.perm_tips_location),
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void permissionGranted() {
                                // The grant can arrive after the view is gone, so the guard runs
                                // first. A location result then reloads the list through
                                // permissionCallback.
                                if (isFragmentInvalid()) {
                                    return;
                                }
                                LocationUtils.requestLocation(getActivity(), permissionCallback);
                                EventTracker.sendClick("nearby", "qishow_location_contract", "agree");

                            }
                        });
            }

            // The first visible pass shows the loading state and requests the first page. Later
            // passes clear the impression record so the items on screen are reported again.
            if (!firstLoadDone) {
                firstLoadDone = true;
                statusView.showLoading();
                refreshData(true);
                return true;
            } else {
                impressionHelper.clear();
                reportExposure();
            }
        }
        return false;
    }


    /**
     * 开启面板设置
     */
    @Override
    public void openAppSettings() {
        // Opens this app's system details screen. Request code 10001 is matched in
        // onActivityResult to recheck the location card on return.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
        startActivityForResult(intent, 10001);
    }


    /**
     * Wires the views in a required order: the loader must already exist for the exposure tracker,
     * and setupTabListener runs last because its tab callback uses the sex view and the loading
     * methods.
     */
    public void initViews(View view) {
        refreshLayout = (PullToRefreshVerticalRecyclerView) view.findViewById(R.id.home_card_ptr_container);
        recyclerView = refreshLayout.getRefreshableView();
        statusView = (CommonPageStatusView) view.findViewById(R.id.status_view);
        tabIndicator = (HomeSubTabIndicator) view.findViewById(R.id.sub_tab_indicator);

        sexView = (CallSexView) view.findViewById(R.id.layot_sex_menu);
        entranceView = view.findViewById(R.id.sdv_tdqy_entrance);
        // The click acts only when the latest request was for the call page.
        entranceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("call".equals(pageId)) {
                    ServiceConfig.getInstance().getAuxSource().openTdqyEntrance(String.valueOf(curSex));
                }
            }
        });
        // Pull-down, pull-up and scroll loading all start enabled; renderData then sets load-more
        // from the loader's hasMore.
        refreshLayout.setPullRefreshEnabled(true);
        refreshLayout.setPullLoadEnabled(true);
        refreshLayout.setScrollLoadEnabled(true);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

            // forceRefresh keeps the tab scroll in place and skips the recommend scroll in
            // renderData unless needScrollTop is set. Dispatching 1995 moves the search hint to
            // its next word.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                forceRefresh = true;
                refreshData(true);
                NotificationCenter.getInstance().dispatch(1995);
            }

            @Override
            public void onPullUpToLoad(PullToRefreshBase<RecyclerView> refreshView) {
                // Requests the next page without resetting the loader's cursor.
                loadContent(false);
            }
        });

        // The listener is a single field instance, so it is removed before being added, which
        // stops repeated initViews calls from stacking duplicates.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);

        // A shared pool may have been handed over by setRecycledViewPool before the view existed.
        if (recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }
        adapter = new HomeCardAdapter(context, fromType);
        adapter.setItemListener(this);
        adapter.setCardListener(this);
        gridLayoutManager = createGridLayoutManager();
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(null);
        // The decoration depends on fromType: more-live and home each get their own, and any other
        // type gets none.
        if (TextUtils.equals("type_from_more_live", fromType)) {
            itemDecoration = createMoreLiveDecoration();
        } else if (TextUtils.equals("type_from_home", fromType)) {
            itemDecoration = createHomeDecoration();
        }
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(adapter);

        // The empty-state image is a 100dp square, converted to pixels.
        statusView.setEmptyStatusImg(new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 100),
                DensityUtils.dpToPx(context, 100)));
        statusView.setEmptyText(context.getString(R.string.msg_empty));
        // 首页seg默认白色，更多直播界面默认深色
        if (TextUtils.equals("type_from_home", fromType) || TextUtils.equals("type_from_near_by", fromType)) {
            statusView.setBackgroundColor(Color.WHITE);
        } else if (TextUtils.equals("type_from_more_live", fromType)) {
            statusView.setBackgroundColor(Color.BLACK);
        }
        // Retry goes through refreshData, so the nearby location step runs again.
        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                statusView.showLoading();
                refreshData(true);
            }
        });
        // The tracker gets the loader's live item list. When playback reports onFinished and more
        // pages exist, the next page is requested, which extends the same list.
        exposureTracker = new CardNavigator(dataProvider.getItems(), new PlayerCallback() {
            @Override
            public void onFinished() {
                if (dataProvider.hasMore()) {
                    loadContent(false);
                }
            }
        });
        setupTabListener();
    }

    /**
     * Increases by one on each notification 1995 and is taken modulo the word list size, so it can
     * grow without bound.
     */
    public int searchWordIndex = 0;

    public String searchWord = "";

    public String fromType = "type_from_home";

    /**
     * Home-feed decoration. It sets per-type card spacing and paints grey strips around type 12
     * cards.
     */
    public final RecyclerView.ItemDecoration createHomeDecoration() {
        return new RecyclerView.ItemDecoration() {

            // Fill for the strips that onDraw paints around type 12 cards.
            public Drawable divider = new ColorDrawable(Color.parseColor("#f6f6f6"));

            // Filled in lazily, the first time buildSpanDecoration runs, from the RecyclerView's
            // GridLayoutManager.
            public GridLayoutManager.SpanSizeLookup spanSizeLookup;
            public int spanCount;
            // Base gap of 10dp in pixels; the other spacings are fractions of it.
            public final int margin = DensityUtils.dpToPx(getContext(), 10.0F);

            // Reached only for types 1, 3, 7, 11 and 12, whose span sizes are 2, 3 or 6. With
            // margin 30px, halfMargin is 15. A 2-span card gives 6/2 = 3 columns (more than 2), so
            // the left column gets 30 left, the right column 30 right and the middle 15 on each
            // side. A 3-span card gives 2 columns, with 30 on the outer edge and 7 inside. A
            // 6-span card gets 30 on both sides.
            public final void buildSpanDecoration(Rect outRect, int childPosition, int halfMargin, int margin) {
                if (spanSizeLookup == null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                        spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
                        spanCount = gridLayoutManager.getSpanCount();
                    }
                }
                if (spanSizeLookup != null) {
                    int spanIndex = spanSizeLookup.getSpanIndex(childPosition, spanCount);
                    int spanSize = spanSizeLookup.getSpanSize(childPosition);
                    boolean isLeft = spanIndex == 0;
                    boolean isRight = spanIndex + spanSize == spanCount;
                    if (spanCount / spanSize > 2) {
                        if (isLeft) {
                            outRect.left = margin;
                            outRect.right = 0;
                        } else if (isRight) {
                            outRect.left = 0;
                            outRect.right = margin;
                        } else {
                            outRect.left = halfMargin;
                            outRect.right = halfMargin;
                        }
                    } else {
                        if (isLeft && isRight) {
                            outRect.left = margin;
                            outRect.right = margin;
                        } else if (isLeft) {
                            outRect.left = margin;
                            outRect.right = halfMargin / 2;
                        } else if (isRight) {
                            outRect.left = halfMargin / 2;
                            outRect.right = margin;
                        }
                    }
                }
            }


            // Paints vertical strips beside the child, stretched margin/4 above and below it. A
            // child whose left edge equals margin is treated as the left column: the strip runs
            // from 0 to margin on its left, with a 2.5dp strip on its right. Otherwise the strip
            // is 2.5dp on its left and margin wide on its right.
            public final void drawDecorationBySpanCount(Canvas c, RecyclerView parent, int index) {
                View child = parent.getChildAt(index);
                int top = child.getTop() - margin / 4;
                int bottom = child.getBottom() + margin / 4;

                int leftStart = 0;
                int leftEnd;
                int rightStart;
                int rightEnd;
                if (child.getLeft() == margin) {
                    leftEnd = 0 + margin;
                    rightStart = child.getRight();
                    rightEnd = DensityUtils.dpToPx(getContext(), 2.5f) + rightStart;
                } else {
                    leftStart = child.getLeft() - DensityUtils.dpToPx(getContext(), 2.5f);
                    leftEnd = child.getLeft();
                    rightStart = child.getRight();
                    rightEnd = child.getRight() + margin;
                }
                divider.setBounds(leftStart, top, leftEnd, bottom);
                divider.draw(c);
                divider.setBounds(rightStart, top, rightEnd, bottom);

                divider.draw(c);
            }

            // Paints horizontal strips margin/4 tall, directly above and below the child, each
            // extending margin past both of its sides.
            public final void drawWaterMarkLeftDecoration(Canvas c, RecyclerView parent, int index) {
                View child = parent.getChildAt(index);
                int top = child.getTop() - margin / 4;
                int bottom = child.getTop();

                int left = child.getLeft() - margin;
                int right = child.getRight() + margin;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);

                top = child.getBottom();
                bottom = child.getBottom() + margin / 4;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The type 3 card at position 1 that the span lookup stretches to a full row is
                // fixed here at 110dp by 196dp.
                int childPosition = parent.getChildAdapterPosition(view);
                int viewType = adapter.getCardType(childPosition);
                // 较宽的控件调整大小
                if (viewType == 3 && childPosition == 1 &&
                        (childPosition + 1 < adapter.getItemCount() && adapter.getCardType(childPosition + 1) != 3)) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = DensityUtils.dpToPx(context, 110);
                        layoutParams.height = DensityUtils.dpToPx(context, 196);
                        view.setLayoutParams(layoutParams);
                    }

                }

                // Type 5 gets 17.5dp above, except at position 0, and 9.5dp below.
                if (viewType == 5) {
                    if (childPosition == 0) {
                        // 首个位置顶部不留白
                        outRect.top = 0;
                    } else {
                        outRect.top = DensityUtils.dpToPx(context, 17.5f);
                    }
                    outRect.bottom = DensityUtils.dpToPx(context, 9.5f);
                } else if (viewType == -1005 || viewType == -1002 || viewType == 2 || viewType == 8) {
                    outRect.top = 0;
                    outRect.bottom = 0;
                    outRect.left = 0;
                    outRect.right = 0;
                } else if (viewType == 1 || viewType == 3 || viewType == 7 || viewType == 11 || viewType == 12) {
                    // Grid cards get a quarter margin above and below: 30px / 2 / 2 gives 7px with
                    // integer division. The side gaps depend on the span position.
                    int halfMargin = margin / 2;
                    outRect.bottom = outRect.top = halfMargin / 2;
                    buildSpanDecoration(outRect, childPosition, halfMargin, margin);
                } else if (viewType == 9) {
                    // Type 9 gets a full margin above and below, with no side offsets.
                    outRect.bottom = outRect.top = margin;
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Only type 12 cards get strips. They are drawn in onDraw, so they sit under the
                // child views.
                super.onDraw(c, parent, state);
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = recyclerView.getChildAt(i);
                    int position = recyclerView.getChildAdapterPosition(child);
                    int viewType = adapter.getCardType(position);
                    if (12 == viewType) {
                        drawWaterMarkLeftDecoration(c, parent, i);
                        drawDecorationBySpanCount(c, parent, i);
                    }
                }
            }

        };
    }

    /**
     * 应用在更多直播界面
     * 补充更多直播分割线
     */
    public final RecyclerView.ItemDecoration createMoreLiveDecoration() {
        // More-live decoration. Each item gets top 0 and a 7dp bottom gap, and side gaps depend on
        // the column parity. For example, with 6 spans and span size 3, columnSize is 2: even
        // positions get 7dp on both sides, and odd positions get 0 left and 7dp right. Remainders
        // above 1 leave the sides untouched.
        return new RecyclerView.ItemDecoration() {
            public GridLayoutManager.SpanSizeLookup spanSizeLookup;
            public int spanCount;
            public int margin = DensityUtils.dpToPx(getContext(), 10.0F);
            // 更多直播左右间隔
            public int smallMargin = DensityUtils.dpToPx(getContext(), 7.0F);
            public Paint paint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (spanSizeLookup == null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                        spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
                        spanCount = gridLayoutManager.getSpanCount();
                    }
                }
                int childPosition = parent.getChildAdapterPosition(view);
                int spanIndex = -1;
                int spanSize = -1;
                int columnSize = 0;
                if (spanSizeLookup != null) {
                    spanIndex = spanSizeLookup.getSpanIndex(childPosition, spanCount);
                    spanSize = spanSizeLookup.getSpanSize(childPosition);
                    columnSize = spanCount / spanSize;
                }
                Logger2.logOff(HomeCardFragment.TAG, "##getMoreLiveItemDecoration.getItemOffsets##spanCount=" + spanCount +
                        ",spanSize=" + spanSize + ",columnSize=" + columnSize +
                        ",position=" + childPosition + ",spanIndex=" + spanIndex);
                // 顶部不留白
                outRect.top = 0;
                int rem = childPosition % columnSize;
                if (rem == 0) {
                    outRect.right = outRect.left = smallMargin;
                } else if (rem == 1) {
                    outRect.left = 0;
                    outRect.right = smallMargin;
                }


                outRect.bottom = smallMargin;
            }
        };
    }


    /**
     * Reports exposure each time scrolling settles, since reportExposure skips any non-idle state.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportExposure();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };


    /**
     * Created in initViews and cleared in onDestroyView; each playback call checks it for null
     * first.
     */
    public CardNavigator exposureTracker;


    /**
     * More-live pages send a fixed click pingback, and other pages report the clicked card; either
     * way, the position goes to PlaybackManager with 3000 and the tracker.
     */
    @Override
    public void onItemClick(int position) {
        if (TextUtils.equals("type_from_more_live", fromType)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("rpage", "room");
            params.put("block", "live_page");
            params.put("rseat", "live_page_blk");
            PingbackReporter.sendClickEvent(params);
        } else {
            HomeBlockReporter.reportCardExposure(dataProvider.getItem(position));
        }

        if (exposureTracker != null) {
            PlaybackManager.getInstance().play(3000, exposureTracker, position);
        }
    }

    /**
     * Passes the index move to PlaybackManager with the same 3000 argument as onItemClick.
     */
    @Override
    public void onIndexChanged(int fromIndex, int toIndex) {
        if (exposureTracker != null) {
            PlaybackManager.getInstance().play(3000, exposureTracker, fromIndex, toIndex);
        }
    }

    /**
     * Maps a card position plus an offset inside that card to a position in the loader's
     * short-video list. Shared state is updated only for a non-negative result and a non-empty
     * list.
     */
    @Override
    public void onShortVideoPositionChanged(int position, int shortVideoPosition) {
        if (dataProvider instanceof HomeGroupLoader) {
            HomeGroupLoader homeGroupLoader = dataProvider;
            int realPos = homeGroupLoader.resolveVideoPosition(position, shortVideoPosition);
            List<ShortVideoEntity> list = homeGroupLoader.getShortVideosAt(position);
            if (realPos >= 0 && !list.isEmpty()) {
                ShortVideoListState.getInstance().update(list, 10010, realPos, 0, 0, "");
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="init load using loadmore strategy">
    public boolean forceRefresh = false;
    /**
     * Set by notification 2197; renderData clears it after it scrolls the refreshed recommend feed
     * to position 1.
     */
    public boolean needScrollTop = false;

    /**
     * For nearby with location granted, the list waits for a location result, and both outcomes
     * call loadContent(true) whatever refresh was. Otherwise refresh is passed straight through. A
     * null context drops the call.
     */
    public void refreshData(boolean refresh) {
        if (context == null) {
            return;
        }
        // 附近页签需要考虑定位权限
        if (StringUtils.equalsNullable(menuId, "nearby")
                && PermissionHelper.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationUtils.requestLocation(getActivity(), permissionCallback);
        } else {
            loadContent(refresh);
        }
    }

    /**
     * Success and failure both show loading and reload the first page, so the list loads whether
     * or not a location is obtained; a null context means the fragment is gone.
     */
    public LocationUtils.LocationCallback permissionCallback = new LocationUtils.LocationCallback() {

        @Override
        public void onSuccess() {
            if (getContext() == null) {
                return;
            }
            if (statusView != null) {
                statusView.showLoading();
            }
            loadContent(true);
        }

        @Override
        public void onFailure() {
            if (getContext() == null) {
                return;
            }
            if (statusView != null) {
                statusView.showLoading();
            }
            loadContent(true);
        }
    };

    /**
     * A refresh resets the loader's page cursor, and resets the tab scroll unless forceRefresh is
     * set. buildStatArgs runs now, so it also updates pageId for this request. Notification 1925
     * with false is posted right after the request is issued, not when it completes.
     */
    public final void loadContent(final boolean refresh) {
        if (refresh) {
            if (isFromHome) {
                RecommendState.setActive(false);
            }
            if (tabIndicator != null && !forceRefresh) {
                tabIndicator.resetScroll();
            }
            dataProvider.resetPage();
        }
        dataProvider.requestPage(new ResponseCallback<List<HomeGroupItem>>() {
            @Override
            public void response(List<HomeGroupItem> data) {
                // Pages are rendered as they arrive; on more-live, only the first page sends the
                // block pingback with t 22.
                addHeaderAndRender(data, refresh, false);
                if (refresh && TextUtils.equals("type_from_more_live", fromType)) {
                    {
                        HashMap<String, String> extras = new HashMap<>();
                        extras.put("rpage", "room");
                        extras.put("block", "live_page");
                        extras.put("t", "22");
                        List<Map<String, String>> allParams = new ArrayList<>();
                        allParams.add(PingbackReporter.addCommonParams(extras));
                        PingbackReporter.sendBlockBatch(allParams);
                    }
                }
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable error) {
                // Errors never reach renderData, so forceRefresh is cleared here instead.
                showError(error);
                forceRefresh = false;
            }
        }, buildStatArgs());
        if (isFromHome) {
            NotificationCenter.getInstance().notifyObservers(1925, false);
        }
    }

    /**
     * Changes the passed list: on a recommend refresh, a type 16 item is put at index 0, shifting
     * the loaded cards down by one. This is why renderData scrolls recommend to position 1.
     */
    public void addHeaderAndRender(List<HomeGroupItem> data, boolean refresh, boolean withError) {
        // 推荐页首个位置插入头部卡片
        if (refresh && isRecommend()) {
            HomeGroupItem searchItem = new HomeGroupItem();
            searchItem.setType(16);
            data.add(0, searchItem);
        }
        renderData(data, refresh, withError);
    }


    /**
     * Builds the request arguments: page id, live_cate, live_cate_tag and sex. The sub category's
     * page_id is used only when live_cate is empty; otherwise menuId is. For example, page_id
     * "call" with an empty live_cate gives pageId "call" and a fourth value such as "2". Without a
     * selected sub category, menuId and empty strings are used.
     */
    public final String[] buildStatArgs() {
        String result[] = new String[4];
        final SubCategory selectSubCategory = tabIndicator == null ? null : tabIndicator.getCurrentSubCategory();
        pageId = selectSubCategory != null && TextUtils.isEmpty(selectSubCategory.live_cate) ? selectSubCategory.page_id : menuId;
        int index = 0;
        result[index++] = pageId;
        result[index++] = selectSubCategory == null ? "" : selectSubCategory.live_cate;
        result[index++] = selectSubCategory == null ? "" : selectSubCategory.live_cate_tag;
        if (!TextUtils.isEmpty(fromType) && !TextUtils.isEmpty(pageId) && pageId.equals("call")) {
            result[index++] = String.valueOf(curSex);
        } else {
            result[index++] = "";
        }
        return result;
    }

    /**
     * A click shows the selection view and routes action 60178 with the view's sex index as
     * is_female. curSex is then read back from the freshly initialised selector.
     */
    public final void showSexSelector() {
        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexView.setSexSelectView(true);
                ActionRouter.getInstance().handleAction(context, "{\"actionType\":\"60178\", \"is_female\":" + sexView.getSexIndex() + "}", null);
            }
        });

        // 性别选择
        sexView.initSelectedSex();
        sexView.setSexSelectView(false);
        curSex = sexView.getCurSelSex();
    }

    /**
     * A result that lands after the view is gone is dropped. The pull states end first, and
     * load-more follows the loader's hasMore. Empty data without an error shows the empty view;
     * anything else shows the list.
     */
    public void renderData(List<HomeGroupItem> data, boolean refresh, boolean withError) {
        if (isFragmentInvalid()) {
            return;
        }

        finishRefresh();

        boolean hasMore = dataProvider.hasMore();
        refreshLayout.setHasMoreData(hasMore);
        refreshLayout.setPullLoadEnabled(hasMore);
        refreshLayout.setScrollLoadEnabled(hasMore);

        if (data.isEmpty() && !withError) {
            statusView.showEmpty();
            recyclerView.setVisibility(View.GONE);
        } else {
            statusView.hide();
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setEnabled(true);
            // Runs only on a recommend refresh that is not forced, or when needScrollTop is set;
            // position 1 is the first card after the inserted header.
            if ((!forceRefresh || needScrollTop) && refresh && isRecommend()) {
                recyclerView.scrollToPosition(1);
                needScrollTop = false;
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
            }
        }
        // The adapter receives the list itself, header included, and redraws fully.
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
        loadMoreIfAtEnd(!hasMore);
        // 若数据为空，跳过曝光上报
        if (!data.isEmpty() && !withError) {
            reportExposure();
        }
        // Cleared last, so one forced refresh affects only this render.
        forceRefresh = false;
    }

    /**
     * 列表内容未超出一屏时不会触发loadmore，需要主动再次尝试loadmore
     */
    public final void loadMoreIfAtEnd(boolean criteria) {
        // Posted, so it runs after the new items are laid out. itemCount is reduced to the last
        // index. The adapter loads more unless item 0 and the last item are both fully visible:
        // with 10 items and the last fully visible position at 6, 6 is not 9, so loadMore runs.
        if (recyclerView != null && criteria) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter == null) {
                        return;
                    }
                    int itemCount = adapter.getItemCount();
                    itemCount--;
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        boolean flag = layoutManager.findFirstCompletelyVisibleItemPosition() != 0 || layoutManager.findLastCompletelyVisibleItemPosition() != itemCount;
                        if (flag) {
                            adapter.loadMore();
                        }
                    }
                }
            });
        }
    }

    /**
     * The recommend menu enables the header item, the search-word rotation and the scroll to
     * position 1.
     */
    public final boolean isRecommend() {
        return "recommend".equals(menuId);
    }

    // end loading ////////////////////////////////////////////////////////////////////////</editor-fold>


    public final void finishRefresh() {
        // Ends both pull directions; it is null-safe because it can run after onDestroyView.
        if (refreshLayout != null) {
            refreshLayout.onPullUpRefreshComplete();
            refreshLayout.onPullDownRefreshComplete();
        }
    }

    @Override
    public String getRpageKey() {
        // Prefixes the menu id, so "recommend" gives "xiutvrecommend"; an empty or null menu id
        // gives null.
        return TextUtils.isEmpty(menuId) ? null : "xiutv" + menuId;
    }

    @Override
    public String getRpage() {
        return getRpageKey();
    }

    @Override
    public void reportPageName(String rpage) {
        // do nothing
    }

    /**
     * Records which items have been reported. checkPermissionAndLoad clears it on each revisit, so
     * the same items count again.
     */
    public BasePlugin impressionHelper = new BasePlugin();


    /**
     * Reports a single item under the same gates as reportExposure: valid fragment, hinted visible
     * and idle scroll.
     */
    @Override
    public void onItemVisible(int pos) {
        if (isFragmentInvalid() || recyclerView == null) {
            return;
        }
        if (!getUserVisibleHint()) {
            return;
        }
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        impressionHelper.reportItem(recyclerView, pos);
    }

    /**
     * When the list already has items, they stay and a toast shows the error message, or a stock
     * message if it is blank. An empty list is swapped for the retry view.
     */
    public final void showError(Throwable error) {
        if (isFragmentInvalid()) {
            return;
        }

        finishRefresh();
        if (adapter != null && adapter.getItemCount() > 0) {
            String msg = error == null ? "" : error.getMessage();
            ToastHelper.showText(StringUtils.isBlank(msg) ? context.getString(R.string.msg_response_error) : msg);
        } else {
            statusView.showRetry();
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Only for nearby, once location has been granted: a location placeholder card found in the
     * loader's own list is removed, the list is redrawn, and a location request reloads through
     * permissionCallback. Without the placeholder, nothing happens.
     */
    public final void refreshLocationCard() {
        if (!"nearby".equals(menuId)) {
            return;
        }
        if (isFragmentInvalid()) {
            return;
        }

        if (dataProvider != null && PermissionHelper.isGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            List<HomeGroupItem> list = dataProvider.getItems();
            if (list.contains(HomeGroupItem.CARD_LOCATION)) {
                list.remove(HomeGroupItem.CARD_LOCATION);
                if (adapter != null) {
                    adapter.setItems(list);
                    adapter.notifyDataSetChanged();
                    LocationUtils.requestLocation(getContext(), permissionCallback);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the code openAppSettings starts the settings screen with, so returning from it
        // rechecks the location grant.
        if (requestCode == 10001) {
            refreshLocationCard();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="life cycle states triggered">
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the page again rechecks the location card and the entrance button.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshLocationCard();
            updateEntranceVisibility();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the feed if the loader reports it expired, and rechecks the
        // entrance button.
        loadIfVisible();
        updateEntranceVisibility();
    }

    /**
     * 页面可见时按需刷新数据
     */
    public final void loadIfVisible() {
        // isExpired(false) triggers a full refresh, and isExpired(true) posts notification 1925
        // with true; the two checks are independent and both can fire.
        if (isFragmentInvalid()) {
            return;
        }
        if (getUserVisibleHint()) {
            if (dataProvider.isExpired(false)) {
                refreshData(true);
            }
            if (dataProvider.isExpired(true)) {
                NotificationCenter.getInstance().notifyObservers(1925, true);
            }
        }
    }


    /**
     * 列表静止且页面可见时上报曝光
     */
    public void reportExposure() {
        // Reports only for a live, hinted-visible fragment whose list is idle; scroll settling
        // calls this again.
        if (isFragmentInvalid() || recyclerView == null) {
            return;
        }
        if (!getUserVisibleHint()) {
            return;
        }
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        impressionHelper.report(recyclerView);
    }

    /**
     * Debug builds, and pages other than call, hide the button at once. Otherwise the loader
     * answers asynchronously, so the reply checks again that the fragment and button still exist.
     */
    public void updateEntranceVisibility() {
        if (isFragmentInvalid()) {
            return;
        }
        if (!userVisible) {
            return;
        }
        if (RuntimeUtils.getDebugBuild() || !"call".equals(pageId)) {
            entranceView.setVisibility(View.GONE);
        } else {
            dataProvider.fetchTdqyEntrance(
                    new ResponseCallback<Boolean>() {
                        @Override
                        public void response(Boolean data) {
                            if (isFragmentInvalid() || entranceView == null) {
                                return;
                            }
                            entranceView.setVisibility(Boolean.TRUE.equals(data) ? View.VISIBLE : View.GONE);
                        }
                    }
            );
        }
    }

    @Override
    public void onReselected() {
        // Reselecting the tab jumps a non-empty list to the top and starts the pull-to-refresh
        // control refreshing with no delay.
        super.onReselected();
        if (isFragmentInvalid() || recyclerView == null) {
            return;
        }

        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
            refreshLayout.doPullRefreshing(true, 0L);
        }
    }

    @Override
    public void onFragmentShown(Fragment fragment) {
        if (isFragmentInvalid() || recyclerView == null) {
            return;
        }
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }


    @Override
    public void unRegisterNotifications() {
        // Mirrors registerNotifications, so each id added there is removed here.
        NotificationCenter.getInstance().removeObserver(this, 2162);
        NotificationCenter.getInstance().removeObserver(this, 1936);
        NotificationCenter.getInstance().removeObserver(this, 2167);
        NotificationCenter.getInstance().removeObserver(this, 2273);
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2321);
        NotificationCenter.getInstance().removeObserver(this, 2051);
        NotificationCenter.getInstance().removeObserver(this, 1957);
        NotificationCenter.getInstance().removeObserver(this, 1995);
        NotificationCenter.getInstance().removeObserver(this, 2197);
        NotificationCenter.getInstance().removeObserver(this, 1991);
        NotificationCenter.getInstance().removeObserver(this, 1992);
    }
    // end states including onPause, onResume ///////////////////////////////////////////////////////////


    // <editor-fold defaultstate="collapsed" desc="tabs">
    public void setupTabListener() {
        // Selecting a tab shows the sex selector only for the call page and reloads with
        // forceRefresh, so the tab strip keeps its scroll. The request's buildStatArgs picks up
        // the newly selected sub category. The call page also rechecks the entrance button.
        if (tabIndicator == null) return;
        setupTabs();
        tabIndicator.setOnTabSelectListener(new HomeSubTabIndicator.TabSelectListener() {
            @Override
            public void onTabSelected(SubCategory subCategory) {
                if (!TextUtils.isEmpty(subCategory.page_id) && subCategory.page_id.equals("call")) {
                    showSexSelector();
                    sexView.setVisibility(View.VISIBLE);
                } else {
                    sexView.setVisibility(View.GONE);
                }
                forceRefresh = true;
                loadContent(true);
                if ("call".equals(subCategory.page_id)) {
                    updateEntranceVisibility();
                }
                HomeBlockReporter.reportTabClick(menuId, subCategory);
            }

            @Override
            public void onTabReselected(SubCategory subCategory) {
            }

        });
    }

    /**
     * bringToFront keeps the strip above the list in the layout. With no sub categories the strip
     * is hidden, and tab selection never fires.
     */
    public final void setupTabs() {
        if (tabIndicator == null) {
            return;
        }
        tabIndicator.bringToFront();
        if (subCategories != null && subCategories.size() > 0) {
            DrawableUtils.setVisibilityCompat(tabIndicator, true);
            tabIndicator.setData(subCategories);
        } else {
            DrawableUtils.setVisibilityCompat(tabIndicator, false);
        }
    }

    /**
     * Pool that can be shared with other lists; setRecycledViewPool stores it and initViews
     * applies it to each new RecyclerView.
     */
    public RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * Chosen in initViews from fromType and left null for other types.
     */
    public RecyclerView.ItemDecoration itemDecoration;

    /**
     * Works before or after the view exists: the pool is stored for initViews and applied at once
     * if the list is already built.
     */
    public void setRecycledViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
        this.recycledViewPool = recycledViewPool;
        if (recyclerView != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }
    }

    @Override
    public void onSortItemClick(HomeGroupItem.PlayCateItem item) {
        if (item == null) {
            return;
        }
        HomeBlockReporter.reportSortClick(item, menuId);
        ActionRouter.getInstance().routeAction(getContext(), GsonHolder.gson.toJson(item.action));
    }
    // end ///////////////////////////////////////////////////////////////////////////////////////</editor-fold>

    public final void applyMultiLinkSelection() {
        // Runs from onCreateView for multi_link with a pending index. It selects the tab, sets
        // forceRefresh so the first load keeps the tab scroll, opens the sex selector when that
        // sub category's page_id is "call", and reports the selection as a tab click.
        if (pendingTabIndex != -1 && menuId.equals("multi_link")) {
            tabIndicator.setCurrentItem(pendingTabIndex);
            forceRefresh = true;
            if (subCategories.get(pendingTabIndex).page_id.equals("call")) {
                showSexSelector();
                sexView.setVisibility(View.VISIBLE);
            }
            if (tabIndicator.getCurrentSubCategory() != null) {
                HomeBlockReporter.reportTabClick(menuId, tabIndicator.getCurrentSubCategory());
            }

        }
    }

}
