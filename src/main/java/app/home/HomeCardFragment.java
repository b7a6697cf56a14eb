/*
 * Shows one tab of a paged card feed in a six-span grid, with pull-to-refresh, optional
 * sub-category tabs and a status view for the loading, empty and retry states. A loader built in
 * onCreate fetches the pages. requestData passes it the current sub-category parameters, and
 * showData puts each result into the adapter and updates the paging controls. The first load waits
 * until the view exists and the page is visible; later reloads come from pull-down, tab selection,
 * retry, notifications, or expired data on resume. The item decoration spaces and paints each cell
 * by its item kind, using the same span lookup as the layout manager.
 */
package app.home;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.HomeSubTabIndicator;
import com.iqiyi.melmetor.R;

import app.action.ActionRouter;
import app.account2.ServiceConfig;
import app.base2.BaseFragment;
import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.home.card2.callback.CardClickListener;
import app.widget.DensityUtils;
import app.feed4.FragmentListLoader;
import app.feed4.HomeGroupLoader;
import app.gallery2.HomeCardAdapter;
import app.media.util.GsonHolder;
import app.log10.DrawableUtils;
import app.log10.Logger2;
import app.notify.NotificationCenter;
import app.player4.PlaybackManager;
import app.player4.PlayerCallback;
import app.recommend2.BaseCashierFragment;
import app.recommend2.HomeRefreshState;
import app.shortvideo.ShortVideoListState;
import app.util4.ToastHelper;
import homecard.CardNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own card click listener and notification observer, so adapter callbacks and
 * broadcast events both end up in this fragment's loader and adapter.
 */
public class HomeCardFragment extends BaseFragment implements CardClickListener,BaseCashierFragment, NotificationCenter.Observer {
    private static final String TAG = app.home.HomeCardFragment.class.getSimpleName();
    private PullToRefreshVerticalRecyclerView refreshLayout;
    private CommonPageStatusView statusView;
    private RecyclerView recyclerView;
    private HomeGroupLoader presenter;
    private LinearLayoutManager layoutManager;
    private HomeCardAdapter adapter;
    /**
     * Wraps the loader's item list for the playback manager; it exists only while a view exists,
     * so exposure callbacks do nothing before initViews or after onDestroyView.
     */
    private CardNavigator exposureHelper;
    /**
     * viewCreated and dataRequested together make the first load happen once per view: it needs a
     * view, visibility, and no earlier request.
     */
    private boolean viewCreated;
    private boolean dataRequested = false;
    private String menuId = "";
    private boolean loading = false;
    private HomeSubTabIndicator subTabIndicator;
    private ArrayList<SubCategory> subCategories;
    private WeakHandler handler = new WeakHandler();
    /**
     * Kept so a pool supplied before the list exists can still be applied when initViews builds
     * the list.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Set by pull-down and tab selection so the refresh they start keeps the indicator's scroll
     * position; it is cleared again after data is shown or an error is handled.
     */
    private boolean skipTabReset = false;
    private boolean needsRefresh = false; //是否需要刷新
    private View rootView;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * searchWordIndex only grows; the word it selects is taken modulo the configured list size, so
     * it wraps around the list.
     */
    private int searchWordIndex = 0;
    private String currentSearchWord = "";
    private String _fromType = "type_from_home";
    private boolean isHomeType = true;

    public HomeCardFragment() {
    }

