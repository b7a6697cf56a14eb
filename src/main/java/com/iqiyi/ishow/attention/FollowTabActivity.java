/*
 * Hosts the follow-list screen: one MyFollowersFragment under a title bar, plus a two-entry
 * TabGroup whose selected index is flipped by the toolbar option and by the back key. On every
 * index change the activity updates the toolbar text from tabGroup.getCurrentTitle(). If the
 * fragment implements PositionListener, the activity also passes the new index to it through
 * onPositionSelected. initTabs runs before the click listeners are set, because the listeners read
 * tabGroup.
 */
package com.iqiyi.ishow.attention;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.ishow.liveroom.R;

import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;
import app.base2.BaseFragment;
import app.base2.BaseTitleBarActivity;
import app.callback3.PositionListener;
import app.config6.RuntimeUtils;
import app.follow2.FollowLiveTracker;
import tabs.TabGroup;
import tabs.TabItem;
import myfollowers.MyFollowersFragment;

public class FollowTabActivity extends BaseTitleBarActivity {


    @Override
    public void findViews() {

    }


    @Override
    public void pluginMinAppsconfig() {
        super.pluginMinAppsconfig();

        getTitleBar().setTitle(R.string.msg_follow);
    }
    @Override
    public void onBackPressed() {
        // On index 1, back returns to index 0 and keeps the screen open. Otherwise a BaseFragment
        // whose isBackEnabled() returns true swallows the key, and in every other case the
        // activity handles back normally.
        if (tabGroup != null && followFragment != null) {
            if (tabGroup.selectedIndex == 1 && followFragment instanceof PositionListener) {
                tabGroup.selectedIndex = 0;
                toolbarOption.setText(tabGroup.getCurrentTitle());
                followFragment.onPositionSelected(tabGroup.selectedIndex);
                return;
            } else if (followFragment instanceof BaseFragment && ((BaseFragment) followFragment).isBackEnabled()) {
                return;
            }
        }
        super.onBackPressed();
    }

    public AppCompatImageView backButton;
    public MyFollowersFragment followFragment;
    public TabGroup tabGroup;

    public AppCompatTextView toolbarOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_follow_tab);
        FollowLiveTracker.reportZbfollowPage();

        initTabs();
        backButton = findViewById(R.id.iv_back);
        toolbarOption = findViewById(R.id.tv_toolbar_option);

        // The fragment is added with its class name as the tag and shown in one transaction.
        // commitAllowingStateLoss lets the commit proceed even after the activity state has been
        // saved.
        followFragment = new MyFollowersFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (followFragment != null) {
            if (!getSupportFragmentManager().getFragments().contains(followFragment)) {
                transaction.add(R.id.id_followtab_fragment_container, followFragment, followFragment.getClass().getName());
            }
            transaction.show(followFragment);
        }
        transaction.commitAllowingStateLoss();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabGroup == null) return;
                // initTabs fills both slots, so this check passes unless tabItems changes
                // elsewhere. The flip below relies on there being exactly the two indexes 0 and 1.
                if (tabGroup.tabItems[tabGroup.selectedIndex] == null) return;
                // toggles the option !!! 0->1, 1->0
                tabGroup.selectedIndex = 1 - tabGroup.selectedIndex;
                toolbarOption.setText(tabGroup.getCurrentTitle());
                if (followFragment != null && followFragment instanceof PositionListener) {
                    followFragment.onPositionSelected(tabGroup.selectedIndex);
                }
            }
        });
        // Debug builds hide the back button, which leaves the system back key and onBackPressed as
        // the way out.
        if(RuntimeUtils.getDebugBuild()){
            backButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        ServiceConfig.getInstance().silent = false;
    }

    public final void initTabs() {
        tabGroup = new TabGroup("关注列表");

        tabGroup.tabItems[0] = new TabItem("开播提醒");
        tabGroup.tabItems[1] = new TabItem("完成");

    }

    @Override
    public void showGlobalDialog(int event, Object... args) {
        // The event code is ignored, and only the arguments reach LantaRenDialogs.
        LantaRenDialogs.showDialog(this, args);
    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }


}
