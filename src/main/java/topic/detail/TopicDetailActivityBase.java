/*
 * Base screen for a topic's detail page: a header fragment above a sticky two-tab pager (feed and
 * video), under a toolbar that fades in as the page scrolls. findViews wires the parts in a fixed
 * order: tabs, pager, indicator, then header. After layout it sizes the pager to fill the space
 * under the toolbar and tab strip. parseIntent stores the topic id both locally and in IconFlags,
 * and onDestroy clears it. Load outcomes reach the presenter through showEmptyState,
 * showRetryState and dispatchTopicDetail. Subclasses build the header and react to tab fragments
 * attaching through childListener.
 */
package topic.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.ishow.beans.topic.TopicDetail;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.personalspace.view.StickyScrollView;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator;
import com.iqiyi.minapps.MinAppsTitleBarConfig;

import app.device4.IconFlags;
import app.widget.DensityUtils;

import app.base2.BaseTitleBarActivity;

import app.fragment.pager.FragmentPagerAdapterImpl;
import app.fragment.pager.BaseFragmentPagerAdapter;

import personalspace2.FragmentLifecycleAdapter;

import app.tab.TabModel;

import app.topic.TopicListener;

import ui.fragment.BaseFragment;

import feed.FeedListFragment;

import app.util4.StatusBarUtil;

import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;

import analytics.PingbackReporter;

import java.util.ArrayList;
import java.util.List;

import topic.video.TopicVideoFragment;

import util.tint.TintUtils;

public abstract class TopicDetailActivityBase extends BaseTitleBarActivity implements View.OnClickListener, TopicDetailView {
    public View toolbarBg;
    public HomeLiveTabIndicator tabIndicator;
    public ViewPager viewPager;
    public app.fragment.pager.FragmentPagerAdapterImpl pagerAdapter;
    public CommonPageStatusView statusView;
    public RelativeLayout toolbarLayout;
    public StickyScrollView scrollView;
    public AppCompatImageView backButton;
    public AppCompatTextView toolbarTitle;
    public FrameLayout headerContainer;
    public TopicHeaderFragment headerFragment;

    /**
     * Filled from the launching intent in parseIntent and handed to both tab fragments when they
     * are created; it stays null if no TopicIntent is found.
     */
    public String topicId;
    public String currentUid;

    public TopicListener presenter;

    public List<TabModel> tabs = new ArrayList<>();
    /**
     * Page selected when the pager is set up.
     */
    public int currentTabIndex = 0;
    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void configTitleBar(MinAppsTitleBarConfig config) {
        super.configTitleBar(config);
        // Turns off the config's title bar, since this screen draws its own toolbar in fl_toolbar.
        config.enable(false);
    }

