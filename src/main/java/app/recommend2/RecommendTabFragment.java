/*
 * Hosts the recommend screen's tab strip and ViewPager of category pages, and rebuilds them
 * whenever notification 2170 delivers a category list. The first tab shown is a pending type, then
 * the saved history tab, then a server-selected tab. Around the pager it drives a live-cover
 * presenter through paging, visibility and lifecycle changes. It also shows three extras: a
 * red-pack reward checked by a one-minute handler loop, a sign-in dialog, and a recommend-anchor
 * dialog that opens after a configured number of page switches. All notification ids added in
 * registerNotifications arrive at didReceivedNotification. onPause saves the current tab and
 * cancels the anchor flow, and onResume re-arms it.
 */
package app.recommend2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.badoo.mobile.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.LoginRewardBean;
import com.iqiyi.ishow.beans.SignInData;
import com.iqiyi.ishow.beans.channelTransform.HwRecAnchorBean;
import com.iqiyi.ishow.beans.channelTransform.HwRecAnchorItemBean;
import com.iqiyi.ishow.beans.config.Category;
import com.iqiyi.ishow.beans.config.SubCategory;
import com.iqiyi.ishow.card.view.LivingCoverView;
import com.iqiyi.ishow.config.CloudConf;
import com.iqiyi.ishow.homepage.NoMergeScrollLinearLayout;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator;
import com.iqiyi.ishow.web.QXPendantView;

import app.base2.PendantFragment;
import app.base2.BaseFragment;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.widget.DensityUtils;
import app.device4.IconFlags;
import app.theme3.SkinManager;
import analytics.PingbackReporter;
import pager.CategoryPagerAdapter;
import homecard.WindowCoverPresenter;
import app.liveroom.category.CategoryAdapter;
import app.liveroom.category.CategoryPopup;
import app.liveroom3.CheckInDialogController;
import app.checkin.CheckInDialog;
import app.home.card.CardListFragment;
import app.home.card.HomeCardFragment;
import shortvideo2.ShortVideoFragment;
import recommend.RecAnchorDialog;
import app.config6.RuntimeUtils;
import app.log10.DrawableUtils;
import app.log10.Logger2;
import app.util4.AppPreferences;
import app.util4.DateUtils2;
import app.util4.StatusBarUtil;
import app.util4.ToastHelper;
import app.account2.ServiceConfig;
import app.youth.YouthModeManager;
import device.util.PreferenceStore;
import lantaren.ui.DialogHelper;
import app.net3.ShowRequests;
import outcome.ApiResponse;
import app.ads.AdDisplayManager;
import redpack.RedPackManager;
import redpack.RedPackView;
import history.HomeHistory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 推荐列表 Tab
 */
public class RecommendTabFragment extends PendantFragment implements NotificationCenter.Observer, app.recommend2.ChildHostFragment, View.OnClickListener {

    private static final String TAG = "RecommendTabFragment";

    @Override
    public String getRoomId() {
        return "xiutv";
    }

    @Override
    public void loadPendantActivities() {
        super.loadPendantActivities();
    }

    /**
     * Inflated once in onCreateView and then reused, so the fields below keep their views when the
     * fragment's view is recreated.
     */
    private View rootView = null;
    private HomeLiveTabIndicator tabIndicator;
    private SimpleDraweeView moreIcon;
    private SimpleDraweeView tabMoreMask;
    private View myFollowView;
    private ViewPager viewPager;
    /**
     * Mirror of the list the pager adapter was last built from; setupTabs clears and refills it in
     * place, so this reference never changes.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * True only right after the first inflation; findViews uses it to choose between a full setup
     * and just restarting the day-check loop.
     */
    private boolean viewNeedsInit = false;
    private CommonPageStatusView statusView;
    /**
     * Shared by every card-list page created in setupTabs, so item views can be recycled across
     * tabs.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    private NoMergeScrollLinearLayout scrollContainer;
    private AppCompatImageView topbarBackground;

    /**
     * The page built for the "multi_link" category, kept so notification 2242 and the sub-key
     * handling in setupTabs can switch its inner tab.
     */
    private HomeCardFragment multiLinkFragment;

    private SimpleDraweeView recordingButton;
    /**
     * 切换到指定Tab的menu_type
     */
    private String pendingTabType;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (currentChildFragment() != null) {
            currentChildFragment().setUserVisibleHint(isVisibleToUser);
        }
        if (liveCoverHelper != null) {
            liveCoverHelper.setVisibleCard(isVisibleToUser, pagerAdapter);
        }

