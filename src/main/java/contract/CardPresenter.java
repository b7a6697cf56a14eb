package contract;

import android.view.View;

/**
 * The pay pages' contract between a page and its presenter: CardPresenter.
 */
public interface CardPresenter {
    View.OnClickListener getClickListener();

    void getData();
}
