/*
 * Hosts a tab indicator and a ViewPager whose pages are built from a tab menu fetched from the
 * server. onInitView starts loadTabMenu; a successful reply stores the menu and setupTabs builds
 * the pager adapter, maps each menu type to a child fragment and moves to a default tab. A tab
 * selection that arrives before any page exists is kept in pendingTab and needsSelect and is
 * applied after the menu loads or in onResume. Page changes switch the publish button and the sex
 * selector on or off, and notification 1992 updates the selected sex.
 */
package app.feed2;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.fragment.pager.BaseFragmentPagerAdapter;
import app.fragment.pager.FragmentPagerAdapterImpl;
import app.home.card.CardListFragment;
import app.log10.DrawableUtils;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.notify.NotificationCenter;
import app.recommend2.ChildFragmentCallback;
import app.restrictions.PermissionChecker;
import app.analytics.Analytics;
import app.util4.ToastHelper;

import com.iqiyi.ishow.beans.calritec.TabMenuItem;
import com.iqiyi.ishow.card.view.CallSexView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator;

import feed.FeedListFragment;

import java.util.List;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.fragment.BaseFragment;

public class FeedTabFragment extends BaseFragment implements View.OnClickListener, FeedListFragment.FeedTabListener, NotificationCenter.Observer, ChildFragmentCallback {
    public ViewPager viewPager;
    public HomeLiveTabIndicator tabIndicator;
    public CommonPageStatusView statusView;
    public ImageView publishButton;
    public FragmentPagerAdapterImpl pagerAdapter;
    /**
     * Target page of a selectTab call made before the pager had pages.
     */
    public int pendingTab;
    /**
     * Set only when such a deferred selection is waiting; cleared as soon as it is applied.
     */
    public boolean needsSelect = false;
    public CallSexView sexView;
    /**
     * Stays null until the first successful menu response; every adapter callback indexes into it.
     */
    public List<TabMenuItem> menuItems=null;


