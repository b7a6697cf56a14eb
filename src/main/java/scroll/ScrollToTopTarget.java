package scroll;

import androidx.fragment.app.Fragment;

/**
 * A page whose list its tab can send back to the top (a second tap on the selected tab).
 */
public interface ScrollToTopTarget {

    void onScrollToTop(Fragment fragment);
}
