package app.hometab;

import androidx.fragment.app.Fragment;

/**
 * A home tab page that wants to know when the selected tab changes: HomeTabFragment tells each
 * page that implements it which fragment and index are now selected.
 */
public interface TabSelectedListener {
    void onTabSelected(Fragment selected, int index);
}
