package recommend;

import androidx.fragment.app.Fragment;

/**
 * A home tab page that can bring its list back to the top.
 */
public interface RecommendCallback {

    void scrollToTop(Fragment fragment);
}