    @Override
    public void findViews() {
        backButton = findViewById(R.id.iv_back);
        toolbarLayout = findViewById(R.id.fl_toolbar);
        scrollView = findViewById(R.id.scroll_view);
        tabIndicator = findViewById(R.id.topic_indicator);
        toolbarBg = findViewById(R.id.toolbar_bg);
        viewPager = findViewById(R.id.topic_view_pager);
        toolbarTitle = findViewById(R.id.tv_toolbar_topic);
        statusView = findViewById(R.id.status_view);
        headerContainer = findViewById(R.id.fl_topic_detail_header);

        // Order matters: the pager adapter and the indicator both read tabs, and setupTabIndicator
        // divides by tabs.size(), so initTabs runs first. The indicator is bound only after the
        // pager has its adapter.
        initTabs();
        setupViewPager();
        setupTabIndicator();
        setupHeader();
        scrollView.setOffsetChangeListener(new StickyScrollView.OffsetChangeListener() {
            @Override
            public void onOffsetChanged(float offset) {
                TopicDetailActivityBase.this.updateToolbarAlpha(offset);
            }
        });
        backButton.setOnClickListener(this);

        // Posted so it runs after layout, when real heights are known; e.g. a 2000 px scroll view,
        // 200 px toolbar and 120 px indicator leave the pager 1680 px tall.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // The cast requires the pager's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                layoutParams.height = scrollView.getHeight() - toolbarLayout.getHeight() - tabIndicator.getHeight() + DensityUtils.dip2px(tabIndicator.getContext(), 0);
                viewPager.setLayoutParams(layoutParams);
            }
        });
        scrollView.setTopView(headerContainer);

        // Content draws behind a transparent status bar, so the toolbar is made 44dp plus the
        // status bar height to keep its contents below the icons; e.g. 132 px plus a 72 px status
        // bar gives 204 px at density 3.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        ((FrameLayout.LayoutParams) toolbarLayout.getLayoutParams()).height = DensityUtils.dip2px(this, 44) + StatusBarUtil.getStatusBarHeight(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sptImmersiveForWindow = true;
        setContentView(R.layout.activity_single_topic_detail);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static topic fields filled in parseIntent, so later readers of IconFlags do
        // not see this topic.
        IconFlags.topicData = null;
        IconFlags.topicId = null;
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // Reads the activity's current intent, not the intent argument. A null result leaves
        // topicId and IconFlags.topicId untouched.
        TopicIntent topicIntent = parseIntent(getIntent(), TopicIntent.class);

        if (topicIntent != null) {
            topicId = topicIntent.getTopic_id();

            IconFlags.topicId = topicId;
        }

        // Only filled when still empty and the user is logged in; a logged-out user leaves it
        // empty.
        if (TextUtils.isEmpty(currentUid)) {
            if (ServiceConfig.getInstance().getConSource().isLogin()) {
                currentUid = ServiceConfig.getInstance().getConSource().getUserId();
            }
        }
    }

    /**
     * Clears before adding, so repeated calls keep exactly two tabs; the tab names double as the
     * keys getItem switches on.
     */
    public final void initTabs() {
        tabs.clear();
        tabs.add(new TabModel("动态"));
        tabs.add(new TabModel("视频"));
    }

    public void setupTabIndicator() {
        // Splits the screen width minus 120dp evenly across the tabs; e.g. a 1080 px screen at
        // density 3 gives (1080 - 360) / 2 = 360 px per tab.
        int tabIndicatorWidth = (DensityUtils.getScreenWidth(this) - DensityUtils.dip2px(this, 120)) / tabs.size();
        tabIndicator.setTabWidth(tabIndicatorWidth);
        tabIndicator.setTitleSize(16);
        tabIndicator.bindViewPager(viewPager, 1);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 reports dynamic_tab and any other page reports video_tab.
                String block = i == 0 ? "dynamic_tab" : "video_tab";
                PingbackReporter.sendClick("htxqy","opbar_blk",block);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void setupViewPager() {
        pagerAdapter = new FragmentPagerAdapterImpl(getSupportFragmentManager(), new BaseFragmentPagerAdapter() {
            @Override
            public Fragment getItem(int position) {
                BaseFragment fragment;
                // Fragments are chosen by tab name, and an unknown name falls through to the video
                // fragment. Each fragment gets childListener, so its attach reaches
                // onChildFragmentAttached.
                String tabName = tabs.get(position).getTabName();
                switch (tabName) {
                    case "动态":
                        fragment = FeedListFragment.newInstance(4, null, topicId);
                        break;
                    case "视频":
                    default:
                        fragment = TopicVideoFragment.newInstance(topicId);
                        break;
                }
                fragment.addCallback(getChildListener(TopicDetailActivityBase.this));
                return fragment;
            }

            @Override
            public String getPageTitle(int position) {
                return tabs.get(position).getTabName();
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // A negative index becomes 0 before the page is selected.
        currentTabIndex = Math.max(0, Math.min(currentTabIndex, tabs.size()));
        viewPager.setCurrentItem(currentTabIndex);
    }

    /**
     * Shows the empty view, then calls presenter.onRetry; with no presenter only the view changes.
     */
    public void showEmptyState() {
        StatusBarUtil.setDarkStatusBarIcons(this);
        statusView.showEmpty();
        if (presenter != null) {
            presenter.onRetry();
        }
    }

    /**
     * Unlike showEmptyState, this sets the toolbar title and a custom empty text and does not
     * notify the presenter.
     */
    public void showEmptyText(String message) {
        StatusBarUtil.setDarkStatusBarIcons(this);
        toolbarTitle.setText(R.string.topic_detail_page_title);
        statusView.showEmpty();
        statusView.setEmptyText(message);
    }

    /**
     * Shows the retry view and reports the failure through presenter.onLoadFailed.
     */
    public void showRetryState() {
        StatusBarUtil.setDarkStatusBarIcons(this);
        statusView.showRetry();
        if (presenter != null) {
            presenter.onLoadFailed();
        }
    }

    /**
     * Forwards the loaded detail to the presenter only; no view is updated here.
     */
    public void dispatchTopicDetail(TopicDetail topicDetail) {
        if (presenter != null) {
            presenter.onDetailLoaded(topicDetail);
        }
    }

    // Fades the toolbar in while the header scrolls away.
    public void updateToolbarAlpha(float offset) {
        // From 0.2 up the toolbar is opaque. Between 0 and 0.2, alpha rises as 5 × offset, e.g.
        // 0.1 gives 0.5, and 0.2 meets the opaque case at 1. At 0 or below the toolbar hides, the
        // back icon turns white and light status icons return.
        if (offset >= 0.2) {
            TintUtils.setTint(backButton, Color.BLACK);
            toolbarBg.setAlpha(1);
            toolbarTitle.setAlpha(1);
            applyImmersiveStatusBar();
        } else if (offset > 0) {
            TintUtils.setTint(backButton, Color.BLACK);
            toolbarBg.setAlpha(5 * offset);
            toolbarTitle.setAlpha(5 * offset);
            applyImmersiveStatusBar();
        } else {
            TintUtils.setTint(backButton, Color.WHITE);
            toolbarBg.setAlpha(0);
            toolbarTitle.setAlpha(0);
            restoreStatusBar();
        }
    }

    /**
     * Static accessor used by the pager adapter's getItem to give each tab fragment this
     * activity's listener.
     */
    public static FragmentLifecycleAdapter getChildListener(TopicDetailActivityBase activityBase) {
        return activityBase.childListener;
    }

    /**
     * Created with the activity, so it exists before setupViewPager builds any fragment.
     */
    public FragmentLifecycleAdapter childListener = new FragmentLifecycleAdapter() {
        @Override
        public void onFragmentAttached(Fragment fragment) {
            TopicDetailActivityBase.this.onChildFragmentAttached(fragment);
        }
    };

    public abstract void onChildFragmentAttached(Fragment fragment);

    public void setPresenter(TopicListener presenter) {
        this.presenter = presenter;
    }

    /**
     * Light status icons, shown while the toolbar is transparent over the header.
     */
    public void restoreStatusBar() {
        StatusBarUtil.setLightStatusBarIcons(this);
    }

    /**
     * Dark status icons, shown while the toolbar background is visible.
     */
    public void applyImmersiveStatusBar() {
        StatusBarUtil.setDarkStatusBarIcons(this);
    }

    @Override
    public void didReceivedNotification(int i, Object... objects) {
        super.didReceivedNotification(i, objects);
    }

    @Override
    public void showGlobalDialog(int type, Object... args) {
        // The type argument is ignored; only args reach the dialog helper.
        LantaRenDialogs.showDialog(this, args);
    }

    public void addHeaderFragment() {
        // Replaces whatever sits in the header container with headerFragment.
        // commitAllowingStateLoss lets this run after state is saved, but the change can be lost
        // if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_topic_detail_header, headerFragment).commitAllowingStateLoss();
    }

    /**
     * Called from findViews after the pager and indicator are set up.
     */
    public abstract void setupHeader();
}