    public static FeedTabFragment newInstance() {

        return new FeedTabFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedtab;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // The menu request starts during view setup, so the pager stays empty until the response
        // arrives.
        loadTabMenu();
    }

    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);
        statusView = rootView.findViewById(R.id.page_status);
        viewPager = (ViewPager) findViewById(R.id.id_feed_viewpager);
        sexView =  rootView.findViewById(R.id.layot_sex_menu);
        publishButton = (ImageView) findViewById(R.id.id_feedlist_publish);
        // The publish button is hidden in debug builds and shown otherwise.
        DrawableUtils.setVisibilityCompat(findViewById(R.id.id_feedlist_publish), !RuntimeUtils.getDebugBuild());
        publishButton.setImageResource(R.drawable.ic_follow_moments);
        // The my-follow entry is always hidden in this screen.
        DrawableUtils.setVisibilityCompat(findViewById(R.id.id_feedlist_myfollow), false);
        publishButton.setOnClickListener(this);
        statusView.setEmptyStatusImg(new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 100.0f), DensityUtils.dpToPx(context, 100.0f)));
        statusView.setEmptyText(context.getString(R.string.msg_empty));
        statusView.setBackgroundColor(Color.WHITE);
        // Retry shows the loading state and sends the same menu request again.
        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                statusView.showLoading();
                loadTabMenu();
            }
        });
    }

    @Override
    public void onChildFragmentSelected(Fragment fragment) {
        // Forwards the event to the page that is currently shown, passing that page's fragment
        // rather than the argument it received.
        if (pagerAdapter != null && viewPager != null) {
            int position = viewPager.getCurrentItem();
            app.base2.BaseFragment itemFragment = (app.base2.BaseFragment) pagerAdapter.getFragment(position);
            if (itemFragment != null && itemFragment instanceof ChildFragmentCallback) {
                ((ChildFragmentCallback) itemFragment).onChildFragmentSelected(itemFragment);
            }
        }
    }

    /**
     * Chooses the name by pager position, not by menu type: position 5 gives follow_square, 6
     * gives follow, and every other position, 0 included, gives follow_live.
     */
    public final String getCurrentTabName() {
        if(viewPager == null){
            return "";
        }
        if(viewPager.getCurrentItem() == 5){
            return "follow_square";
        } else if(viewPager.getCurrentItem() == 6){
            return "follow";
        }
        return "follow_live";
    }

    /**
     * Returns the first tab whose type is word in test builds, or call in other builds, and 0 when
     * none matches. Example: types [nearby, call, word] give 1 outside test builds and 2 in test
     * builds.
     */
    public final int getDefaultTabIndex() {
        int result = 0;
        if (menuItems == null) return 0;
        for (int i = 0, count = menuItems.size(); i < count; i++) {
            TabMenuItem item = menuItems.get(i);
            // Items with an empty type are skipped and can never become the default.
            if (TextUtils.isEmpty(item.getMenuType())) continue;
            if (RuntimeUtils.getTestBuild() && "word".equals(item.getMenuType())) {
                result = i;
            } else if (!RuntimeUtils.getTestBuild() && "call".equals(item.getMenuType())) {
                result = i;
            } else continue;
            break;
        }
        return result;
    }

    /**
     * On failure the page shows the retry state; only a response whose result is not successful
     * also shows a toast.
     */
    public final void loadTabMenu() {
        statusView.showLoading();
        ApiHolder.getInstance().getService(QXApi.class).getMulitiLinkTab().enqueue(new Callback<ApiResponse<List<TabMenuItem>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<TabMenuItem>>> call, Response<ApiResponse<List<TabMenuItem>>> response) {
                // A response that arrives after the fragment is detached is dropped so no view is
                // touched.
                if (!isAdded() || getActivity() == null) return;
                if (!ResultMapper.fromResponse(response).success) {
                    ToastHelper.showText("数据加载失败");
                    statusView.showRetry();
                    return;
                }
                statusView.hide();
                // Each successful load replaces the menu and builds a fresh adapter in setupTabs.
                menuItems = response.body().getData();
                setupTabs();
                // A selection requested before the menu arrived is applied only after setupTabs,
                // so it overrides the default tab.
                if (needsSelect) {
                    needsSelect = false;
                    selectTab(pendingTab);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<TabMenuItem>>> call, Throwable t) {
                // Network errors show the retry state without a toast.
                statusView.showRetry();
            }
        });
    }


    /**
     * Runs each time the call page is selected, setting the click listener again and collapsing
     * the selector.
     */
    public final void setupSexSelector() {
        sexView.setOnClickListener(view -> {
            sexView.setSexSelectView(true);
            // The action JSON carries the current sex index as is_female, built by string
            // concatenation.
            ActionRouter.getInstance().handleAction(context, "{\"actionType\":\"60178\", \"is_female\":" + sexView.getSexIndex() + "}", null);
        });
        // Loads the stored sex choice, then shows the selector collapsed.
        sexView.initSelectedSex();
        sexView.setSexSelectView(false);
    }

    /**
     * Builds the adapter, adds the page listener and binds the indicator, in that order; the
     * indicator is bound only after the pager has its adapter.
     */
    public void setupTabs() {
        pagerAdapter = new FragmentPagerAdapterImpl(getChildFragmentManager(), new BaseFragmentPagerAdapter() {
            @Override
            public Fragment getItem(int position) {
                Fragment item = null;
                // Menu types outside these four, an empty one included, yield an empty page.
                switch (TextUtils.isEmpty(menuItems.get(position).getMenuType()) ? "" : menuItems.get(position).getMenuType()) {
                    // The nearby type and the word type both build a feed list, with types 5 and
                    // 7, and both report back to this fragment as tab listener.
                    case "nearby":
                        item = FeedListFragment.newInstance(5, null, null);
                        ((FeedListFragment) item).setTabListener(FeedTabFragment.this);
                        break;
                    case "person":
                        item = new NearbyPersonFragment();
                        break;
                    case "call":
                        // The stored sex is loaded first so the card list starts with the current
                        // choice.
                        sexView.initSelectedSex();
                        item = CardListFragment.newInstance("call", null, "type_from_near_by", sexView.getCurSelSex());
                        break;
                    case "word":
                        item = FeedListFragment.newInstance(7, null, null);
                        ((FeedListFragment) item).setTabListener(FeedTabFragment.this);
                        break;
                }
                // Unmatched types still yield a page, so the page count always equals the menu
                // size.
                return item != null ? item : new Fragment();
            }

            @Override
            public String getPageTitle(int position) {
                // The tab titles come straight from the menu items, in menu order.
                return menuItems.get(position).getTitle();
            }

            @Override
            public int getCount() {
                return menuItems.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The publish button is hidden on person and call pages; on other pages it is
                // shown only outside debug builds.
                if (!"person".equals(menuItems.get(position).getMenuType()) && !"call".equals(menuItems.get(position).getMenuType())) {
                    if (!RuntimeUtils.getDebugBuild()) {
                        publishButton.setVisibility(View.VISIBLE);
                        publishButton.setImageResource(R.drawable.ic_follow_moments);
                    }
                } else {
                    publishButton.setVisibility(View.GONE);
                }
                // The sex selector is set up and shown only on the call page.
                if ("call".equals(menuItems.get(position).getMenuType())) {
                    setupSexSelector();
                    sexView.setVisibility(View.VISIBLE);
                } else {
                    sexView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Opens on the tab chosen by getDefaultTabIndex, which is 0 when no menu type matches.
        viewPager.setCurrentItem(getDefaultTabIndex());
        tabIndicator = (HomeLiveTabIndicator) findViewById(R.id.id_feed_indicator);
        // Right padding of 88 dp keeps the tab titles clear of the area on the right.
        tabIndicator.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 88.0f), 0);
        tabIndicator.setTabLeftRightPading(10);
        tabIndicator.setIndicatorTopMargin(DensityUtils.dpToPx(getContext(), 0.0f));
        tabIndicator.setTitleSize(16);
        tabIndicator.setTextSizeSelectable(true);
        tabIndicator.setViewPager(viewPager);

        // Styling runs after setViewPager so it applies to tabs already created from the adapter.
        styleTabIndicator();
    }

    @Override
    public boolean isBackEnabled() {
        // Defers to the current page when it is an app.base2 fragment; returns false before tabs
        // exist or for other page types.
        if (viewPager != null && pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
            return fragment != null && fragment instanceof app.base2.BaseFragment && ((app.base2.BaseFragment)fragment).isBackEnabled();
        }
        return false;
    }

    @Override
    public String getRpageKey() {
        return "nearby";
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        // A logged-in user gets a click report tagged with the current tab name and then the
        // publish guide; any other user is sent to login.
        if (view.getId() == R.id.id_feedlist_publish) {
            if (ServiceConfig.getInstance().getConSource().isLoggedIn()) {
                Analytics.reportClick(getCurrentTabName(), "opbar_blk", "publish_clk");
                openPublish(false);
            } else {
                ServiceConfig.getInstance().getAuxSource().openLogin(getActivity());
            }
        }
    }

    @Override
    public void onDataTypeChanged(int type) {
    }

    @Override
    public void reportPageShow(boolean pagein, boolean showvvpb2) {
        super.reportPageShow(pagein, showvvpb2);
    }

    /**
     * True opens the publish page directly; false reports a guide click and shows the publish
     * guide instead.
     */
    public void openPublish(boolean showGuide) {
        if (showGuide) {
            ServiceConfig.getInstance().getAuxSource().openPublishPage(getActivity());
            return;
        }
        Analytics.reportClick("follow", "guide_blk", "pub_guide_clk");
        ServiceConfig.getInstance().getAuxSource().showPublishGuide(context, this, 0, null, null, null, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Before the menu loads there are no pages to notify.
        if (pagerAdapter == null)return;
        // Hiding passes the hidden state to every page the adapter has created.
        if (hidden) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getFragment(i);
                if (fragment != null) {
                    fragment.onHiddenChanged(true);
                }
            }
        } else {
            // When the fragment is shown again the pager goes back to the default tab, and only
            // that page is told it is visible.
            viewPager.setCurrentItem(getDefaultTabIndex());
            Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
            if (fragment != null) fragment.onHiddenChanged(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies a deferred selection only once the adapter has pages, and skips moving the pager
        // when it is already on that page.
        if (needsSelect && pagerAdapter != null && viewPager != null && pagerAdapter.getCount() > 0) {
            needsSelect = false;
            if (viewPager.getCurrentItem() != pendingTab) {
                selectTab(pendingTab);
            }
        }
    }


    @Override
    public void registerNotifications() {
        super.registerNotifications();
        // Notification 1992 carries a sex value; the observer is removed with the same id in
        // unRegisterNotifications.
        NotificationCenter.getInstance().addObserver(this, 1992);
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, 1992);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == 1992) {
            // Requires a first argument that is an Integer and a fragment that is still valid.
            if (args == null || args.length <= 0 || isFragmentInvalid()) return;
            if (!(args[0] instanceof Integer)) return;
            // The value is applied only when a sex is already selected; while the current
            // selection is -1 the notification is ignored.
            if (sexView.getCurSelSex() != -1) {
                sexView.setCurSelSex((int) args[0]);
                sexView.setSexSelectView(false);
            }
        }
    }

    public void styleTabIndicator() {
        // Selected and unselected titles use the same colour, so only the sizes 22 and 14 set them
        // apart.
        int color = PermissionChecker.getColor(getContext(), R.color.app_text_tertiary_color);
        tabIndicator.setTabTextColors(color, color);
        tabIndicator.setTabTextSizes(22, 14);
        tabIndicator.setUnderlineBackground(R.drawable.bg_f08aff_8c7fff_2);
        ViewGroup.LayoutParams layoutParams = tabIndicator.getLayoutParams();
        // Left alignment is added only when the indicator sits in a RelativeLayout.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        tabIndicator.setLayoutParams(layoutParams);
    }

    @Override
    public void selectTab(int position) {
        super.selectTab(position);
        // With pages present the position is clamped into range: with 3 pages, 7 becomes 2 and -1
        // becomes 0.
        if (pagerAdapter != null && viewPager != null && pagerAdapter.getCount() > 0) {
            position = Math.max(0, Math.min(position, pagerAdapter.getCount() - 1));
            viewPager.setCurrentItem(position);
        } else {
            // 页面尚未就绪，记下目标页，待菜单返回或 onResume 时切换
            pendingTab = position;
            // Only positions above 0 set the flag, so a deferred request for 0 is dropped and the
            // default tab from setupTabs wins.
            needsSelect = position > 0;
        }
    }
}
