/*
 * Base class for switching which fragment fills one container while the others stay added but
 * hidden. init must run first to supply the activity, its fragment manager and the container id;
 * subclasses then call showFragment from selectTab. currentFragment tracks what is on screen, and
 * showInitialFragment lets youth mode replace the requested page with the initial fragment.
 */
package app.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base2.ThemeMode;

import ui.fragment.HomeTabFragment;

import app.util4.StatusBarUtil;

import app.youth.YouthModeManager;

public abstract class TabSwitcher {

    public int tabIndex = 0;

    public FragmentManager fragmentManager;

    public BaseFragment initialFragment;

    public BaseFragment currentFragment;

    public int containerId;
    public FragmentActivity activity;


    public void init(FragmentActivity activity, BaseFragment initialFragment, int container) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
        this.containerId = container;
        this.initialFragment = initialFragment;
    }

    public boolean showInitialFragment() {
        boolean shouldShow = YouthModeManager.getInstance().isYouthOpen();
        if (shouldShow && this.initialFragment != null) {
            showFragment(this.initialFragment);
            return true;
        } else {
            return false;
        }
    }

    public void showFragment(BaseFragment fragment) {
        // Selecting the current fragment again starts no transaction and only calls its
        // onReselected.
        if (currentFragment != null && currentFragment == fragment) {
            currentFragment.onReselected();
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            if (!fragment.isAdded()) {
                // Adding under the class name lets findFragmentByTag find the fragment later;
                // setting userVisible lets its onResume report the page, since adding does not
                // call onHiddenChanged.
                transaction.add(containerId, fragment, fragment.getClass().getName());
                fragment.userVisible = true;
            } else {
                transaction.show(fragment);
            }
            // A fragment not yet attached has no activity and returns false, so its stored theme
            // is applied to this switcher's activity instead.
            if (!fragment.applyStatusBarTheme()) {
                ThemeMode themeMode = fragment.getStatusBarTheme();
                switch (themeMode) {
                    case DARK:
                        StatusBarUtil.setDarkMode(activity);
                        break;
                    case LIGHT:
                        StatusBarUtil.setLightMode(activity);
                        break;
                }
            }
        }
        if (currentFragment != null) {
            if (currentFragment instanceof HomeTabFragment) {
                ((HomeTabFragment) currentFragment).refreshTabs();
            }
            // A null fragment still hides the current one and leaves nothing current.
            transaction.hide(currentFragment);
        }
        currentFragment = fragment;
        // Commits even after the activity has saved its state, where commit would throw, at the
        // risk of the change being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public abstract void selectTab(int index);


    public void onTabReset() {

    }


    public BaseFragment findFragmentByTag(String name) {
        if (fragmentManager == null) {
            // Returns null when init has not run, when nothing carries the tag, or when the match
            // is not a BaseFragment.
            return null;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment instanceof BaseFragment)
            return (BaseFragment) fragment;
        return null;
    }


    public int getTabIndex() {
        return tabIndex;
    }


    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }
}
