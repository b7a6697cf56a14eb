package recommend;

import androidx.fragment.app.Fragment;

import app.recommend2.ChildFragmentCallback;

/**
 * A page inside the home tabs that is told when it is shown. The tab host tells its pages through
 * ChildFragmentCallback.onChildFragmentSelected, which is the same call.
 */
public interface FragmentShownListener extends ChildFragmentCallback {

    void onFragmentShown(Fragment fragment);

    @Override
    default void onChildFragmentSelected(Fragment fragment) {
        onFragmentShown(fragment);
    }
}
