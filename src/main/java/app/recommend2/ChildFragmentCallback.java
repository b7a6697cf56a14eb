package app.recommend2;

import androidx.fragment.app.Fragment;

/**
 * A tab page that hosts child pages: told which child page became the selected one.
 */
public interface ChildFragmentCallback {

    void onChildFragmentSelected(Fragment fragment);
}