        if (!isVisibleToUser) {
            dismissSignInDialog();
        } else {
            if (signInManager != null) {
                signInManager.release();
            }
        }
    }


    @Override
    public void onReselected() {
        // Passes the reselect on to the current page only when that page is a BaseFragment.
        super.onReselected();
        if (currentChildFragment() instanceof BaseFragment) {
            ((BaseFragment) currentChildFragment()).onReselected();
        }
    }

    /**
     * 无动画切换到指定位置的tab
     */
    public void selectTabSilently(int index) {
        // Negative indexes and the current index are ignored, so no page change fires for a no-op
        // selection.
        if (index >= 0 && index != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * Logs a click pingback tagged with the tab's menu_type; tapping the "play" tab hides its red
     * dot and stores is_show_reddot as false, so setupTabs stops showing the dot on later builds.
     */
    private HomeLiveTabIndicator.TabSelectListener tabSelectListener = new HomeLiveTabIndicator.TabSelectListener() {
        @Override
        public void onTabSelected(int index) {
            // Guards against an index past the end of the list, which can happen while the tab
            // strip and the list are out of step.
            if (categories != null && index < categories.size()) {
                String menuType = categories.get(index).menu_type;
                PingbackReporter.sendClick("qxframe", "qxframe_toptab", "qxframe_toptab_" + menuType);
                if (StringUtils.equalsNullable("play", menuType)) {
                    tabIndicator.setTabDotVisible(index, false);
                    AppPreferences.getInstance().putBooleanValue("is_show_reddot", false);
                }
            }
        }

        @Override
        public void onTabReselected(int index) {

        }

        @Override
        public boolean interceptTabSelect(int index) {
            return true;
        }
    };

    /**
     * Sends a page-show pingback using the child's rpage key; a null child or an empty key sends
     * nothing.
     */
    public void reportTabPage(BaseFragment currentChild) {
        if (currentChild == null) {
            return;
        }
        String rpageKey = currentChild.getRpageKey();
        if (TextUtils.isEmpty(rpageKey)) {
            return;
        }
        PingbackReporter.sendPageShow(rpageKey);
    }

    private RelativeLayout guideBubble;
    private ViewStub guideViewStub;
    /**
     * Runs before each draw, keeping the guide bubble 38dp below the tab indicator while the
     * indicator moves; once the bubble is gone or hidden, the listener removes itself, so it only
     * costs anything while the bubble shows.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (guideBubble != null && guideBubble.getVisibility() == View.VISIBLE) {
                guideBubble.setY(tabIndicator.getY() + DensityUtils.dpToPx(context, 38.0f));
                guideBubble.invalidate();
            } else {
                tabIndicator.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            return true;
        }
    };

    /**
     * The page is looked up when this is called, not when the delay ends, so the report names the
     * page that was at tabIndex at scheduling time even if the user swipes meanwhile.
     */
    public void scheduleTabReport(int tabIndex, long delay) {
        final BaseFragment currentChild = getTabFragment(tabIndex);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportTabPage(currentChild);
            }
        }, delay);
    }

    private WindowCoverPresenter liveCoverHelper;

    /**
     * Reloads categories only once the pager exists, then recomputes the top bar height, because
     * youth mode changes it; in test builds the follow entry is hidden while youth mode is on.
     */
    public void refreshForLoginState() {
        if (viewPager != null) {
            CategoryLoader.refresh(true);
        }
        adjustTopBarHeight();

        if (myFollowView != null && RuntimeUtils.getTestBuild()) {
            myFollowView.setVisibility(YouthModeManager.getInstance().isYouthOpen() ? View.GONE : View.VISIBLE);
        }
    }

    private RedPackView redPackView;

    /**
     * All delayed work (the day check, the anchor dialog and the tab report) goes through this
     * handler, so removeCallbacks here cancels it.
     */
    private WeakHandler handler = new WeakHandler();
    /**
     * Reschedules itself every 60 seconds until onDestroyView removes it. The stored
     * REDPACK_SHOW_DAY defaults to -1, which never equals a day of year (1 to 366), so the first
     * run always counts as a new day. When the tab is not visible or the user is logged out, it
     * only sets RedPackManager.pendingShow, which onResume later acts on.
     */
    private Runnable dayCheckRunnable = new Runnable() {
        @Override
        public void run() {
            //每分钟检查一次
            if (getContext() == null || getActivity() == null || !isAdded()) {
                return;
            }
            int showDay = PreferenceStore.getInstance(getContext()).getInt("REDPACK_SHOW_DAY", -1);
            boolean equalDay = (showDay == Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            if (!equalDay) {
                if (getUserVisibleHint() && ServiceConfig.getInstance().getConSource().isLoggedIn()) {
                    //本Fragment可见，且已经登录
                    loadRedPackReward(false);
                } else {
                    RedPackManager.pendingShow = true;
                }
            }
            handler.postDelayed(dayCheckRunnable, 60 * 1000);
        }
    };

    /**
     * Dismisses and forgets the current red-pack view, so the next load builds a fresh one.
     */
    public void dismissRedPackView() {
        if (redPackView != null) {
            redPackView.dismiss();
            redPackView = null;
        }
    }

    /**
     * RedPackManager.canShow gates everything. After that, a reward is fetched when the pendant
     * asked for it, when the user is logged in, or when forceShow is set. A successful, non-empty
     * reward records today's day of year, which makes dayCheckRunnable skip further loads until
     * the date changes.
     */
    private void loadRedPackReward(final boolean pendantTrigger) {
        if (!RedPackManager.canShow(getContext())) {
            return;
        }

        if (pendantTrigger || ServiceConfig.getInstance().getConSource().isLoggedIn() || RedPackManager.forceShow) {
            RedPackManager.loadReward(new RedPackManager.RedPackCallback() {
                @Override
                public void onSuccess(LoginRewardBean loginRewardBean) {
                    if (loginRewardBean == null || getContext() == null || loginRewardBean.isEmpty()) {
                        return;
                    }

                    // Passes the previous view so the manager can reuse it; a null result still
                    // falls through to recording today's day below.
                    redPackView = RedPackManager.buildRedPackView((ViewGroup) getView(), loginRewardBean, redPackView);
                    if (redPackView != null) {
                        redPackView.setListener(new RedPackView.RedPackListener() {
                            @Override
                            public void onClose(RedPackView redPackView, LoginRewardBean loginReward) {
                                redPackView.hide();
                                RedPackManager.forceShow = false;
                                // After closing, a logged-out user gets the red-pack entry back so
                                // the reward can be reopened later.
                                if (!ServiceConfig.getInstance().getConSource().isLoggedIn()) {
                                    RedPackManager.setRedPackVisible(rootView, true);
                                }

                            }

                            @Override
                            public void onAction(RedPackView redPackView, LoginRewardBean loginReward) {
                                // A reward with no alert action makes the action button a no-op.
                                if (loginReward.getAlertAction() == null || loginReward.getAlertAction().isEmpty()) {
                                    return;
                                }
                                if (ServiceConfig.getInstance().getConSource().isLoggedIn()) {
                                    redPackView.hide();
                                }
                                RedPackManager.handleAlert(getActivity(), loginReward.getAlertAction());
                            }
                        });
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redPackView.getLayoutParams();
                        // Lifts the popup 43dp off the bottom edge of the fragment's root layout.
                        layoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), 43.0f);
                        redPackView.setLayoutParams(layoutParams);
                        RedPackManager.setRedPackVisible(rootView, false);
                    }

                    // Stored as day of year, so the check in dayCheckRunnable compares only the
                    // day, not the year.
                    PreferenceStore.getInstance(context).putInt("REDPACK_SHOW_DAY", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                }


                @Override
                public void onFailure(ApiResponse<LoginRewardBean> error) {

                }
            });
        }

        //已登录时隐藏红包入口
        if (ServiceConfig.getInstance().getConSource().isLoggedIn()) {
            RedPackManager.setRedPackVisible(rootView, false);
        }
    }

    /**
     * Zero means the app has not gone to the background since this fragment was created; the
     * foreground check skips the tab reset then.
     */
    private long lastBackgroundTime = 0;
    private CloudConf.HwHomeWatchGuideConfig hwWatchGuideConfig = null;
    private long foregroundTime = 0;
    /**
     * Counts onPageSelected calls since the last reset; shouldShowHwWatchGuide fires only when it
     * exactly equals the configured number.
     */
    private int slideTabsCount = 0;
    private RecAnchorDialog hwRecAnchorDialog;
    /**
     * Incremented when the dialog reports its data ready, and compared against the configured show
     * limit.
     */
    private int hwRecDisplayCount = 0;
    protected Runnable hwRecRunnable = new Runnable() {
        @Override
        public void run() {
            showHwWatchRecDialog();
        }
    };
    /**
     * Set when the anchor flow is cleared, so a network response still in flight is dropped;
     * onResume sets it back to false.
     */
    private Boolean clearPending = false;

    /**
     * Resets the slide counter and foreground time, cancels a queued dialog request, dismisses an
     * open dialog without a state-loss check, and blocks any response still pending.
     */
    public void doClearHwWatchRecAnchorAction() {
        Logger2.logOff(TAG, "##doClearHwWatchRecAnchorAction##");
        foregroundTime = 0; //设置为还没从后台返回前台过
        slideTabsCount = 0;
        handler.removeCallbacks(hwRecRunnable);
        if (hwRecAnchorDialog != null) {
            hwRecAnchorDialog.dismissAllowingStateLoss();
            hwRecAnchorDialog = null;
        }
        clearPending = true;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Notifications can arrive after detach, so they are ignored while the fragment is not
        // added.
        if (!isAdded()) {
            return;
        }
        // Both ids show the offline toast, and they switch to the retry view only when the status
        // view is already on screen, so a loaded tab strip is not covered.
        if (id == 1929 || id == 1939) {
            showNetworkErrorTip();
            if (statusView.getVisibility() == View.VISIBLE) {
                statusView.showRetry();
            }
        }
        if (id == 2170) {
            // args[0] is a category list; an empty or null list leaves the user on the retry view
            // instead of building empty tabs.
            ArrayList<Category> categories = (ArrayList<Category>) args[0];
            if (categories != null && categories.size() > 0) {
                statusView.hide();
                setupTabs(categories);
                setupMoreTabPopup(categories);
            } else {
                statusView.showRetry();
            }

        }

        // Both ids replace the current red-pack view with a fresh load; pendant activities reload
        // only when the tab is both visible and resumed.
        if (id == 2319 || id == 2321) {
            dismissRedPackView();
            loadRedPackReward(false);
            if (isVisible() && isResumed()) {
                loadPendantActivities();
            }
        }

        if (id == 2262) {
            applyTopBarStyle();
        }

        // 切换到指定menu_type的tab
        if (id == 2190) {
            String menuType = (String) args[0];
            // Every category whose menu_type matches is selected silently in turn, so with
            // duplicates the last match ends up current.
            for (int i = 0; i < categories.size(); i++) {
                if (TextUtils.equals(categories.get(i).menu_type, menuType)) {
                    selectTabSilently(i);
                }
            }
        }

        // 切换到multi_link tab及其子tab
        if (id == 2242) {
            // Switches the strip to each multi_link category, then moves its page to the first sub
            // tab keyed "multi_link" or "call"; keys that are null or empty are skipped.
            for (int i = 0; i < categories.size(); i++) {
                if ("multi_link".equals(categories.get(i).menu_type)) {
                    tabIndicator.setCurrentItem(i);
                    ArrayList<SubCategory> subCategories = categories.get(i).sub_menu_type;
                    if (subCategories != null) {
                        for (int j = 0; j < subCategories.size(); j++) {
                            SubCategory subCategory = subCategories.get(j);
                            if (subCategory != null && !TextUtils.isEmpty(subCategory.key)) {
                                if ("multi_link".equals(subCategory.key) || "call".equals(subCategory.key)) {
                                    multiLinkFragment.setCurrentTab(j);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (id == R.id.appToForeground) {
            // The foreground check runs only when IconFlags.suppressed is off and this tab is the
            // one the user sees.
            if (IconFlags.suppressed) {
                return;
            }
            if (!userVisible) {
                return;
            }
            foregroundTime = System.currentTimeMillis();
            if (ServiceConfig.getInstance().getConSource() != null && ServiceConfig.getInstance().getConSource().getConfigData() != null) {
                int backTabTime = ServiceConfig.getInstance().getConSource().getConfigData().backTabTime;
                // backTabTime is in seconds and a value of 0 or less turns this off. Example: with
                // backTabTime 300, a return 360000 ms after going to background exceeds 300000 ms
                // and resets to the "recommend" tab.
                if (backTabTime > 0 && lastBackgroundTime != 0) {
                    //从后台返回前台时/切换前后台时间间隔
                    if (foregroundTime - lastBackgroundTime > backTabTime * 1000) {
                        selectTab("recommend", "", "");
                    }
                }
            }
        }

        if (id == R.id.appToBackground) {
            lastBackgroundTime = System.currentTimeMillis();
        }

        // args[0] is an int where 1 triggers a red-pack load; an optional args[1] CloudConf
        // replaces the anchor-guide config used by shouldShowHwWatchGuide.
        if (id == R.id.UGC_GLOBAL_V2_LOAD && args.length > 0) {
            int fromMain = (int) args[0];
            if (fromMain == 1) {
                loadRedPackReward(false);
            }
            if (args.length > 1) {
                CloudConf cloudConf = (CloudConf) args[1];
                Logger2.logOff(TAG, "##didReceivedNotification##fromMain=" + fromMain + ",收到HwHomeWatchGuideConfig=" + cloudConf.huaweiHomeWatchGuideConfig);
                hwWatchGuideConfig = cloudConf.huaweiHomeWatchGuideConfig;
            }
        }

        if (id == 2221) {

            if (getContext() == null || getActivity() == null || !isAdded()) {
                return;
            }

            // args[0] holds the sign-in data passed to the dialog controller together with the
            // fixed variant "A".
            if (args != null && args.length > 0) {
                SignInData signInData = (SignInData) args[0];
                if (signInManager != null) {
                    signInManager.showCheckInDialog(signInData, "A");
                }
            }
        }

        if (id == 2045) {
            // Only a resumed fragment releases or resumes the cover, so paused pages are left to
            // onPause and onResume.
            if (liveCoverHelper != null && isResumed()) {
                liveCoverHelper.releaseIfWindowMode(pagerAdapter);
            }
        }

        if (id == 2044) {
            if (viewPager == null || !isResumed()) {
                return;
            }
            if (liveCoverHelper != null) {
                liveCoverHelper.resumeCard(pagerAdapter);
            }
        }
    }

    /**
     * Lists count as different when their sizes differ, or when any position differs by null,
     * menu_type or title; other Category fields are not compared. The cover item is released only
     * in the per-position case, before setupTabs rebuilds the pages.
     */
    private boolean categoriesChanged(List<Category> categories) {
        if (this.categories == null || this.categories.size() != categories.size()) {
            return true;
        }
        for (int i = 0; i < this.categories.size(); i++) {
            if (this.categories.get(i) == null || categories.get(i) == null
                    || !StringUtils.equalsNullable(this.categories.get(i).menu_type, categories.get(i).menu_type)
                    || !StringUtils.equalsNullable(this.categories.get(i).title, categories.get(i).title)) {
                liveCoverHelper.releaseItem(pagerAdapter);
                return true;
            }
        }
        return false;
    }

    @Override
    public void findViews(View root) {
        // A reused root view already has all views bound, so it only restarts the one-minute day
        // check and skips the rest of the binding.
        if (viewPager != null && !viewNeedsInit) {
            handler.removeCallbacks(dayCheckRunnable);
            handler.postDelayed(dayCheckRunnable, 60 * 1000);
            return;
        }

        tabIndicator = root.findViewById(R.id.shortvideo_top_indicator);
        guideViewStub = root.findViewById(R.id.stub_guide_tab);
        moreIcon = root.findViewById(R.id.more_icon);
        tabMoreMask = root.findViewById(R.id.tab_more_mask);

        recordingButton = root.findViewById(R.id.startRecording);
        // The recording button is made visible only outside debug and test builds; in those builds
        // it keeps the visibility set in the layout.
        if (RuntimeUtils.getDebugBuild() || RuntimeUtils.getTestBuild()) {
        } else {
            recordingButton.setVisibility(View.VISIBLE);
        }

        myFollowView = root.findViewById(R.id.ll_my_follow);
        myFollowView.setOnClickListener(this);
        // In test builds the follow entry shows when youth mode is off and either no config data
        // has loaded yet or bxgAudit is 0.
        if (RuntimeUtils.getTestBuild() && !YouthModeManager.getInstance().isYouthOpen()) {
            if (ServiceConfig.getInstance().getConSource().getConfigData() == null || ServiceConfig.getInstance().getConSource().getConfigData().bxgAudit == 0) {
                myFollowView.setVisibility(View.VISIBLE);
            }
        }

        viewPager = root.findViewById(R.id.vp_pager_container);
        statusView = root.findViewById(R.id.livehall_frontpage_status_tip);
        scrollContainer = root.findViewById(R.id.ll_container_scroll);
        topbarBackground = root.findViewById(R.id.topbar_background);

        moreIcon.setOnClickListener(this);
        recordingButton.setOnClickListener(this);

        RelativeLayout.LayoutParams scrollContainerParams = (RelativeLayout.LayoutParams) scrollContainer.getLayoutParams();
        scrollContainerParams.bottomMargin = 0;

        adjustTopBarHeight();

        // Retry reloads categories; the result comes back as notification 2170, handled in
        // didReceivedNotification.
        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                CategoryLoader.load();
            }
        });
        statusView.showLoading();
        applyTopBarStyle();

        // Removing before posting keeps only one day-check loop queued, even when findViews runs
        // more than once.
        handler.removeCallbacks(dayCheckRunnable);
        handler.postDelayed(dayCheckRunnable, 60 * 1000);

        // One cover presenter per view setup; the pager listener, the lifecycle callbacks and the
        // notification handlers all drive it with pagerAdapter.
        liveCoverHelper = new WindowCoverPresenter(this, (LivingCoverView) root.findViewById(R.id.live_cover));

        // Only a fresh inflation requests categories; a reused view keeps its existing tabs.
        if (viewNeedsInit) {
            CategoryLoader.load();
        }

        // Outside debug builds the first run stores NEED_SHOW_RECORD_GUIDE as true; once it is
        // true, nothing is written again.
        if (RuntimeUtils.getDebugBuild() ||
                PreferenceStore.getInstance(getActivity()).getBoolean("NEED_SHOW_RECORD_GUIDE", false)) {
        } else {
            PreferenceStore.getInstance(getActivity()).putBoolean("NEED_SHOW_RECORD_GUIDE", true);
        }
    }


    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2170);
        NotificationCenter.getInstance().addObserver(this, 1939);
        NotificationCenter.getInstance().addObserver(this, 1929);
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this, 2321);
        NotificationCenter.getInstance().addObserver(this, 2190);
        NotificationCenter.getInstance().addObserver(this, 2221);
        NotificationCenter.getInstance().addObserver(this, R.id.UGC_GLOBAL_V2_LOAD);
        NotificationCenter.getInstance().addObserver(this, 2262);
        NotificationCenter.getInstance().addObserver(this, 2044);
        NotificationCenter.getInstance().addObserver(this, 2045);
        NotificationCenter.getInstance().addObserver(this, R.id.appToBackground);
        NotificationCenter.getInstance().addObserver(this, R.id.appToForeground);
        NotificationCenter.getInstance().addObserver(this, 2242);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2170);
        NotificationCenter.getInstance().removeObserver(this, 1939);
        NotificationCenter.getInstance().removeObserver(this, 1929);
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2321);
        NotificationCenter.getInstance().removeObserver(this, 2190);
        NotificationCenter.getInstance().removeObserver(this, 2221);
        NotificationCenter.getInstance().removeObserver(this, R.id.UGC_GLOBAL_V2_LOAD);
        NotificationCenter.getInstance().removeObserver(this, 2262);
        NotificationCenter.getInstance().removeObserver(this, 2044);
        NotificationCenter.getInstance().removeObserver(this, 2045);
        NotificationCenter.getInstance().removeObserver(this, R.id.appToBackground);
        NotificationCenter.getInstance().removeObserver(this, R.id.appToForeground);
        NotificationCenter.getInstance().removeObserver(this, 2242);
    }

    private CategoryPagerAdapter pagerAdapter;
    private FragmentManager childFragmentManager;
    private CategoryPopup moreTabPopup;

    /**
     * Selected and unselected tabs share one color and differ only in text size, 22 against 14.
     */
    public void applyTabIndicatorStyle() {
        //style
        tabIndicator.setTextColors(
                ContextCompat.getColor(getContext(), R.color.app_text_tertiary_color),
                ContextCompat.getColor(getContext(), R.color.app_text_tertiary_color));
        tabIndicator.setTextSizes(22, 14);
        tabIndicator.setIndicatorDrawable(R.drawable.bg_f08aff_8c7fff_2);
    }

    private void dismissSignInDialog() {
        if (signInManager == null) {
            return;
        }
        // dismissOnCreate makes a dialog that has not finished creating close itself. Saving a
        // last show time of 0 lets the controller show it again later.
        CheckInDialog dialog = signInManager.getDialog();
        if (dialog != null) {
            dialog.dismissOnCreate = true;
            dialog.dismissAllowingStateLoss();
            CheckInDialogController.saveLastShowTime(0);
        }
    }

    /**
     * Only the first non-empty list builds the popup; later lists leave the titles as first set.
     * Choosing an item moves the pager with animation and closes the popup.
     */
    private void setupMoreTabPopup(ArrayList<Category> categories) {
        ArrayList<Category> itemCategory = new ArrayList<>(categories);
        if (moreTabPopup == null && itemCategory.size() > 0) {
            ArrayList<String> titles = new ArrayList<>();

            for (Category category : itemCategory) {
                titles.add(category.title);
            }

            moreTabPopup = new CategoryPopup(getContext(), titles);

            moreTabPopup.setItemListener(new CategoryAdapter.CategoryListener() {
                @Override
                public void onItemSelected(int pos, String title) {

                    if (viewPager != null) {
                        viewPager.setCurrentItem(pos);
                    }

                    if (moreTabPopup != null) {
                        moreTabPopup.dismiss();
                    }
                }

                @Override
                public void onItemReselected(int pos, String title) {

                }
            });
        }
    }

    private void refreshMoreIcon() {
        // The icon is updated only when tabs exist and the pager's current item is inside the
        // list; in youth mode it is hidden.
        if (categories != null && categories.size() > 0 && categories.size() > viewPager.getCurrentItem()) {
            DrawableUtils.setVisibilityCompat(moreIcon, !YouthModeManager.getInstance().isYouthOpen());
            SkinManager.getInstance().setThemeDraweeImage(moreIcon, SkinManager.getCurrentTheme().icon_tab_more,
                    R.drawable.icon_tab_more);
        }
    }

    protected void setupTabs(ArrayList<Category> categories) {
        // Nothing is rebuilt when the incoming list matches the current one by menu_type and
        // title, so repeated 2170 broadcasts do not reset the pages.
        if (getView() == null || viewPager == null || tabIndicator == null || !categoriesChanged(categories)) {
            return;
        }
        String lastMenuType = "";
        // Remembers the tab shown before the rebuild so it can be restored at its new position.
        if (this.categories.size() > 0 && viewPager.getCurrentItem() >= 0 && viewPager.getCurrentItem() < this.categories.size()) {
            lastMenuType = this.categories.get(viewPager.getCurrentItem()).menu_type;
        }

        this.categories.clear();
        this.categories.addAll(categories);

        //找出应该显示的第一个tab
        int homeInitialIndex = findInitialTabIndex();

        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0, len = categories.size(); i < len; i++) {
            // "shortvideo" gets its own fragment type; every other category becomes a card-list
            // page with the shared recycled pool, and "multi_link" is also kept in
            // multiLinkFragment.
            if (categories.get(i).menu_type.equals("shortvideo")) {
                fragments.add(new ShortVideoFragment());
            } else {
                ArrayList<SubCategory> subCates = (categories.get(i) == null
                        || categories.get(i).sub_menu_type == null) ? null : categories.get(i).sub_menu_type;
                if (!categories.get(i).menu_type.equals("multi_link")) {
                    HomeCardFragment fragment = CardListFragment.newInstance(categories.get(i).menu_type, subCates,
                            null, 2);
                    fragment.setRecycledViewPool(recycledViewPool);
                    fragments.add(fragment);
                } else {
                    multiLinkFragment = CardListFragment.newInstance(categories.get(i).menu_type, subCates,
                            null, 2);
                    multiLinkFragment.setRecycledViewPool(recycledViewPool);
                    fragments.add(multiLinkFragment);
                }
            }

            //保持刷新前选中的tab
            if (!StringUtils.isBlank(lastMenuType) && StringUtils.equalsNullable(lastMenuType, categories.get(i).menu_type)) {
                homeInitialIndex = i;
            }
        }

        // The adapter is created once with an offscreen limit of 1; later rebuilds swap its
        // fragments and categories and notify it, instead of setting a new adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new CategoryPagerAdapter(childFragmentManager, fragments);
            pagerAdapter.setCategories(categories);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(1);
        } else {
            pagerAdapter.setFragments(fragments);
            pagerAdapter.setCategories(categories);
            pagerAdapter.notifyDataSetChanged();
        }

        // An index out of range, such as -1 or a position past the end, falls back to the first
        // tab.
        if (homeInitialIndex < 0 || homeInitialIndex >= fragments.size()) {
            homeInitialIndex = 0;
        }
        viewPager.setCurrentItem(homeInitialIndex);
        // The page-show pingback is delayed 500ms so the newly selected page exists before its
        // rpage key is read.
        scheduleTabReport(homeInitialIndex, 500);
        selectedTabIndex = homeInitialIndex;

        liveCoverHelper.selectItem(pagerAdapter, homeInitialIndex);

        // Indicator layout and listeners are set again on every rebuild, and populateFromAdapter
        // redraws the titles from the new categories.
        tabIndicator.setTabWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        tabIndicator.setTitleSize(18);
        tabIndicator.setTextSizeSelectable(true);
        tabIndicator.setTabLeftRightPading(8);
        tabIndicator.setIndicatorTopMargin(DensityUtils.dpToPx(getContext(), 0.0f));
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(pageChangeListener);
        tabIndicator.setOnTabSelectListener(tabSelectListener);
        tabIndicator.populateFromAdapter();

        applyTabIndicatorStyle();

        statusView.hide();
        // Outside debug builds, selectTab then moves to the "recommend" tab if one exists,
        // overriding the index chosen above.
        if (!RuntimeUtils.getDebugBuild()) {
            selectTab("recommend", "", "");
        }
        Bundle b = getActivity() == null ? null : getActivity().getIntent().getBundleExtra("roominfo");

        // The classify guide bubble shows only in debug builds, when the launch intent's roominfo
        // bundle asks for it and NEED_SHOW_TAB_GUIDE is still true; the stub is inflated once and
        // reused after that.
        if (b != null && RuntimeUtils.getDebugBuild() && b.getBoolean("SHOW_GUIDE_TAB_BUBBLE", false)
                && PreferenceStore.getInstance(context).getBoolean("NEED_SHOW_TAB_GUIDE", true)) {
            if (guideBubble != null) {
                guideBubble.setVisibility(View.VISIBLE);
            } else {
                guideBubble = (RelativeLayout) guideViewStub.inflate();
            }
            guideBubble.setY(tabIndicator.getY() + DensityUtils.dpToPx(context, 38.0f));
            tabIndicator.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

            Map<String, String> rtseat = new HashMap<>();
            rtseat.put("rpage", "classifyguidance");
            PingbackReporter.sendPageShowWithParams(rtseat);
        }

        refreshMoreIcon();

        // Records the "play" tab index and shows its red dot until the user has tapped it, since
        // is_show_reddot defaults to true.
        for (int i = 0; i < categories.size(); i++) {
            if (StringUtils.equalsNullable("play", categories.get(i).menu_type)) {
                playTabIndex = i;

                boolean isShowReddot = AppPreferences.getInstance().getBooleanValue("is_show_reddot", true);
                if (isShowReddot) {
                    tabIndicator.setTabDotVisible(playTabIndex, true);
                }
            }
        }

        // Only the first "multi_link" category is handled: its inner tab moves to the sub-category
        // whose key equals targetSubKey from selectTab, and the method returns after that category
        // either way.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).menu_type.equals("multi_link")) {

                ArrayList<SubCategory> subCategories = categories.get(i).sub_menu_type;

                if (subCategories != null && !subCategories.isEmpty()) {
                    for (int j = 0; j < subCategories.size(); j++) {
                        if (TextUtils.isEmpty(targetSubKey)) {
                            return;
                        }

                        SubCategory subCategory = subCategories.get(j);

                        if (targetSubKey.equals(subCategory.key)) {
                            multiLinkFragment.setCurrentTab(j);

                            // 当前选中的就是该tab时，按每日次数限制展示引导弹窗
                            if (selectedTabIndex == i) {
                                String dayCountKey = "KEY_DAY_SHOW_COUNT_" + DateUtils2.getTodayDate();
                                int dayCount = AppPreferences.getInstance().getIntValue(dayCountKey, 0);

                                if (dayCount < 2) {
                                    if (!TextUtils.isEmpty(targetShowFlag) && targetShowFlag.equals("1")) {
                                        DialogHelper.Companion.checkAndShow(context, 11);
                                        AppPreferences.getInstance().putIntValue(dayCountKey, ++dayCount);
                                    }
                                }
                                // 删除昨天的计数key，防止无限增长
                                String yesterday = "KEY_DAY_SHOW_COUNT_" + DateUtils2.getYesterdayDate();
                                if (AppPreferences.getInstance().containsKey(yesterday)) {
                                    AppPreferences.getInstance().removeKey(yesterday);
                                }
                                return;
                            }
                            return;
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Picks the first tab in this order: a pending menu_type from selectTab, then the menu_type
     * saved by HomeHistory, then a category with selected == 1. Example with [a, b(selected=1),
     * c]: history "c" gives 2, no history gives 1, and history "x" finds no match, so it falls
     * back to 1. With history set, the last selected category is the fallback.
     */
    private int findInitialTabIndex() {
        if (categories == null) return 0;

        if (!StringUtils.isBlank(pendingTabType)) {
            for (int i = 0; i < categories.size(); i++) {
                if (StringUtils.equalsNullable(categories.get(i).menu_type, pendingTabType)) {
                    pendingTabType = "";
                    return i;
                }
            }
            pendingTabType = "";
        }

        String homeType = HomeHistory.loadHomeHistory(getContext());
        boolean isLastPage = !StringUtils.isBlank(homeType);
        int fallback = 0;

        for (int i = 0, len = categories.size(); i < len; i++) {
            Category category = categories.get(i);
            if (isLastPage && StringUtils.equalsNullable(category.menu_type, homeType)) {
                return i;
            }
            if (category.selected == 1) {
                if (!isLastPage) {
                    return i;
                }
                fallback = i;
            }
        }
        return fallback;
    }

    private int playTabIndex;
    /**
     * -1 until setupTabs picks the first tab; afterwards it holds the index that setupTabs
     * selected, not later swipes.
     */
    private int selectedTabIndex = -1;
    protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called on each scroll frame so the cover can follow the page's position.
            liveCoverHelper.refreshCard();
        }

        @Override
        public void onPageSelected(int position) {

            // Each selection, including ones made in code, counts toward the anchor-dialog slide
            // threshold.
            slideTabsCount++;

            Logger2.logOff(TAG, "##ViewPager.onPageSelected##index=" + position + ",hadSlideTabsNum=" + slideTabsCount);

            if (shouldShowHwWatchGuide()) {
                // Removing first keeps at most one dialog request queued, even if two selections
                // pass the check quickly.
                handler.removeCallbacks(hwRecRunnable);
                handler.post(hwRecRunnable);
            }

            liveCoverHelper.select(position, pagerAdapter);
            // In debug builds the first page change hides the guide bubble for good by storing
            // NEED_SHOW_TAB_GUIDE as false.
            if (RuntimeUtils.getDebugBuild() && guideBubble != null && guideBubble.getVisibility() == View.VISIBLE) {
                guideBubble.setVisibility(View.GONE);
                PreferenceStore.getInstance(context).putBoolean("NEED_SHOW_TAB_GUIDE", false);
            }
            refreshMoreIcon();

            BaseFragment currentChild = getTabFragment(position);
            reportTabPage(currentChild);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_icon) {
            PingbackReporter.sendClick("qxframe", "qxframe_toptab", "qxframe_toptab_moretab");
            // The popup exists only after setupMoreTabPopup has had a non-empty list; it opens
            // over the activity's decor view with the current tab marked.
            if (moreTabPopup != null) {
                moreTabPopup.showAt(getActivity().getWindow().getDecorView(), viewPager.getCurrentItem());
            }
        } else if (id == R.id.startRecording) {
            PingbackReporter.sendClick("qxframe", "qxframe_toptab", "qxframe_toptab_live");
            NotificationCenter.getInstance().dispatch(2015);
        } else if (id == R.id.ll_my_follow && RuntimeUtils.getTestBuild() && !YouthModeManager.getInstance().isYouthOpen()) {
            ServiceConfig.getInstance().getAuxSource().openFollowPage(context, 0);
        }
    }

    /**
     * Fetches recommended anchors and shows the dialog; an empty result or a failed request sends
     * the AdDisplayManager event instead. A response that arrives after
     * doClearHwWatchRecAnchorAction is ignored.
     */
    private void showHwWatchRecDialog() {
        Logger2.logOff(TAG, "##showHwWatchRecDialog##");
        ShowRequests.loadHwWatchRecAnchor("room_recommend", new Callback<ApiResponse<HwRecAnchorBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<HwRecAnchorBean>> call, Response<ApiResponse<HwRecAnchorBean>> response) {
                if (clearPending) {
                    return;
                }
                if (response != null && response.body() != null && response.body().getData() != null) {
                    HwRecAnchorBean hwRecAnchorBean = response.body().getData();
                    List<HwRecAnchorItemBean> hwRecAnchorItemBeans = hwRecAnchorBean.getItems();
                    Logger2.logOff(TAG, "##showHwRecDialog.onResponse##hwRecAnchorItemBeans size=" + (hwRecAnchorItemBeans != null ? hwRecAnchorItemBeans.size() : 0) + ",hwRecAnchorItemBeans[0]=" + ((hwRecAnchorItemBeans != null && hwRecAnchorItemBeans.size() > 0) ? hwRecAnchorItemBeans.get(0) : null));
                    if (hwRecAnchorItemBeans != null && hwRecAnchorItemBeans.size() > 0) {
                        // One dialog instance is kept and refilled with new data;
                        // doClearHwWatchRecAnchorAction drops it.
                        if (hwRecAnchorDialog == null) {
                            hwRecAnchorDialog = new RecAnchorDialog();
                        }
                        hwRecAnchorDialog.applyRecommendData(hwRecAnchorBean);
                        hwRecAnchorDialog.setListener(new RecAnchorDialog.RecAnchorListener() {
                            @Override
                            public void onDataReady(HwRecAnchorItemBean hwRecAnchorItemBean) {
                                Logger2.logOff(TAG, "##showHwRecDialog.showDialogSucceed##HwRecAnchorItemBean=" + hwRecAnchorItemBean);
                                hwRecDisplayCount++;
                                hwRecAnchorDialog.reportExposure();
                            }

                            @Override
                            public void onNextClick(View view) {
                                Logger2.logOff(TAG, "##showHwRecDialog.onNextBtnClick##");
                                hwRecAnchorDialog.showNextItem();
                                hwRecAnchorDialog.reportClick(true);
                            }

                            @Override
                            public void onRecImageClick(View view, HwRecAnchorItemBean hwRecAnchorItemBean) {
                                Logger2.logOff(TAG, "##showHwRecDialog.onRecImgClick##HwRecAnchorItemBean=" + hwRecAnchorItemBean);
                                hwRecAnchorDialog.gotoLiveRoom(hwRecAnchorItemBean);
                                hwRecAnchorDialog.reportClick(false);
                            }

                            @Override
                            public void onGotoLiveClick(View view, HwRecAnchorItemBean hwRecAnchorItemBean) {
                                Logger2.logOff(TAG, "##showHwRecDialog.onGotoLiveroomBtnClick##HwRecAnchorItemBean=" + hwRecAnchorItemBean);
                                hwRecAnchorDialog.gotoLiveRoom(hwRecAnchorItemBean);
                                hwRecAnchorDialog.reportClick(false);
                            }

                            // Closing resets the slide count, so reaching the threshold again
                            // needs a full new run of page switches.
                            @Override
                            public void onClose() {
                                slideTabsCount = 0;
                                RecAnchorDialog.COMPANION.setFirstShow(false);
                                Logger2.logOff(TAG, "##showHwRecDialog.disMiss##");
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                Logger2.logOff(TAG, "##showHwRecDialog.showDialogFial##errorrCode=" + errorCode + ",msg" + msg);
                            }
                        });
                        hwRecAnchorDialog.show(getFragmentManager(), "hw_home_watch_rec_dialog");
                        // Marks the dialog as shown, which blocks shouldShowHwWatchGuide until
                        // onClose clears the flag.
                        RecAnchorDialog.COMPANION.setFirstShow(true);
                    } else {
                        AdDisplayManager.INSTANCE.sendEvent2270();
                    }
                } else {
                    AdDisplayManager.INSTANCE.sendEvent2270();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<HwRecAnchorBean>> call, Throwable t) {
                Logger2.logOff(TAG, "##showHwRecDialog.onFailure##Throwable.Message=" + t.getMessage());
                AdDisplayManager.INSTANCE.sendEvent2270();
            }
        });
    }

    /**
     * Needs a config with both numbers set and a non-debug build; Integer.valueOf throws
     * NumberFormatException on text that is not a decimal integer. Example: with slideTabsNum "3"
     * and showTimes "2", the third page selection passes while fewer than two dialogs have
     * reported data, and neither the shown nor the skip flag is set.
     */
    private boolean shouldShowHwWatchGuide() {
        if (hwWatchGuideConfig == null || TextUtils.isEmpty(hwWatchGuideConfig.slideTabsNum) || TextUtils.isEmpty(hwWatchGuideConfig.showTimes) || RuntimeUtils.getDebugBuild()) {
            return false;
        }

        int showTimes = Integer.valueOf(hwWatchGuideConfig.showTimes);
        int slideTabsNum = Integer.valueOf(hwWatchGuideConfig.slideTabsNum);
        Logger2.logOff(TAG, "##checkShowHwWatchRecDialogAfterSlideTabs##HwRecAnchorDialog.hadShown=" + RecAnchorDialog.COMPANION.getFirstShow() + ",HwRecAnchorDialog.hadEnterLiveroom=" + RecAnchorDialog.COMPANION.getSkipShow());
        return hwRecDisplayCount < showTimes && slideTabsCount == slideTabsNum &&
                !RecAnchorDialog.COMPANION.getFirstShow() && !RecAnchorDialog.COMPANION.getSkipShow();
    }

    /**
     * Outside debug builds the height is 44dp, or 80dp in youth mode, plus the status bar height;
     * debug builds use 44dp alone.
     */
    private void adjustTopBarHeight() {
        if (topbarBackground != null) {
            RelativeLayout.LayoutParams topbarLayoutParams = (RelativeLayout.LayoutParams) topbarBackground.getLayoutParams();
            topbarLayoutParams.height = RuntimeUtils.getDebugBuild() ? DensityUtils.dpToPx(getContext(), 44.0f) : DensityUtils.dpToPx(getContext(),
                    YouthModeManager.getInstance().isYouthOpen() ? 80.0f : 44.0f) + StatusBarUtil.getStatusBarHeight(getContext());
        }
    }

    private void applyTopBarStyle() {
        // Screens wider than 1080px use the 1440 background; exactly 1080px still gets the 1080
        // one.
        String rawUrl = DensityUtils.getScreenWidth(getContext()) > 1080 ? SkinManager.getCurrentTheme().home_topbar_bg_1440 :
                SkinManager.getCurrentTheme().home_topbar_bg_1080;
        SkinManager.getInstance().setThemeImageScaled(topbarBackground, rawUrl, R.color.white,
                DensityUtils.getScreenWidth(getContext()));

        // Refreshing the style also redraws the more icon, the tab colors and the mask, so a theme
        // change via notification 2262 updates them all.
        refreshMoreIcon();
        applyTabIndicatorStyle();
        refreshTabMaskIcon();
    }

    /**
     * True between onResume and onPause; isVisibleForUser combines it with the visibility hint.
     */
    private boolean resumedFlag = false;

    private final BaseFragment getTabFragment(int index) {
        // Returns null for negative indexes, indexes past the adapter's count, or before the
        // adapter exists; the cast assumes every page is a BaseFragment.
        if (viewPager != null && pagerAdapter != null && index < pagerAdapter.getCount() && index >= 0) {
            return (BaseFragment) pagerAdapter.getFragmentAt(index);
        }
        return null;
    }

    /**
     * Null until the adapter exists, or while the pager's index is beyond the adapter's count
     * during a rebuild.
     */
    private Fragment currentChildFragment() {
        if (viewPager == null || pagerAdapter == null) {
            return null;
        } else if (viewPager.getCurrentItem() >= pagerAdapter.getCount()) {
            return null;
        }
        return pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
    }

    @Override
    public void onPause() {
        super.onPause();
        resumedFlag = false;
        // Leaving the screen cancels any pending or open anchor dialog and releases the cover,
        // then saves the tab so the next launch can restore it.
        doClearHwWatchRecAnchorAction();
        liveCoverHelper.releaseCard(pagerAdapter);
        saveCurrentTab();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumedFlag = true;
        // Re-allows anchor responses after a pause; a red pack deferred by dayCheckRunnable is
        // loaded here once the tab is visible and the user is logged in.
        clearPending = false;
        if (isVisibleForUser()) {
            if (RedPackManager.pendingShow && ServiceConfig.getInstance().getConSource().isLoggedIn()) {
                loadRedPackReward(false);
            }
        }
        if (signInManager != null) {
            signInManager.release();
        }
        liveCoverHelper.activateCard(pagerAdapter);
    }

    private boolean isVisibleForUser() {
        // Debug builds judge visibility by isVisible, other builds by the user-visible hint; both
        // also require resumedFlag.
        if (RuntimeUtils.getDebugBuild()) {
            return isVisible() && resumedFlag;
        }
        return resumedFlag && getUserVisibleHint();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendantView != null) {
            pendantView.setOnItemClickListener(new QXPendantView.OnItemClickListener() {
                @Override
                public void onPendantClick(View view, String type, String url) {
                    switch (type) {
                        // The login-reward pendant loads the red pack with pendantTrigger true,
                        // which skips the login and forceShow check in loadRedPackReward.
                        case "login_reward_plugin":
                            loadRedPackReward(true);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (currentChildFragment() != null) {
            currentChildFragment().onHiddenChanged(hidden);
        }
        if (liveCoverHelper != null) {
            liveCoverHelper.toggleCard(hidden, pagerAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once; later calls return the cached view with
        // viewNeedsInit false, so findViews keeps the existing bindings.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab_recommend, container, false);
            childFragmentManager = getChildFragmentManager();
            viewNeedsInit = true;
        } else {
            viewNeedsInit = false;
        }
        return rootView;
    }

    @Override
    public void onChildFragmentAttached(Fragment child) {
        // Passes the attach on only when the current page hosts children itself, and turns
        // scrolling back on for the container.
        if (currentChildFragment() instanceof ChildHostFragment) {
            ((ChildHostFragment) currentChildFragment()).onChildFragmentAttached(child);
            scrollContainer.setScrollEnabled(true);
        }
    }

    @Override
    public void onChildFragmentSelected(Fragment child, int index) {
        // Any other child becoming selected closes the sign-in dialog.
        if (child != this) {
            dismissSignInDialog();
        }
    }

    private CheckInDialogController signInManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        signInManager = CheckInDialogController.create(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the one-minute day-check loop so it does not keep running once the view is
        // destroyed.
        handler.removeCallbacks(dayCheckRunnable);
    }

    public void selectTab(String tabType, String subKey, String showFlag) {
        // The sub key and show flag are stored even for a blank tabType, and setupTabs reads them
        // for the multi_link sub tab and the daily guide.
        targetSubKey = subKey;
        targetShowFlag = showFlag;

        if (StringUtils.isBlank(tabType)) {
            return;
        }

        // Before tabs exist, the request is kept in pendingTabType and applied by
        // findInitialTabIndex when the next category list arrives.
        if (tabIndicator == null || viewPager == null || categories == null || categories.size() == 0) {
            pendingTabType = tabType;
            return;
        }

        for (int i = 0; i < categories.size(); i++) {
            if (StringUtils.equalsNullable(categories.get(i).menu_type, tabType)) {
                viewPager.setCurrentItem(i);
                pendingTabType = "";
            }
        }
    }

    private String targetSubKey;
    private String targetShowFlag;

    public void refreshTabMaskIcon() {
        SkinManager.getInstance().setThemeDraweeImage(tabMoreMask, SkinManager.getCurrentTheme().icon_tab_more_mask,
                R.drawable.icon_tab_more_mask);
    }

    /**
     * 保存用户当前浏览的频道tab
     */
    private void saveCurrentTab() {
        // Stores the current tab's menu_type through HomeHistory; it stores nothing when detached,
        // before the pager exists, or when the index is out of range.
        if (!isAdded() || viewPager == null || categories == null) {
            return;
        }
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex < 0 || currentIndex >= categories.size()) {
            return;
        }
        Category category = categories.get(currentIndex);
        if (category == null) {
            return;
        }
        // 应用重启后,tab需要定位上一次浏览的位置
        HomeHistory.setHomeHistoryPage(category.menu_type);
    }

    private void showNetworkErrorTip() {
        // The error toast appears only when no network is available; other failures stay silent.
        if (!AppHelper.isNetworkAvailable()) {
            ToastHelper.showLayoutRes(R.layout.layout_toast_error, R.string.network_inavaliable_tip);
        }
    }
}
