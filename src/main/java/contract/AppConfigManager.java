package contract;

import android.view.View;

import paycontract.VerifyTelPresenter;

/**
 * The pay pages' contract between a page and its presenter: AppConfigManager. The defaults answer
 * the bound-phone page's names for it (VerifyTelPresenter).
 */
public interface AppConfigManager extends VerifyTelPresenter {
    View.OnClickListener getOnClickListener();

    boolean isActive();

    @Override
    default View.OnClickListener getClickListener() {
        return getOnClickListener();
    }

    @Override
    default boolean checkValid() {
        return isActive();
    }
}
