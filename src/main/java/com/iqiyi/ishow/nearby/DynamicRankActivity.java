/*
 * Shows a rank page with two pager tabs, anchor rank and user rank, each backed by a
 * FeedListFragment. The layout is inflated in onCreate and the views are wired in findViews. The
 * header image, rule tips and tab indicator visibility then arrive through notification 2193,
 * which this activity observes between registerNotifications and unRegisterNotifications. The
 * rule-tip button does nothing until that notification has delivered rank info.
 */
package com.iqiyi.ishow.nearby;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base2.BaseTitleBarActivity;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.dialog3.DynamicRankTipDialog;
import app.fragment.pager.BaseFragmentPagerAdapter;
import app.fragment.pager.FragmentPagerAdapterImpl;
import app.notify.NotificationCenter;
import app.tab.TabModel;

import analytics.PingbackReporter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.calritec.SquareFeedBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator;

import feed.FeedListFragment;

import image3.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import personalspace2.FragmentLifecycleAdapter;

public class DynamicRankActivity extends BaseTitleBarActivity implements View.OnClickListener {

    public HomeLiveTabIndicator tabIndicator;
    public SimpleDraweeView ruleTipView;
    public SimpleDraweeView bgView;
    public AppCompatImageView backButton;
    public ViewPager viewPager;
    public FragmentPagerAdapterImpl pagerAdapter;
    public List<TabModel> tabs = new ArrayList<>();
    public SquareFeedBean.PicUrlsBean rankInfo;
    public ArrayList<SquareFeedBean.TabItem> tabItems;
    public FragmentLifecycleAdapter listener = new FragmentLifecycleAdapter() {
        @Override
        public void onFragmentAttached(Fragment fragment) {
        }
    };

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // args[0] carries the header and tip data and args[1] the tab items; a null entry keeps
        // the value from an earlier notification.
        if (id == 2193) {
            if (args != null && args[0] != null) {
                rankInfo = (SquareFeedBean.PicUrlsBean) args[0];
            }
            if (args != null && args[1] != null) {
                tabItems = (ArrayList<SquareFeedBean.TabItem>) args[1];
            }
            if (rankInfo != null) {
                ImageHelper.displayUrl(bgView, rankInfo.rankHeader);
            }

            // Tab items only decide whether the indicator shows; their contents are not read here.
            if (tabItems != null) {
                tabIndicator.setVisibility(View.VISIBLE);
            } else {
                tabIndicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void findViews() {
        // Clearing first keeps the two tabs from being duplicated if findViews runs again.
        tabs.clear();
        tabs.add(new TabModel("主播榜"));
        tabs.add(new TabModel("用户榜"));
        ViewPager viewPager = findViewById(R.id.dynamic_rank_view_pager);
        // The field must be set before setupPager, which attaches the adapter to it.
        this.viewPager = viewPager;
        setupPager();
        tabIndicator = findViewById(R.id.dynamic_rank_indicator);
        // Splits the screen width less 134 dp evenly across the tabs; for example, a 1080 px
        // screen at density 3 gives (1080 − 402) / 2 = 339 px per tab.
        tabIndicator.setTabWidth((DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 134.0F)) / tabs.size());
        tabIndicator.setTitleSize(16);
        // Bound after setupPager so the pager already has its adapter; the indicator stays hidden
        // until tab items arrive.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setVisibility(View.GONE);
        backButton = (AppCompatImageView) findViewById(R.id.iv_back);
        // The back button shows only when the build is not a debug build.
        if (!RuntimeUtils.getDebugBuild()) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        ruleTipView = (SimpleDraweeView) findViewById(R.id.rule_tip);
        bgView = (SimpleDraweeView) findViewById(R.id.bg);
        backButton.setOnClickListener(this);
        ruleTipView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rule_tip) {
            // Without rank info from the notification, the tap is ignored.
            if (rankInfo != null) {
                new DynamicRankTipDialog().showRankTip(getSupportFragmentManager(), rankInfo.rankTips);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dynamic_rank);
        // Reports the page view under the name world_rank once the layout is set.
        PingbackReporter.sendPageShow("world_rank");
    }

    public void setupPager() {
        pagerAdapter = new FragmentPagerAdapterImpl(getSupportFragmentManager(), new BaseFragmentPagerAdapter() {

            @Override
            public Fragment getItem(int position) {
                FeedListFragment feedListFragment = null;
                TabModel tabModel = tabs.get(position);
                // Tab names map to feed types 8 and 9; any other name yields a null fragment.
                switch (tabModel.getTabName()) {
                    case "主播榜": {
                        feedListFragment = FeedListFragment.newInstance(8, null, null);
                        break;
                    }
                    case "用户榜": {
                        feedListFragment = FeedListFragment.newInstance(9, null, null);
                        break;
                    }
                }
                return feedListFragment;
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
        this.viewPager.setAdapter(pagerAdapter);
        // Opens on the first tab, the anchor rank.
        this.viewPager.setCurrentItem(0);
    }

    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2193);
    }

    @Override
    public void unRegisterNotifications() {
        // Removes the same id added in registerNotifications, so notification 2193 stops reaching
        // this activity.
        NotificationCenter.getInstance().removeObserver(this, 2193);
    }


    @Override
    public void showGlobalDialog(int id, Object... args) {

    }

}
