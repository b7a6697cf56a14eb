package contract;

import android.view.View;

/**
 * The pay pages' contract between a page and its presenter: AuthNamePresenter.
 */
public interface AuthNamePresenter {
    View.OnClickListener getClickListener();
}
