/*
 * A settings screen with two tabs over a ViewPager: page 0 holds the broadcast settings fragment
 * and page 1 the welcome message fragment. Clicking a tab view moves the pager, and a page change
 * listener moves the selected state between the two tab views, so swipes and clicks stay in sync.
 * Global dialog requests are passed to LantaRenDialogs.
 */
package com.iqiyi.melmetor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.lpt2;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.ui.fragment.BrocastSettingFragment;

import app.base2.BaseAppCompatPageActivity;

import app.notify.NotificationCenter;

import app.account2.LantaRenDialogs;

import app.config6.RuntimeUtils;

import ui.WelcomeMsgSettingFragment;

import java.util.ArrayList;
import java.util.List;

public class BroadcastSettingActivity extends BaseAppCompatPageActivity implements NotificationCenter.Observer, View.OnClickListener {

    public LinearLayout titleBar;
    public ImageView backButton;
    public View broadcastTab;
    public View welcomeTab;
    public ViewPager viewPager;
    public BrocastSettingFragment broadcastFragment;
    public WelcomeMsgSettingFragment welcomeFragment;

    public BroadcastSettingActivity.BroadcastPagerAdapter pagerAdapter;

    /**
     * Holds a fixed two-item list copied from the activity's fragment fields at construction, so
     * it must be created after both fragments exist; built earlier, the list would hold nulls.
     */
    public class BroadcastPagerAdapter extends lpt2 {

        public List<Fragment> fragments;

        public BroadcastPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            fragments.add(broadcastFragment);
            fragments.add(welcomeFragment);
        }

        @Override
        public Fragment g(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View v) {
        // There is no return after finishing; the later id checks simply do not match the back
        // button.
        if (R.ViewIds.iv_back == v.getId()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        if (R.ViewIds.broadcast_setting == v.getId()) {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
            return;
        }
        if (R.ViewIds.welcome_setting == v.getId()) {
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_broadcast_setting);
        titleBar = findViewById(R.ViewIds.fl_title_bar);
        backButton = findViewById(R.ViewIds.iv_back);
        broadcastTab = findViewById(R.ViewIds.broadcast_setting);
        welcomeTab = findViewById(R.ViewIds.welcome_setting);
        broadcastTab.setOnClickListener(this);
        welcomeTab.setOnClickListener(this);
        viewPager = ((ViewPager) findViewById(R.ViewIds.vp_message));

        broadcastFragment = BrocastSettingFragment.newInstance();
        welcomeFragment = WelcomeMsgSettingFragment.newInstance();

        // Built only after the two newInstance calls, because the adapter constructor reads
        // broadcastFragment and welcomeFragment.
        pagerAdapter = new BroadcastSettingActivity.BroadcastPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 0 selects broadcastTab and clears welcomeTab; position 1 does the
                // reverse.
                boolean selectedTab0 = position == 0;
                broadcastTab.setSelected(selectedTab0);
                welcomeTab.setSelected(!selectedTab0);
            }
        });

        viewPager.setCurrentItem(0);
        // Sets the starting tab state directly instead of depending on the listener for the
        // initial page.
        broadcastTab.setSelected(true);

        if (backButton != null) {
            // In a debug build the button is hidden and gets no click listener; otherwise a click
            // finishes the page through onClick.
            if (RuntimeUtils.getDebugBuild()) {
                backButton.setVisibility(View.GONE);
            } else {
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(this);
            }
        }

    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showGlobalDialog(int tag, Object... obj) {
        // The tag is ignored; only the objects are passed on.
        LantaRenDialogs.showDialog(this, obj);
    }
}
