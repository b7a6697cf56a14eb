package app.recommend2;

import androidx.fragment.app.Fragment;

/**
 * A home tab whose recommend list is refreshed for the fragment now shown when the tab is opened
 * again (MainActivity2.handleIntentTab).
 */
public interface RecommendFragment {

    void notifyCurrentFragment(Fragment currentFragment);

    default void refreshRecommend(Fragment currentFragment) {
        notifyCurrentFragment(currentFragment);
    }
}
