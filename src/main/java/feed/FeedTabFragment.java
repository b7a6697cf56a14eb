/*
 * Hosts a three-page ViewPager of live, feed and recent-visit child fragments, with a tab
 * indicator and a right-hand button bar. Page selection decides which buttons show and the edit
 * button's state, then calls updateTabState. updateTabState sets red dots from the CheckMoment
 * held by FeedPublisher and decides whether the publish-guide bubble appears. NotificationCenter
 * messages and child callbacks change that CheckMoment or editMode. A tab request that arrives
 * before the pager exists is stored and replayed in onResume.
 */
package feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.ishow.beans.TipsAlert;
import com.iqiyi.ishow.beans.calritec.CheckMoment;
import com.iqiyi.ishow.beans.calritec.PublishIntentBase;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator;

import ui.fragment.BaseFragment;
import androidx.core.content.ContextCompat;
import app.config6.RuntimeUtils;
import app.privacy.PrivacyDialog;
import app.widget.DensityUtils;
import app.live.follow.FollowLiveFragment;
import moment.feed.loader.PublishCheckCallback;
import moment.feed.loader.UserFeedLoader;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;
import outcome.ApiResponse;
import app.fragment.pager.BaseFragmentPagerAdapter;
import app.fragment.pager.FragmentPagerAdapterImpl;
import app.recommend2.RecommendFragment;
import app.net3.ShowRequests;
import app.account2.ServiceConfig;
import tracking.EventTracker;
import app.tab.TabModel;
import app.log10.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedTabFragment extends BaseFragment implements View.OnClickListener, FeedListFragment.FeedTabListener, NotificationCenter.Observer, RecommendFragment, RecentVisitFragment.EditListener {

    private FragmentPagerAdapterImpl pagerAdapter;
    private ViewPager viewPager;
    private View feedBubble;

    private HomeLiveTabIndicator tabIndicator;
    private ImageView myFollowButton, publishButton, editButton;
    private LinearLayout rightContent;
    /**
     * Tab index requested before the adapter existed. pendingTabSwitch is set only for an index
     * above 0, because page 0 is already selected by setupAdapter.
     */
    private int pendingTabIndex;
    private boolean pendingTabSwitch;
    /**
     * The bubble can show only while this is false, and it starts true. So the bubble stays hidden
     * until onPublishChecked stores false.
     */
    private boolean guideChecked = true;
    /**
     * The order of the three labels fixes page indices 0, 1 and 2, which getCurrentPageName,
     * onPageSelected, onClick and updateTabState compare against directly.
     */
    List<TabModel> tabItems = new ArrayList<>();
    /**
     * Makes ChargeInterceptor.onGuideShown fire once per fragment instance, on the first
     * updateTabState that shows the bubble.
     */
    private boolean guideShown;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedtab;
    }

    @Override
    public String getRpageKey() {
        return "follow";
    }

    /**
     * Called back by the recent-visit page. It restores the enabled edit icon and clears editMode.
     */
    @Override
    public void onEditCanceled() {
        editButton.setImageResource(R.drawable.ic_edit_recent);
        editButton.setEnabled(true);
        editMode = false;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // The server check runs only for a logged-in user for whom FeedPublishHelper reports
        // publishing not yet opened. Notification 2319 reruns this method. The callback stores the
        // answer and refreshes the dots and bubble.
        if (FeedPublisher.getInstance().isLoggedIn() && !FeedPublishHelper.isPublishOpened(getContext())) {
            UserFeedLoader.checkUserMoment2(new PublishCheckCallback() {
                @Override
                public void onPublishChecked(boolean shouldShow) {
                    guideChecked = shouldShow;
                    updateTabState();
                }
            });
        }
    }

    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);
        // feedBubble is inflated only outside debug builds, so it stays null there; startPublish
        // checks for that null.
        if (!RuntimeUtils.getDebugBuild()) {
            ViewStub viewStub = findViewById(R.ViewIds.id_feed_bubble_stub);
            feedBubble = viewStub.inflate();
        }
        // Cleared first so a repeated bindViews does not add the tabs twice. The labels must equal
        // the case strings in setupAdapter's getItem, or that page comes back null.
        tabItems.clear();
        tabItems.add(new TabModel("直播"));
        tabItems.add(new TabModel("动态"));
        tabItems.add(new TabModel("足迹"));
        viewPager  = findViewById(R.ViewIds.id_feed_viewpager);
        setupAdapter();
        // With three pages, a limit of 2 keeps every page alive once created, so scrolling away
        // does not destroy a page's state.
        viewPager.setOffscreenPageLimit(2);
        tabIndicator = findViewById(R.ViewIds.id_feed_indicator);
        tabIndicator.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 88), 0);
        tabIndicator.setTabLeftRightPading(10);
        tabIndicator.setIndicatorTopMargin(DensityUtils.dpToPx(getContext(), 0));
        tabIndicator.setTitleSize(16);
        tabIndicator.setTextSizeSelectable(true);
        tabIndicator.setViewPager(viewPager);

        styleTabIndicator();

        rightContent = findViewById(R.ViewIds.id_feedlist_right_content);
        myFollowButton = findViewById(R.ViewIds.id_feedlist_myfollow);
        publishButton = findViewById(R.ViewIds.id_feedlist_publish);
        editButton = findViewById(R.ViewIds.iv_feedlist_edit);
        // Publish is hidden in debug builds here and again in test builds just below.
        DrawableUtils.setVisibilityCompat(findViewById(R.ViewIds.id_feedlist_publish), !RuntimeUtils.getDebugBuild());
        findViewById(R.ViewIds.id_feedlist_myfollow).setOnClickListener(this);
        publishButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        if (RuntimeUtils.getTestBuild()) {
            publishButton.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection first makes both views visible, then the case narrows them. Page
                // 0 hides publish in test builds, and page 2 hides the whole right content and
                // shows the edit button.
                rightContent.setVisibility(View.VISIBLE);
                publishButton.setVisibility(View.VISIBLE);
                switch (position) {
                    case 0:
                        if (!RuntimeUtils.getDebugBuild()) {
                            publishButton.setImageResource(R.drawable.ic_live_moments);
                        }
                        if (RuntimeUtils.getTestBuild()) {
                            publishButton.setVisibility(View.GONE);
                        }
                        editButton.setVisibility(View.GONE);
                        break;
                    case 1:
                        if (!RuntimeUtils.getDebugBuild()) {
                            publishButton.setImageResource(R.drawable.ic_follow_moments);
                        }
                        editButton.setVisibility(View.GONE);
                        break;
                    case 2:
                        DrawableUtils.setVisibilityCompat(feedBubble, false);
                        rightContent.setVisibility(View.GONE);
                        editButton.setEnabled(true);
                        editButton.setVisibility(View.VISIBLE);
                        editButton.setImageResource(R.drawable.ic_edit_recent);
                        // Reselecting page 2 while editing re-enables the button and posts 2192 to
                        // observers. editMode itself stays true until onEditCanceled,
                        // onEditModeChanged or an edit click clears it.
                        if (editMode) {
                            editButton.setEnabled(true);
                            NotificationCenter.getInstance().notifyObservers(2192);
                        }
                        break;
                }
                // Runs after every case, since the follow button and the bubble both depend on the
                // current page.
                updateTabState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    private void setupAdapter() {
        pagerAdapter = new FragmentPagerAdapterImpl(getChildFragmentManager(), new BaseFragmentPagerAdapter() {
            @Override
            public Fragment getItem(int position) {
                // Pages are built by matching the label, and each gets this fragment as its
                // listener; an unmatched label yields null.
                String tabName = tabItems.get(position).getTabName();
                switch (tabName) {
                    case "直播":
                        FollowLiveFragment fragment = new FollowLiveFragment();
                        fragment.setFeedTabListener(FeedTabFragment.this);
                        return fragment;
                    case "动态":
                        FeedListFragment feedListFragment = FeedListFragment.newInstance(1, null, null);
                        feedListFragment.setTabListener(FeedTabFragment.this);
                        return feedListFragment;
                    case "足迹":
                        RecentVisitFragment recentVisitFragment = new RecentVisitFragment();
                        recentVisitFragment.setEditListener(FeedTabFragment.this);
                        return recentVisitFragment;
                }
                return null;
            }

            @Override
            public String getPageTitle(int position) {
                return tabItems.get(position).getTabName();
            }

            @Override
            public int getCount() {
                return tabItems.size();
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }
    /**
     * EventTracker page name for the current tab. Returns "" before the pager exists.
     */
    private String getCurrentPageName() {
        // Index 2 maps to follow_square and 1 to follow; anything else, including 0, maps to
        // follow_live.
        if(viewPager == null) return "";

        if (viewPager.getCurrentItem() == 2) {
            return "follow_square";
        } else if (viewPager.getCurrentItem() == 1) {
            return "follow";
        }
        return "follow_live";

    }
    /**
     * With showTips true it fetches the tips alert instead of opening the publisher. Otherwise it
     * records a guide click when the bubble is visible, then opens the publisher, passing
     * PublishIntentBase(1) only in test builds.
     */
    public void startPublish(boolean showTips) {
        if (showTips) {
            showPublishTips();
        } else {
            if (feedBubble != null && feedBubble.getVisibility() == View.VISIBLE) {
                EventTracker.sendClick("follow", "guide_blk", "pub_guide_clk");
            }
            ServiceConfig.getInstance().getRouter().openPublisher(context, this, 0, RuntimeUtils.getTestBuild() ? new PublishIntentBase(1) : null, null, null, null);
        }
    }

    private void showPublishTips() {
        QXApi qxApi = ApiHolder.getInstance().getService(QXApi.class);
        qxApi.getTipsAlert(ServiceConfig.getInstance().getAccount().getUserId(), "2").enqueue(new Callback<ApiResponse<TipsAlert>>() {
            @Override
            public void onResponse(Call<ApiResponse<TipsAlert>> call, Response<ApiResponse<TipsAlert>> response) {
                // Drops a reply that arrives after the fragment was detached, since getActivity
                // and getContext may then be null. A missing alert or empty tips URL starts live
                // at once.
                if (!isAdded() || response == null || !response.isSuccessful() || response.body()==null) return;
                TipsAlert tipsAlert = response.body().getData();
                if(tipsAlert == null || TextUtils.isEmpty(tipsAlert.getTips_url())) {
                    //后端没有配置提示信息的情况下，忽略该提示
                    ServiceConfig.getInstance().getRouter().startLive(getActivity());
                    return;
                }
                // With tips configured, live starts only on confirm, which also reports agreement
                // for type "2"; cancel leaves everything as it was.
                PrivacyDialog privacyDialog = new PrivacyDialog(getContext(), tipsAlert);
                privacyDialog.setListener(new PrivacyDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        ServiceConfig.getInstance().getRouter().startLive(getActivity());
                        ShowRequests.agreeTipsAlert2("2");
                    }
                    @Override
                    public void onCancel() {
                    }
                });
                privacyDialog.show();
            }

            @Override
            public void onFailure(Call<ApiResponse<TipsAlert>> call, Throwable t) {
                // A network failure is only printed, so neither the dialog nor live starts.
                t.printStackTrace();
            }
        });
    }


    @Override
    public void onClick(View view) {
        // The click is tracked whether or not the user was logged in.
        if (view.getId() == R.ViewIds.id_feedlist_myfollow) {
            if (ServiceConfig.getInstance().getAccount().isLogin()) {
                QXRoute.toMyFollowActivity(getContext(), 1);
            } else {
                ServiceConfig.getInstance().getRouter().showLogin(getActivity());
            }
            EventTracker.sendClick(getCurrentPageName(), "opbar_blk", "followers_clk");
        } else if (view.getId() == R.ViewIds.id_feedlist_publish) {
            if (ServiceConfig.getInstance().getAccount().isLogin()) {
                EventTracker.sendClick(getCurrentPageName(), "opbar_blk",  "publish_clk");
                // The tips path is taken only from page 0 outside debug builds. For example, page
                // 0 leads to showPublishTips and then startLive, and page 1 opens the publisher.
                startPublish(viewPager.getCurrentItem() == 0 && !RuntimeUtils.getDebugBuild());
            } else {
                ServiceConfig.getInstance().getRouter().showLogin(getActivity());
            }
        } else if (view.getId() == R.ViewIds.iv_feedlist_edit) {
            // Acts only on page 2. Entering edit mode disables the button, so the else branch runs
            // only after something re-enabled it while editMode stayed true, as onPageSelected
            // does for page 2. Both branches post 2115.
            if (viewPager == null || viewPager.getCurrentItem() != 2) return;

            if (!editMode) {
                editButton.setImageResource(R.drawable.ic_edit_disable);
                editButton.setEnabled(false);
                editMode = true;
            } else {
                editButton.setImageResource(R.drawable.ic_edit_recent);
                editMode = false;
            }
            NotificationCenter.getInstance().notifyObservers(2115);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh instance pagerAdapter is still null here, so onPageScrolled2 only records
        // key_tab as pending, and onResume applies it.
        Bundle arguments = getArguments();
        if(arguments != null) {
            onPageScrolled2(arguments.getInt("key_tab", 0));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, every created page is told it is hidden. When shown, only the current page
        // is told, so off-screen pages keep their hidden state.
        if (hidden) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getFragment(i);
                if (fragment != null) {
                    fragment.onHiddenChanged(true);
                }
            }
            return;
        }

        Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.onHiddenChanged(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the stored request once the adapter has pages; a request equal to the current
        // page is dropped.
        if (pendingTabSwitch && pagerAdapter != null && viewPager != null && pagerAdapter.getCount() > 0) {
            pendingTabSwitch = false;
            int currentItem = viewPager.getCurrentItem();
            if (pendingTabIndex != currentItem) {
                onPageScrolled2(pendingTabIndex);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        updateTabState();
    }

    @Override
    public void registerNotifications() {
        super.registerNotifications();
        // These three ids must stay in step with those removed in unRegisterNotifications.
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this, 2321);
        NotificationCenter.getInstance().addObserver(this, 2034);
    }
    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2034);
        NotificationCenter.getInstance().removeObserver(this, 2321);
    }
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // 2319 reruns the publish check. 2034 carrying a CheckMoment replaces the shared one, and
        // 2321 clears it. The last two refresh the dots and bubble straight away.
        if (2319 == id) {
            onInitView();
        } else if (id == 2034) {
            if (args != null && args.length > 0 && args[0] instanceof CheckMoment) {
                CheckMoment checkMoment = (CheckMoment) args[0];
                FeedPublisher.getInstance().setCheckMoment(checkMoment);
                updateTabState();
            }
        } else if (id == 2321) {
            FeedPublisher.getInstance().setCheckMoment(null);
            updateTabState();
        }
    }

    /**
     * Both text colors are the same, so only the two text sizes and the underline set tabs apart.
     */
    private void styleTabIndicator() {
        int textColor = ContextCompat.getColor(getContext(), R.color.app_text_tertiary_color);
        tabIndicator.setTabTextColors(textColor, textColor);
        tabIndicator.setTabTextSizes(22, 14);
        tabIndicator.setUnderlineBackground(R.drawable.bg_f08aff_8c7fff_2);

        ViewGroup.LayoutParams layoutParams = tabIndicator.getLayoutParams();
        // The left-align rule is added only when the indicator sits in a RelativeLayout; other
        // layout params are set back unchanged.
        if(layoutParams instanceof RelativeLayout.LayoutParams){
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        tabIndicator.setLayoutParams(layoutParams);
    }

    /**
     * Tab 1 follows feed_red_dot and tab 0 follows live_red_dot, each shown when above 0. For
     * example, 3 and 0 give a dot on tab 1 only. Without a CheckMoment or its follow_red_dot, both
     * dots are cleared.
     */
    private void updateTabState() {
        if (tabIndicator != null && viewPager != null) {
            CheckMoment checkMoment = FeedPublisher.getInstance().getCheckMoment();
            if (checkMoment != null && checkMoment.getFollow_red_dot() != null) {
                tabIndicator.setTabDotVisible(1, checkMoment.getFollow_red_dot().getFeed_red_dot() > 0);
                tabIndicator.setTabDotVisible(0, checkMoment.getFollow_red_dot().getLive_red_dot() > 0);
            } else {
                tabIndicator.setTabDotVisible(1, false);
                tabIndicator.setTabDotVisible(0, false);
            }
            if(myFollowButton != null) {
                myFollowButton.setVisibility(viewPager.getCurrentItem() == 2 ? View.GONE : View.VISIBLE);
            }
        }
        // With three pages, excluding 0 and 2 means the bubble can show only on page 1, and only
        // when every other condition also holds.
        boolean showBubble =
                !guideChecked
                        && !RuntimeUtils.getDebugBuild()
                        && viewPager != null
                        && viewPager.getCurrentItem() != 0
                        && viewPager.getCurrentItem() != 2
                        && FeedPublisher.getInstance().isLoggedIn()
                        && FeedPublishHelper.shouldShowTips(getActivity());
        if (showBubble && !guideShown) {
            guideShown = true;
            ChargeInterceptor.onGuideShown();
        }
        DrawableUtils.setVisibilityCompat(feedBubble, showBubble);
    }

    @Override
    public void onPageScrolled2(int index) {
        super.onPageScrolled2(index);
        // Before the pager and adapter exist, the index is saved. A request for 0 clears
        // pendingTabSwitch, because 0 is the default page.
        if (pagerAdapter == null || viewPager == null || pagerAdapter.getCount() <= 0) {
            pendingTabIndex = index;
            pendingTabSwitch = index > 0;
            return;
        }
        // Clamps into the page range. With three pages, 5 becomes 2 and -1 becomes 0.
        int safeIndex = Math.max(0, Math.min(index, pagerAdapter.getCount() - 1));
        viewPager.setCurrentItem(safeIndex);
    }

    @Override
    public boolean isBackEnabled() {
        if (viewPager != null && pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
            // Back handling is delegated to the current page. It is false when there is no page or
            // the page is not a app.base2.BaseFragment.
            if (fragment != null && fragment instanceof app.base2.BaseFragment) {
                return ((app.base2.BaseFragment) fragment).isBackEnabled();
            }
        }
        return false;
    }

    @Override
    public void reportPageShow(boolean isManual, boolean loadHideTag) {
        super.reportPageShow(isManual, loadHideTag);
        // Refreshes dots and bubble each time the page is reported shown.
        updateTabState();
    }

    @Override
    public void notifyCurrentFragment(Fragment currentFragment) {
        if (pagerAdapter != null && viewPager != null) {
            // Every page must be a app.base2.BaseFragment, or this cast throws.
            app.base2.BaseFragment currentTabFragment = (app.base2.BaseFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
            if (currentTabFragment != null) {
                // Forwarding happens only when the current page also implements RecommendFragment.
                if(currentTabFragment instanceof RecommendFragment) {
                    ((RecommendFragment) currentTabFragment).notifyCurrentFragment(currentTabFragment);
                }
            }
        }

    }

    @Override
    public void onDataTypeChanged(int dataType) {
        // dataType 1 clears the feed dot and 0 the live dot. Any value still broadcasts 2034 with
        // the current CheckMoment, which this fragment also observes. When that CheckMoment is
        // non-null it is stored again and the dots are refreshed a second time.
        if (dataType == 1) {
            FeedPublisher.getInstance().clearFeedRedDot();
            updateTabState();
        } else if (dataType == 0) {
            FeedPublisher.getInstance().clearLiveRedDot();
            updateTabState();
        }

        NotificationCenter.getInstance().notifyObservers(2034, FeedPublisher.getInstance().getCheckMoment());
    }


    //动态，足迹编辑状态
    private boolean editMode = false;
    /**
     * editMode is always stored. The button changes only while page 2 is current; on other pages,
     * onPageSelected resets the button when page 2 is reached.
     */
    @Override
    public void onEditModeChanged(boolean edit) {
        editMode = edit;
        if (viewPager.getCurrentItem() == 2) {
            if (!edit) {
                editButton.setEnabled(true);
                editButton.setImageResource(R.drawable.ic_edit_recent);
            } else {
                editButton.setEnabled(false);
                editButton.setImageResource(R.drawable.ic_edit_disable);
            }
        }
    }

}
