package contract;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The pay pages' contract between a page and its presenter: PayPwdPresenter.
 */
public interface PayPwdPresenter {
    void bindKeyboard(LinearLayout keypadLayout, EditText editText);

    View.OnClickListener getOnClickListener();

    boolean isActive();

    void clearData();
}
