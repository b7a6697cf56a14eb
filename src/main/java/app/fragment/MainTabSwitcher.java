/*
 * Maps five bottom-tab indices to their fragments and shows one through TabSwitcher.showFragment.
 * Each tab fragment is resolved lazily: first the cached field, then a fragment already registered
 * under its class-name tag, and only then a new instance. This reuses restored fragments instead
 * of adding them twice. The home index shows a FriendTabFragment held in homeTab, and the friends
 * index shows a HomeTabFragment held in friendsTab. Some tabs also send a page pingback on each
 * selection.
 */
package app.fragment;

import java.util.HashMap;
import java.util.Map;

import analytics.PingbackReporter;

import app.centerhome.MineHomeFragment;

import app.chat.dialog.MessageTabFragment;

import app.feed2.FeedTabFragment;

import friend.tab.FriendTabFragment;

import ui.fragment.HomeTabFragment;

public class MainTabSwitcher extends TabSwitcher {

    private static final int TAB_HOME = 0;
    private static final int TAB_FRIENDS = 1;
    private static final int TAB_DISCOVER = 2;
    private static final int TAB_MESSAGE = 3;
    private static final int TAB_MINE = 4;


    public BaseFragment homeTab;

    public BaseFragment mineTab;

    public BaseFragment friendsTab;

    public BaseFragment discoverTab;

    public BaseFragment messageTab;



    @Override
    public void selectTab(int index) {
        tabIndex = index;
        // With youth mode on and an initial fragment set, every index except home and friends
        // shows that fragment instead; tabIndex still records the request, so selectTab(3) leaves
        // tabIndex 3 with the initial fragment on screen.
        if (index != TAB_HOME && index != TAB_FRIENDS && showInitialFragment()) {
            return;
        }
        // An index outside 0 to 4 shows nothing.
        switch (tabIndex) {
            case TAB_HOME:
                showHomeTab();
                break;
            case TAB_FRIENDS:
                showFriendsTab();
                break;
            case TAB_DISCOVER:
                showDiscoverTab();
                break;
            case TAB_MESSAGE:
                showMessageTab();
                break;
            case TAB_MINE:
                showMineTab();
                break;
        }
    }

    private void showDiscoverTab() {
        if (discoverTab == null) {
            discoverTab = findFragmentByTag(FeedTabFragment.class.getName());
            if (discoverTab == null) {
                // Discover and message fragments get status bar padding before their view exists,
                // so their onViewCreated applies it.
                discoverTab = FeedTabFragment.newInstance().setStatusBarPadding(true);
            }
        }
        showFragment(discoverTab);
    }

    private void showHomeTab() {
        if (homeTab == null) {
            homeTab = findFragmentByTag(FriendTabFragment.class.getName());
            if (homeTab == null) {
                homeTab = new FriendTabFragment();
            }
        }
        showFragment(homeTab);
    }

    private void showFriendsTab() {
        if (friendsTab == null) {
            friendsTab = findFragmentByTag(HomeTabFragment.class.getName());
            if (friendsTab == null) {
                friendsTab = new HomeTabFragment();
            }
        }
        // Sent on every selection, including a reselect that only triggers onReselected.
        PingbackReporter.sendPageShow("makefriends_match");
        showFragment(friendsTab);
    }

    private void showMessageTab() {
        if (messageTab == null) {
            messageTab = findFragmentByTag(MessageTabFragment.class.getName());
            if (messageTab == null) {
                messageTab = MessageTabFragment.create(false).setStatusBarPadding(true);
            }
        }
        showFragment(messageTab);
    }


    private void showMineTab() {

        if (mineTab == null) {
            mineTab = findFragmentByTag(MineHomeFragment.class.getName());
            if (mineTab == null) {
                mineTab = new MineHomeFragment();
            }
        }
        showFragment(mineTab);
        Map<String, String> params = new HashMap<String, String>();
        params.put("rpage", "xc_center_home");
        PingbackReporter.sendPageShowWithParams(params);

    }

}
