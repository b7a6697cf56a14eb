package contract;

import android.view.View;

/**
 * The pay pages' contract between a page and its presenter: IdentityPresenter.
 */
public interface IdentityPresenter {
    View.OnClickListener getOnClickListener();

    boolean isActive();
}
