/*
 * Home screen fragment that hosts a pager of tab fragments, of which it builds only a recommend
 * tab. It keeps the status bar, youth-mode mask and child visibility in step with that pager.
 * bindViews builds the tab lists, attaches the adapter, selects the starting tab and starts
 * listening for youth-mode changes. Later, visibility hints, hidden state, reselection and back
 * presses are passed to the current child. tabTypes and tabFragments are parallel lists indexed by
 * pager position. Notification 2262 reapplies the status-bar style.
 */
package ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.YouthSettingIntent;
import com.iqiyi.ishow.home.view.InterruptViewPager;
import com.iqiyi.ishow.liveroom.R;

import app.backpress.BackPressHandler;
import app.fragment.pager.FragmentListAdapter;
import app.grayscale.GrayModeHelper;
import app.hometab.TabSelectedListener;
import app.log10.DrawableUtils;
import app.notify.NotificationCenter;
import app.recommend2.RecommendTabFragment;
import app.theme3.SkinManager;
import app.util4.StatusBarUtil;
import app.youth.YouthModeManager;
import history.HomeHistory;

import java.util.ArrayList;
import java.util.List;

public class HomeTabFragment extends BaseFragment implements NotificationCenter.Observer,
        View.OnClickListener, YouthModeManager.YouthModeListener {
    public InterruptViewPager tabViewPager;
    public RelativeLayout topTabLayout;
    public FragmentListAdapter pagerAdapter;
    /**
     * Tab type codes parallel to tabFragments; type 1 is the only type initTabs creates.
     */
    public List<Integer> tabTypes = new ArrayList<>();
    public List<Fragment> tabFragments = new ArrayList<>();
    public View youthMaskView;

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        tabViewPager = view.findViewById(R.id.home_tab_view_pager);
        topTabLayout = view.findViewById(R.id.ll_top_tab);
        youthMaskView=view.findViewById(R.id.ll_home_youth_top_maskview);
        // Order matters: the youth mask is found before onYouthModeChanged runs below, and
        // setupViewPager needs the adapter built by initTabs.
        youthMaskView.findViewById(R.id.id_youth_exit).setOnClickListener(this);
        initTabs();
        setupViewPager();
        refreshStatusBar();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topTabLayout.getLayoutParams();
        // Pushes the top tab bar down by the status bar's height.
        params.topMargin = StatusBarUtil.getStatusBarHeight(view.getContext());
        onYouthModeChanged(YouthModeManager.getInstance().isYouthOpen());
        // Applies the current youth state once before listening, so the bar and mask are correct
        // even if no change event follows.
        YouthModeManager.getInstance().addListener(this);
    }

    public void refreshTabs() {
        if (tabFragments != null && tabFragments.size() > 0) {
            for (Fragment fragment : tabFragments) {
                if (fragment instanceof RecommendTabFragment) {
                    ((RecommendTabFragment) fragment).doClearHwWatchRecAnchorAction();
                }
            }
        }
    }

    public void initTabs() {
        tabFragments.clear();
        tabTypes.clear();
        tabTypes.add(1);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabTypes.size(); i++) {
            // A type 1 entry adds both a title and a fragment, which keeps the title list,
            // tabTypes and tabFragments the same length.
            if (tabTypes.get(i) == 1) {
                titles.add("直播");
                tabFragments.add(new RecommendTabFragment());
            }
        }
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), tabFragments, titles);
    }

    public final void setupViewPager() {
        tabViewPager.setAdapter(pagerAdapter);

        int tabIndex = 0;
        // getCurrentTabType always returns 1, so this search stops at index 0, the single tab.
        int currentType = getCurrentTabType();
        for (int i = 0; i < tabTypes.size(); i++) {
            if (currentType == tabTypes.get(i)) {
                tabIndex = i;
                break;
            }
        }

        tabViewPager.setCurrentItem(tabIndex);
        onPageSelected(tabIndex);

        // Every child that implements TabSelectedListener is told the selected fragment and index,
        // not only the selected child.
        for (int i = 0; i < tabFragments.size(); i++) {
            if (tabFragments.get(i) instanceof TabSelectedListener) {
                ((TabSelectedListener) tabFragments.get(i)).onTabSelected(tabFragments.get(tabIndex), tabIndex);
            }
        }
    }

    public final void syncStatusBar() {
        if (getActivity() == null) {
            return;
        }

        // When the fragment is not visible to the user, the status bar is reset; when it is
        // visible, it is themed only while the current tab is type 1.
        if (!getUserVisibleHint()) {
            StatusBarUtil.resetStatusBar(getActivity());
        } else {
            if (tabViewPager != null && tabTypes.get(tabViewPager.getCurrentItem()) == 1) {
                applyStatusBarTheme();
            }
        }
    }

    @Override
    public void onYouthModeChanged(boolean enabled) {
        // The tab bar and youth mask both receive the same enabled flag.
        DrawableUtils.setVisibilityCompat(topTabLayout, enabled);
        DrawableUtils.setVisibilityCompat(youthMaskView, enabled);
        if (null==tabFragments || tabFragments.size()==0){
            return;
        }
        //更新fragment
        for (Fragment fragment : tabFragments) {
            if (fragment == null || !fragment.isAdded()){
                continue;
            }
            if (fragment instanceof RecommendTabFragment){
                ((RecommendTabFragment) fragment).refreshForLoginState();
            }
        }
    }

    @Override
    public boolean isBackEnabled() {
        if (tabViewPager == null || tabFragments.size() == 0) {
            return super.isBackEnabled();
        }
        Fragment fragment = tabFragments.get(tabViewPager.getCurrentItem());
        // Casts the current child to BackPressHandler without a check, so each tab fragment must
        // implement it. If the child returns true, that wins; otherwise the parent decides.
        return !((BackPressHandler) fragment).isBackEnabled() ? super.isBackEnabled() : true;
    }
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.id_youth_exit){
            QXRoute.toYouthSettingActivity(getContext(), new YouthSettingIntent(1));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding is passed to every child the adapter holds, but showing reaches only the current
        // page.
        if (hidden) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getFragmentAt(i);
                if (fragment != null) {
                    fragment.onHiddenChanged(true);
                }
            }
        } else {
            Fragment fragment = pagerAdapter.getFragmentAt(tabViewPager.getCurrentItem());
            if (fragment != null) {
                fragment.onHiddenChanged(false);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        GrayModeHelper.applyGrayscaleToView(getView());
    }

    @Override
    public boolean applyStatusBarTheme() {
        if (getActivity() == null) {
            return false;
        }
        // A live_dark_mode of "1" selects the dark status bar; any other value, null included,
        // selects the light one.
        if ("1".equals(SkinManager.getCurrentTheme().live_dark_mode)) {
            setStatusBarDark();
        } else {
            setStatusBarLight();
        }
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The size check guards the index, since the hint can arrive before the view and lists
        // exist.
        if (viewReady && tabFragments != null && tabViewPager != null && tabFragments.size() > tabViewPager.getCurrentItem())
            tabFragments.get(tabViewPager.getCurrentItem()).setUserVisibleHint(isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Runs after super, so syncStatusBar reads the updated hint.
        syncStatusBar();
    }

    @Override
    public void onReselected() {
        if (tabViewPager == null || tabFragments.size() == 0) {
            return;
        }
        Fragment fragment = tabFragments.get(tabViewPager.getCurrentItem());
        if (fragment instanceof app.fragment.BaseFragment) {
            ((app.fragment.BaseFragment) fragment).onReselected();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_tab;
    }

    public final int getCurrentTabType() {
        String history = HomeHistory.loadHomeHistory(getContext());
        // The loaded history does not affect the result; this method returns 1 every time.
        history.hashCode();
        return 1;
    }

    public final void onPageSelected(int position) {
        syncStatusBar();
    }

    public final void refreshStatusBar() {
        syncStatusBar();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        switch (id) {
            // Only 2262 is handled, which re-syncs the status bar; other ids are ignored.
            case 2262: {
                refreshStatusBar();
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public void registerNotifications() {
        // Paired with unRegisterNotifications, which removes this observer for the same 2262 id.
        NotificationCenter.getInstance().addObserver(this, 2262);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2262);
    }

}