    /**
     * The three arguments are read back in onCreate under the same keys; a missing type falls back
     * to the home type there.
     */
    public static HomeCardFragment newInstance(String menuId, ArrayList<SubCategory> subCategories,
                                               String type) {
        HomeCardFragment fragment = new HomeCardFragment();
        Bundle args = new Bundle();
        args.putString("menu_id", menuId);
        args.putParcelableArrayList("subCategoryList", subCategories);
        args.putString("key_from_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void findViews(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // menuId can become null here if the bundle lacks the key, and a null menuId makes
            // isRecommendMenu false.
            menuId = args.getString("menu_id");
            subCategories = args.getParcelableArrayList("subCategoryList");
            _fromType = args.getString("key_from_type", "type_from_home");
        }

        Logger2.logInfo("TAG", "HomeFragment menu_id:" + menuId);
        // The loader is created before any view exists, because initViews and every request path
        // read it.
        presenter = FragmentListLoader.createLoader(this,menuId,_fromType);
        // isHomeType decides whether a refresh also resets the shared home refresh state in
        // requestData.
        isHomeType = TextUtils.equals("type_from_home", _fromType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field, so a second onCreateView call reuses it instead of
        // inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_card, container, false);
            initViews(rootView);
        } else {
            // A View can have only one parent, so the cached root is detached from its old
            // container before the framework adds it to a new one.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        viewCreated = true;
        // This runs after viewCreated is set, because loadIfVisible needs a view before it can
        // start the first load.
        loadIfVisible();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // Clearing dataRequested makes the next created view load its data again; the loader and
        // its pages are kept.
        dataRequested = false;
        rootView = null;
        refreshLayout = null;
        statusView = null;
        recyclerView = null;
        layoutManager = null;
        adapter = null;
        exposureHelper = null;
    }

    @Override
    public void onPlayCateClick(HomeGroupItem.PlayCateItem playCate){
        if(playCate == null){
            return;
        }
        // The click's action object is serialized to JSON and passed to the router, which chooses
        // the destination.
        ActionRouter.getInstance().handleAction(getContext(),GsonHolder.GSON.toJson(playCate.action));
    }

    /**
     * 请求数据
     * @param reset 是否刷新
     */
    public void refreshData(boolean reset){
        // With no context, a request would be dropped anyway, so pull, retry and notification
        // refreshes end here.
        if (context == null) {
            return;
        }
        requestData(reset);
    }

    @Override
    public void onReselected(Fragment currentFragment) {
        // A reselected tab only scrolls back to the top; it does not reload.
        if (isFragmentInactive() || recyclerView == null || adapter == null) {
            return;
        }
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.home_card_ptr_container);
        // The list is the refreshable child of the pull container, so pull gestures and scrolling
        // act on the same view.
        recyclerView = refreshLayout.getRefreshableView();
        statusView = rootView.findViewById(R.id.status_view);
        subTabIndicator = rootView.findViewById(R.id.sub_tab_indicator);

        refreshLayout.setPullRefreshEnabled(true);
        refreshLayout.setPullLoadEnabled(true);
        // Paging is first enabled in all three ways; showData later switches pull-up and scroll
        // loading off once the loader reports no more pages.
        refreshLayout.setScrollLoadEnabled(true);

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> recyclerViewPullToRefreshBase) {
                // Pull-down refreshes without resetting the sub-tab scroll, then broadcasts event
                // 1995, which this fragment also observes to rotate the search word.
                skipTabReset = true;
                refreshData(true);
                NotificationCenter.getInstance().dispatch(1995);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> recyclerViewPullToRefreshBase) {
                // Pull-up asks for the next page without resetting the loader.
                requestData(false);
            }
        });

        if (recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }

        adapter = new HomeCardAdapter(context,_fromType);
        adapter.setItemListener(this);
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, full data-set changes appear at once without move or fade
        // animations.
        recyclerView.setItemAnimator(null);
        itemDecoration = createItemDecoration();
        // The decoration reads the layout manager's span lookup when it first needs it, so the
        // layout manager must be set before any layout pass.
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        statusView.setEmptyStatusImg(new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 100F), DensityUtils.dip2px(context, 100F)));
        statusView.setEmptyText(context.getString(R.string.msg_empty));
        // Only the two known source types set a background; any other type keeps the view's
        // default.
        if(TextUtils.equals("type_from_home", _fromType)){
            statusView.setBackgroundColor(Color.WHITE);
        }else if(TextUtils.equals("type_from_more_live",_fromType)){
            statusView.setBackgroundColor(Color.BLACK);
        }
        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                // Retry shows the spinner first, then a full refresh; its result or failure
                // replaces the spinner through showData or handleLoadError.
                statusView.showLoading();
                refreshData(true);
            }
        });
        // The navigator shares the loader's item list. When it finishes, it fetches the next page
        // only if the loader still has more, so playback can run past the items already loaded.
        exposureHelper = new CardNavigator(presenter.getItems(), new PlayerCallback() {
            @Override
            public void onFinished() {
                if (presenter.hasMore()) {
                    requestData(false);
                }
            }
        });

        initSubTabs();
    }

    /**
     * Returns true only when it started the first load. setUserVisibleHint uses that result to
     * decide whether to check for expired data instead.
     */
    private boolean loadIfVisible() {
        if (viewCreated && getUserVisibleHint() && !dataRequested) {
            dataRequested = true;
            statusView.showLoading();
            refreshData(true);
            return true;
        }
        return false;
    }

    /**
     * A refresh first resets the shared refresh state for the home type and the sub-tab scroll,
     * unless skipTabReset is set, then rewinds the loader to its first page. A non-refresh call
     * asks for the next page. Both paths send the same category parameters.
     */
    private void requestData(final boolean refresh) {
        if (refresh) {
            if(isHomeType) {
                HomeRefreshState.update(false);
            }
            if(subTabIndicator != null && !skipTabReset) {
                subTabIndicator.resetScroll();
            }

            presenter.resetPage();
        }
        presenter.requestPage(new ResponseCallback<List<HomeGroupItem>>() {
                    @Override
                    public void response(List<HomeGroupItem> model) {
                        // The refresh flag is passed through, so a pull-up result and a first-page
                        // result reach the same display path.
                        applyData(model, refresh, false);
                        loading = false;
                    }
                },
                new ErrorCallback() {
                    @Override
                    public void error(Throwable error) {
                        handleLoadError(error);
                        // An error also clears skipTabReset; otherwise a later refresh would leave
                        // the tab scroll where it was.
                        skipTabReset = false;
                    }
                }, getCategoryParams());
    }

    /**
     * Returns menu id, live category, tag and attach in that order. For example, a selected
     * sub-category with an empty live_cate sends its page_id as the menu id and empty strings for
     * category and tag. With no indicator or no selection, the fragment's menuId and three empty
     * strings are sent.
     */
    private String[] getCategoryParams() {
        SubCategory subCategory = subTabIndicator == null ? null : subTabIndicator.getCurrentSubCategory();
        String menuId = subCategory != null && TextUtils.isEmpty(subCategory.live_cate) ? subCategory.page_id : this.menuId;
        String liveCate = subCategory == null ? "" : subCategory.live_cate;
        String tag = subCategory == null ? "" : subCategory.live_cate_tag;
        String attach = "";
        return new String[]{menuId, liveCate, tag, attach};
    }

    private boolean isRecommendMenu() {
        return "recommend".equals(menuId);
    }

    private void finishRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.onPullUpRefreshComplete();
            refreshLayout.onPullDownRefreshComplete();
        }
    }

    /**
     * Failure keeps any cards already shown and only shows a toast, using the error text or a
     * default message when the text is blank. With nothing shown, it hides the list and offers
     * retry.
     */
    private void handleLoadError(Throwable error) {
        loading = false;
        // The loading flag is cleared before the inactive check, so it is reset even when the view
        // is gone.
        if (isFragmentInactive()) {
            return;
        }
        finishRefreshing();
        if (adapter != null && adapter.getItemCount() > 0) {
            String msg = error == null ? "" : error.getMessage();
            ToastHelper.showText(StringUtils.isBlank(msg) ? context.getString(R.string.msg_response_error) : msg);
        } else {
            statusView.showRetry();
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void updateSubTabs() {
        if (subTabIndicator == null) {
            return;
        }
        // Bringing the indicator to the front keeps it drawn above the list in the shared layout.
        subTabIndicator.bringToFront();
        // A null or empty category list hides the indicator; otherwise it is shown and filled.
        if (subCategories != null && subCategories.size() > 0) {
            DrawableUtils.setVisibilityCompat(subTabIndicator, true);
            subTabIndicator.setData(subCategories);
        } else {
            DrawableUtils.setVisibilityCompat(subTabIndicator, false);
        }
    }

    /**
     * True when there is no view, the fragment is not attached, or it has no activity or context;
     * the callbacks check this before touching views.
     */
    private boolean isFragmentInactive() {
        return !viewCreated || !isAdded() || isDetached()
                || getActivity() == null
                || context == null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void applyData(List<HomeGroupItem> items, boolean clearData, boolean activityHeader) {
        showData(items, clearData, activityHeader);
    }

    /**
     * The items replace the adapter's contents for both first pages and later pages, so the list
     * given here must be everything to show. The clearData flag is not read here.
     */
    public void showData(List<HomeGroupItem> items, boolean clearData, boolean activityHeader) {
        if (isFragmentInactive()) {
            return;
        }
        finishRefreshing();
        boolean hasMore = presenter.hasMore();
        // hasMore drives all three paging switches, so pull-up and scroll loading stop together
        // once the loader reports the last page.
        refreshLayout.setHasMoreData(hasMore);
        refreshLayout.setPullLoadEnabled(hasMore);
        refreshLayout.setScrollLoadEnabled(hasMore);

        // An empty result shows the empty state unless activityHeader is set, in which case the
        // list stays visible.
        if (items.isEmpty() && !activityHeader) {
            statusView.showEmpty();
            recyclerView.setVisibility(View.GONE);
        } else {
            statusView.hide();
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setEnabled(true);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // The no-more footer check runs only when there are no more pages.
        loadMoreIfNeeded(!hasMore);
        skipTabReset = false;
    }

    private void loadMoreIfNeeded(boolean alwaysEnableLoad) {
        if (recyclerView == null || !alwaysEnableLoad) {
            return;
        }
        // Posting waits until the list has laid out the new items, so the visible positions below
        // reflect the new data.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                int total = adapter.getItemCount();
                int lastPosition = total - 1;

                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    // Example: with 4 items all fully on screen, first is 0 and last is 3, so no
                    // footer is added. With 20 items and item 7 the last fully visible, the footer
                    // is added.
                    int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int last = layoutManager.findLastCompletelyVisibleItemPosition();
                    // 列表未能一屏显示全部条目时才追加底部
                    if (first != 0 || last != lastPosition) {
                        adapter.showNoMoreFooter();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private LinearLayoutManager createLayoutManager() {
        // Six spans let one row hold one full-width item, two halves, or three thirds.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Before an adapter exists every item is treated as full width.
                if (adapter == null) {
                    return 6;
                }
                // Kinds 1, 7, 11 and 12 take three spans (two per row). Kind 3 takes two spans
                // (three per row). All other kinds fill the row.
                int type = adapter.getItemKind(position);
                switch (type) {
                    case 1:
                    case 7:
                    case 11:
                    case 12:
                        return 3;
                    case 3:
                        // Example: a kind 3 item at position 1 followed by a kind 5 item is the
                        // only one of its kind, so it takes the full row; followed by another kind
                        // 3 it takes two spans.
                        if (position == 1 && position + 1 < adapter.getItemCount() && adapter.getItemKind(position + 1) != 3) {
                            return 6;
                        }
                        return 2;
                    default:
                        return 6;
                }
            }
        });
        return layoutManager;
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            // Ten dp converted to pixels; all gaps below and the divider widths are fractions or
            // multiples of this.
            private final int space = DensityUtils.dip2px(getContext(), 10F);
            private Drawable mDivider = new ColorDrawable(Color.parseColor("#f6f6f6"));
            private int spanCount;
            // spanCount and spanSizeLookup are filled lazily from the list's grid manager the
            // first time a grid item needs side offsets.
            private GridLayoutManager.SpanSizeLookup spanSizeLookup;


            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int type = adapter.getItemKind(position);

                // The lone full-width kind 3 item from the span lookup is also given a fixed 110
                // by 196 dp size here, so it does not stretch across the whole row.
                if (3 == type && position == 1 && position + 1 < adapter.getItemCount() && adapter.getItemKind(position + 1) != 3) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (params != null) {
                        params.width = DensityUtils.dip2px(context, 110F);
                        params.height = DensityUtils.dip2px(context, 196F);
                        view.setLayoutParams(params);
                    }
                }

                // These kinds get no gap on any side.
                if (type == -1005 || type == -1002
                        || type == 2 || type == 8) {
                    outRect.top = 0;
                    outRect.bottom = 0;
                    outRect.left = 0;
                    outRect.right = 0;
                    return;
                }

                if (type == 5) {
                    // The first item gets no top gap; the others get 17.5 dp above and all get 9.5
                    // dp below.
                    outRect.top = (position != 0) ? DensityUtils.dip2px(context, 17.5f) : 0;
                    outRect.bottom = DensityUtils.dip2px(context, 9.5f);
                    return;
                }

                if (type == 1 || type == 3 || type == 7
                        || type == 11 || type == 12) {
                    // Grid kinds get a quarter of space above and below. For example, space of 30
                    // px gives 30 / 2 / 2 = 7 px each, because of integer division.
                    outRect.top = outRect.bottom = (space / 2) / 2;
                    applySpanOffsets(outRect, position, space / 2, space);
                    return;
                }

                if (type == 9) {
                    // Kind 9 gets a full space above and below; any kind not named above keeps the
                    // default zero offsets.
                    outRect.bottom = outRect.top = space;
                }
            }

            // Gives outer cells a full divider gap at the screen edge and inner edges a half gap.
            // The inner edge of the outer cells in a row of three or more gets none.
            private void applySpanOffsets(Rect outRect, int position, int smallSpace, int divider) {
                if (spanSizeLookup == null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                        spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
                        spanCount = gridLayoutManager.getSpanCount();
                    }
                }

                if (spanSizeLookup != null) {
                    // Example: a kind 3 item (span 2) at span index 2 in a grid of 6 is neither
                    // the first nor the last cell; 6 / 2 gives three columns, so it gets
                    // smallSpace on both sides.
                    int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
                    int spanSize = spanSizeLookup.getSpanSize(position);
                    boolean left = spanIndex == 0;
                    boolean right = spanIndex + spanSize == spanCount;
                    // Span sizes of 3 and 6 give two or one column, which take the first branch.
                    // Span size 2 gives three columns and takes the second.
                    int colSize = spanCount / spanSize;
                    if (colSize <= 2) {
                        // 2列或1列
                        if (left && right) {
                            outRect.left = divider;
                            outRect.right = divider;
                        } else if (left) {
                            outRect.left = divider;
                            outRect.right = smallSpace;
                        } else if (right) {
                            outRect.left = smallSpace;
                            outRect.right = divider;
                        }
                    } else {
                        // 多列（如3列、4列等）
                        if (left) {
                            outRect.left = divider;
                            outRect.right = 0;
                        } else if (right) {
                            outRect.left = 0;
                            outRect.right = divider;
                        } else {
                            outRect.left = smallSpace;
                            outRect.right = smallSpace;
                        }
                    }
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = recyclerView.getChildAt(i);
                    int position = recyclerView.getChildAdapterPosition(child);
                    int type = adapter.getItemKind(position);
                    if (12 == type) {
                        drawRowDivider(c, parent, i);
                        drawColumnDivider(c, parent, i);
                    }
                }
            }

            // Fills the quarter-space strips above and below the child, extending space beyond
            // each side so neighbouring strips meet across the gaps.
            private void drawRowDivider(Canvas c, RecyclerView parent, int index) {
                final View child = parent.getChildAt(index);
                int top = child.getTop() - space / 4;
                int bottom = child.getTop();
                int leftMost = child.getLeft() - space;
                int rightMost = child.getRight() + space;
                mDivider.setBounds(leftMost, top, rightMost, bottom);
                mDivider.draw(c);
                top = child.getBottom();
                bottom = child.getBottom() + space / 4;
                mDivider.setBounds(leftMost, top, rightMost, bottom);
                mDivider.draw(c);
            }

            // A child whose left edge equals space sits in the left column: its left strip runs
            // from the list edge to space, and its right strip is 2.5 dp wide. Any other child
            // gets a 2.5 dp strip on its left and a strip of width space on its right. Each strip
            // spans the child's height plus a quarter space above and below.
            private void drawColumnDivider(Canvas c, RecyclerView parent, int index) {
                final View child = parent.getChildAt(index);
                int top = child.getTop() - space / 4;
                int bottom = child.getBottom() + space / 4;
                boolean isVerticalLine = child.getLeft() == space;
                int leftMost = isVerticalLine
                        ? 0
                        : child.getLeft() - DensityUtils.dip2px(getContext(), 2.5F);
                int rightMost = isVerticalLine
                        ? 0 + space
                        : child.getLeft();
                int leftIn = child.getRight();
                int rightIn = isVerticalLine
                        ? leftIn + DensityUtils.dip2px(getContext(), 2.5F)
                        : child.getRight() + space;
                mDivider.setBounds(leftMost, top, rightMost, bottom);
                mDivider.draw(c);
                mDivider.setBounds(leftIn, top, rightIn, bottom);
                mDivider.draw(c);
            }
        };
    }

    /**
     * Applies the pool now if the list exists and stores it for initViews otherwise, so either
     * call order ends with the list using the pool.
     */
    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        this.recycledViewPool = pool;
        if (recyclerView != null) {
            recyclerView.setRecycledViewPool(pool);
        }
    }

    private void initSubTabs() {
        if (subTabIndicator == null) {
            return;
        }
        updateSubTabs();
        subTabIndicator.setOnTabSelectListener(new HomeSubTabIndicator.TabSelectListener() {
            @Override
            public void onTabSelected(SubCategory subCategory) {
                // Switching sub-category reloads from the first page with the new category
                // parameters and keeps the indicator where the user scrolled it.
                skipTabReset = true;
                requestData(true);
            }

            @Override
            public void onTabReselected(SubCategory subCategory) {
            }
        });
    }

    @Override
    public void didReceivedNotification(int eventType, Object... args) {
        switch (eventType) {
            case 2162:
            case 2167:
                try {
                    if (args != null && args.length > 0 && !isFragmentInactive()) {
                        // 2162 and 2167 share one path; 2162 marks the user as followed, and 2167
                        // as not followed.
                        boolean isOnFollow = eventType == 2162;
                        String uid = (String) args[0];
                        // The loader returns the index of the changed item, and only that item is
                        // redrawn. Any exception from the arguments is caught, so the event then
                        // changes nothing.
                        if (presenter instanceof HomeGroupLoader){
                            int index = presenter.updateFollowState(uid,isOnFollow);
                            if (adapter != null){
                                adapter.refreshItem(index);
                            }
                        }
                    }
                } catch (Exception e) {

                }
                break;
            case 1936:
                try {
                    if (args != null && args.length > 0 && !isFragmentInactive()) {
                        String error = args[0].toString();
                        // Error text is shown only by the page currently visible and selected, so
                        // hidden tabs that get the same event show no toast.
                        if (isVisible() && getUserVisibleHint()) {
                            ToastHelper.showText(error);
                        }
                    }
                } catch (Exception e) {

                }
                break;
            case 2273:
                try {
                    if (args != null && args.length > 0 && !isFragmentInactive()) {
                        Map<String, String> result = (Map) args[0];
                        if (presenter instanceof HomeGroupLoader){
                            // The map from the event is passed to the loader, which returns the
                            // index of the item to redraw, as in the follow case.
                            int index = presenter.updateLikeState(result);
                            if (adapter != null){
                                adapter.refreshItem(index);
                            }
                        }
                    }
                } catch (Exception e) {

                }
                break;
            case 2319:
            case 2321:
                if (!isFragmentInactive()) {
                    // Both events trigger a full reload when the page is active, whether or not it
                    // is selected.
                    refreshData(true);
                }
                break;
            case 1995:
                // Only the recommend menu rotates search words; other menus ignore event 1995.
                if (!isRecommendMenu()) {
                    return;
                }
                if (ServiceConfig.getInstance().getConSource().getSearchConfig() == null) {
                    return;
                }
                ArrayList<String> wordsList = ServiceConfig.getInstance().getConSource().getSearchConfig().searchWordList;
                if (wordsList != null && wordsList.size() != 0) {
                    // Example: with 3 words and searchWordIndex 4, the word at index 1 is shown
                    // and the counter becomes 5.
                    currentSearchWord = wordsList.get(searchWordIndex % wordsList.size());
                    searchWordIndex += 1;
                    if (adapter != null) {
                        adapter.setSearchText(currentSearchWord);
                    }
                }
                break;
            case 2197:
                // The flag stays set when the page is not active or not selected, so the reload
                // happens on the next resume or visibility change.
                needsRefresh = true;
                refreshOnResume();
                break;
            default:
                break;
        }
    }

    /**
     * When the initial load does not start here, a visible page still reloads if its data has
     * expired or a refresh was requested.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first load takes priority; only when it does not start is the page checked for a
        // pending or expired refresh.
        boolean loadedIfVisible = loadIfVisible();
        if (!loadedIfVisible) {
            refreshOnResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the foreground reloads only if a refresh was requested or the loader
        // reports expired data.
        refreshOnResume();
    }

    /**
     * Reloads only when the page is active, selected and either a refresh was requested or the
     * loader reports expired data.
     */
    private void refreshOnResume() {
        // Hidden or inactive pages keep needsRefresh set, so a request is not lost before the page
        // is shown.
        if (isFragmentInactive() || !getUserVisibleHint()) {
            return;
        }
        if (needsRefresh || presenter.isExpired(false)) {
            // The flag is cleared before the request, so a second resume during the load does not
            // start another reload.
            needsRefresh = false;
            refreshData(true);
        }
    }

    @Override
    public void registerNotifications() {
        // Each event added here has a matching removal in unRegisterNotifications.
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
    }

    @Override
    public void unRegisterNotifications() {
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
    }

    @Override
    public void reportExposure(int position) {
        // Exposure is reported only while a view and its navigator exist; the navigator and
        // position are passed on to the playback manager.
        if (exposureHelper != null) {
            PlaybackManager.getInstance().play(3000, exposureHelper, position);
        }
    }

    @Override
    public void onRangeExposed(int start, int end) {
        if (exposureHelper != null) {
            PlaybackManager.getInstance().play(3000, exposureHelper, start, end);
        }
    }

    @Override
    public void onVideoItemClick(int groupIndex, int videoIndex){
        // Converts a group and video index into a position in that group's short-video list, and
        // publishes the list and position only when the position is not negative and the list has
        // items.
        if (presenter instanceof HomeGroupLoader){
            int position = presenter.resolveVideoPosition(groupIndex, videoIndex);
            List<ShortVideoEntity>  list = presenter.getShortVideosAt(groupIndex);
            if (position >= 0 && !list.isEmpty()) {
                ShortVideoListState.getInstance().update(list, 10010, position, 0, 0, "");
            }
        }
    }

}
