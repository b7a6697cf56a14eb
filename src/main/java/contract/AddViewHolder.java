package contract;

import android.view.View;

/**
 * The pay pages' contract between a page and its presenter: AddViewHolder.
 */
public interface AddViewHolder {
    View.OnClickListener getClickListener();
}
