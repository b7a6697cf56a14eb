package app.recommend2;

import androidx.fragment.app.Fragment;

import app.hometab.TabSelectedListener;

/**
 * A page that hosts child fragments of its own and is told when one is attached
 * (RecommendTabFragment is one and hands the call on to its current page when that is one too),
 * and, as a home tab, which tab fragment and index are selected (HomeTabFragment's onTabSelected).
 */
public interface ChildHostFragment extends TabSelectedListener {

    void onChildFragmentAttached(Fragment child);

    void onChildFragmentSelected(Fragment child, int index);

    @Override
    default void onTabSelected(Fragment selected, int index) {
        onChildFragmentSelected(selected, index);
    }
}
