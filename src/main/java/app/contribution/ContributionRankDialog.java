/*
 * Shows a dialog of contribution rankings for a room, with one swipeable page per rank tab and a
 * row of clickable titles above it. The factory fills the fields. findViews then builds a
 * ContributionRankView page for each shown tab, hands the shared fragments list to the inner pager
 * adapter, and links title taps and page changes in both directions. Window size and placement
 * follow the orientation and the fullScreen flag. Two notification ids are observed: one makes
 * every page retry, the other hides the dialog, and the dismiss listener given to each page shows
 * it again.
 */
package app.contribution;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.ishow.beans.RankTabBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.audience.LiveRoomAudienceTitleView;
import com.iqiyi.ishow.liveroom.audience.UnScrollViewPage;
import com.iqiyi.ishow.utils.StringUtils;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.liveroom.mic.ProfileAbsCardDialog;
import app.notify.NotificationCenter;
import app.account2.ServiceConfig;
import app.util4.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class ContributionRankDialog extends BaseDialogFragment implements View.OnClickListener, NotificationCenter.Observer, UnScrollViewPage.ScrollBlockListener {

    public UnScrollViewPage pager;
    public LinearLayout titleContainer;
    public TextView titleView;
    public AppCompatImageButton backButton;
    /**
     * Passed to every page; when true, page changes send a click statistic.
     */
    public boolean torvoTix = false;

    /**
     * Type of the tab to open first; findViews compares it with each shown tab's type.
     */
    public String selectedType = "";

    public String roomId, anchorName;

    public List<RankTabBean> rankTabs;

    /**
     * Pages of the pager, rebuilt in findViews; the adapter holds this same list object, so its
     * count follows this list.
     */
    public ArrayList<ContributionRankView> fragments = new ArrayList<>();
    public int roomType;

    /**
     * Shows the title and back button and, in portrait, lets the window take the full screen
     * height.
     */
    public boolean fullScreen;

    /**
     * Sets the fields directly on a new instance; fullScreen is unboxed when assigned, so passing
     * null throws NullPointerException.
     */
    public static ContributionRankDialog newInstance(boolean torvoTix, boolean isHonor, String roomId, String anchorName, List<RankTabBean> rankTabs, boolean showAllTab, Boolean fullScreen, int roomType) {
        ContributionRankDialog instance = new ContributionRankDialog();
        instance.torvoTix = torvoTix;
        instance.showFansMedal = isHonor;
        instance.rankTabs = rankTabs;
        instance.roomId = roomId;
        instance.anchorName = anchorName;
        instance.showAllTab = showAllTab;
        instance.fullScreen = fullScreen;
        instance.roomType = roomType;
        return instance;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Restarts loading on every page, but only once the adapter is set, the account is logged
        // in and at least one page exists.
        if (id == 2319) {
            if (pager.getAdapter() != null && ServiceConfig
                    .getInstance().getAccountSource().isLogin() && fragments.size() > 0) {
                for (ContributionRankView fragment : fragments) {
                    fragment.retry();
                }
            }

        } else if (id == 2234) {
            // Hides rather than dismisses, so the dialog keeps its state and dismissListener can
            // show it again.
            if (getContext() instanceof FragmentActivity) {
                FragmentTransaction ft = ((FragmentActivity) getContext())
                        .getSupportFragmentManager().beginTransaction();
                ft.hide(this);
                ft.commit();
            }
        }
    }

    @Override
    public void findViews(View affectedView) {
        // Clearing first keeps a repeated call from adding a second set of pages to the list the
        // adapter reads.
        fragments.clear();
        pager = affectedView.findViewById(R.id.vp_contribution_ranking);
        titleContainer = affectedView.findViewById(R.id.ll_contribution_title);
        titleView = affectedView.findViewById(R.id.contribution_title);
        backButton = affectedView.findViewById(R.id.back_icon);
        backButton.setOnClickListener(this);
        if (fullScreen) {
            titleView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        }
        // -1 is MATCH_PARENT for both width and height.
        pager.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        int selectIndex = 0;
        if (rankTabs != null && !rankTabs.isEmpty()) {
            List<String> titles = new ArrayList<>();
            // Example: three tabs with showAllTab false give two pages, at indices 0 and 1, while
            // the loop below still adds all three titles.
            int tabCount = showAllTab ? rankTabs.size() : (rankTabs.size() - 1);
            for (int i = 0; i < tabCount; i++) {
                RankTabBean tabBean = rankTabs.get(i);
                ContributionRankView fragment = new ContributionRankView(getContext(), tabBean.getType(),
                        roomId, anchorName, roomType, torvoTix, showFansMedal, dismissListener, fullScreen);
                fragment.setFragmentManager(getChildFragmentManager());
                fragments.add(fragment);
                // If several shown tabs match, the last one wins; with no match selectIndex stays
                // 0.
                if (StringUtils.equalsNullable(selectedType, tabBean.getType())) {
                    selectIndex = i;
                }
            }
            for (int i = 0; i < rankTabs.size(); i++) {
                titles.add(rankTabs.get(i).getName());
            }
            LiveRoomAudienceTitleView.addTitles(titleContainer, titles, null, this, true, showAllTab);
        }
        ContributionPagerAdapter rankingAdapter = new ContributionPagerAdapter(fragments);
        pager.setAdapter(rankingAdapter);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted title in step with swipes; onClick covers the other
                // direction.
                LiveRoomAudienceTitleView.selectChild(getTitleContainer(), position);
                // Sends a click statistic with module torvotix, block torvotix_gxb and an event
                // holding the page index, e.g. torvotix_gxb_1 for the second page.
                if (isTorvoTix()) {
                    String eventS = "torvotix_gxb_" + position;
                    String moduleStr = "torvotix";
                    String blockStr = "torvotix_gxb";
                    if (!isTorvoTix()) {
                        blockStr = position == 0 ? "xc_cntb_curren" : (position == 1 ? "xc_cntb_week" : "xc_cntb_all");
                        moduleStr = "room";
                        eventS = "xc_cntb";
                    }
                    ServiceConfig.getInstance().getStatSource().sendClick(moduleStr, blockStr, eventS);
                }
                // With the last tab hidden, scrolling is switched off on the last shown page:
                // three tabs give pages 0 and 1, and at position 1 = 3 - 2 setCanScroll(false) is
                // called.
                if (!isShowAllTab()) {
                    getPager().setCanScroll(!(position == getRankTabs().size() - 2));
                }
            }
        });
        // Registers this dialog as the ScrollBlockListener, whose onBlockedScroll shows a toast.
        pager.setIntecetptListener(this);

        // Skips selection when no pages were built, e.g. for null or empty rankTabs, or a single
        // tab with showAllTab false.
        if (selectIndex < fragments.size()) {
            LiveRoomAudienceTitleView.selectChild(titleContainer, selectIndex);
            pager.setCurrentItem(selectIndex);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_contribution_title) {
            // The tag is read as the page index; it must be an Integer, or the cast throws.
            int index = (Integer) view.getTag();
            pager.setCurrentItem(index);
        }
        if (id == R.id.back_icon) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams lp) {
        super.onConfigWindow(lp);
        // Reads the current orientation so the first window layout matches the screen.
        int rotate = getResources().getConfiguration().orientation;
        applyWindowLayout(lp, rotate);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            int rotate = getResources().getConfiguration().orientation;
            applyWindowLayout(lp, rotate);
        }
    }

    /**
     * Landscape gives a 375 dp panel on the right at full screen height. Portrait gives full width
     * at the bottom, either full height on white when fullScreen is set, or 470 dp tall with the
     * normal top background. The dialog must exist, since its window is used without a null check;
     * the background is set only once the view exists.
     */
    public void applyWindowLayout(WindowManager.LayoutParams lp, int rotate) {
        int resId;
        if (rotate == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏下
            lp.gravity = Gravity.RIGHT;
            lp.width = DensityUtils.dip2px(getContext(), 375);
            lp.height = DensityUtils.getScreenHeight();
            resId = R.drawable.bg_dialog_btn_top_normal_landscape;
        } else {
            if (fullScreen) {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                resId = R.color.white;
            } else {
                lp.height = DensityUtils.dip2px(getContext(), 470);
                resId = R.drawable.bg_dialog_btn_top_normal;

            }
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        // The same window animation is used in both orientations.
        lp.windowAnimations = android.R.style.Animation_InputMethod;
        getDialog().getWindow().setAttributes(lp);
        if (getView() != null) {
            getView().setBackgroundResource(resId);
        }
    }

    @Override
    public void registerNotifications() {
        // Must stay paired with unRegisterNotifications for the same two ids.
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this, 2234);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2234);
    }

    public boolean showFansMedal = false;

    /**
     * Handed to each page; when called, it shows this dialog again after the 2234 hide, provided
     * the dialog and an activity context exist.
     */
    public ProfileAbsCardDialog.DismissListener dismissListener = new ProfileAbsCardDialog.DismissListener() {
        @Override
        public void onDismiss() {
            if (getDialog() != null && getContext() != null && getContext() instanceof FragmentActivity) {
                FragmentTransaction ft = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                ft.show(ContributionRankDialog.this);
                ft.commit();
            }
        }
    };

    @Override
    public void onBlockedScroll() {
        // Called through the ScrollBlockListener registered in findViews; shows a fixed toast.
        ToastHelper.showText("主播隐藏了总榜");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_contribution_view, container, false);
    }

    /**
     * Uses the ContributionRankView objects themselves as both page views and page keys, so
     * isViewFromObject is an identity test.
     */
    public class ContributionPagerAdapter extends PagerAdapter {

        public ArrayList<ContributionRankView> fragments;

        public ContributionPagerAdapter(ArrayList<ContributionRankView> fragments) {
            this.fragments = fragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // -1 fills the pager in both dimensions.
            container.addView(fragments.get(position),
                    new ViewGroup.LayoutParams(-1, -1));
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view but keeps it in the list, so the same page object returns when
            // instantiated again.
            container.removeView(fragments.get(position));
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Private accessors used by the page-change listener in findViews.
     */
    private LinearLayout getTitleContainer() {
        return titleContainer;
    }

    private boolean isTorvoTix() {
        return torvoTix;
    }

    private boolean isShowAllTab() {
        return showAllTab;
    }

    /**
     * When false, the last tab of rankTabs gets a title but no page.
     */
    public boolean showAllTab;

    private List getRankTabs() {
        return rankTabs;
    }

    private UnScrollViewPage getPager() {
        return pager;
    }

    /**
     * Returns this for chaining; it must be called before findViews for the choice to take effect.
     */
    public ContributionRankDialog setSelectedType(String selectedType) {
        this.selectedType = selectedType;
        return this;
    }
}
