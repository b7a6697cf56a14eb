package contract;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import paymentui.PageTitleInfo;

/**
 * The pay pages' contract between a page and its presenter: PayPwdPresenter. The defaults answer
 * the password page's names for it (SetPayPwdFragment).
 */
public interface PayPwdPresenter extends PageTitleInfo {
    void bindKeyboard(LinearLayout keypadLayout, EditText editText);

    View.OnClickListener getOnClickListener();

    boolean isActive();

    void clearData();

    @Override
    default View.OnClickListener getClickListener() {
        return getOnClickListener();
    }

    default void attachKeyboard(LinearLayout keypadLayout, EditText editText) {
        bindKeyboard(keypadLayout, editText);
    }

    default boolean checkInputValid() {
        return isActive();
    }

    /** Back on the second entry starts the entry over. */
    default void resetInput() {
        clearData();
    }
}
