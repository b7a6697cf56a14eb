package recommend;

import androidx.fragment.app.Fragment;

/**
 * A page of a tab host that is told when its tab is tapped again while shown (MyFollowersFragment
 * scrolls back to its top).
 */
public interface ViewFinder {

    void onTabReselected(Fragment fragment);
}
