package app.recommend2;

import androidx.fragment.app.Fragment;

/**
 * A page that hosts child fragments of its own and is told when one is attached
 * (RecommendTabFragment is one and hands the call on to its current page when that is one too).
 */
public interface ChildHostFragment {

    void onChildFragmentAttached(Fragment child);
}
