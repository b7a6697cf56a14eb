package pager;

import androidx.fragment.app.Fragment;

/**
 * A page of a fragment pager that hears which page is selected and when a page is attached.
 */
public interface FragmentPageListener {

    void onPageSelected(Fragment fragment, int index);

    void onFragmentAttached(Fragment fragment);
}
