package app.recommend2;

import androidx.fragment.app.Fragment;

/**
 * A page of the home's tabs: told when its tab is chosen again while shown, and when it first
 * becomes visible (lazy loading).
 */
public interface BaseCashierFragment {

    void onReselected(Fragment currentFragment);

    default void onLazyLoad() {
    }
}
