package contract;

import android.view.View;

/**
 * The pay pages' contract between a page and its presenter: AppConfigManager.
 */
public interface AppConfigManager {
    View.OnClickListener getOnClickListener();

    boolean isActive();
}
