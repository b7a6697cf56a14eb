package contract;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import paymentui.PageTitleInfo;

/**
 * What the bank card pay page (BankCardPayFragment) needs from its presenter: the listener of its
 * buttons, the pay password's keyboard, the SMS code of a second card check, and the payment.
 */
public interface PayCardPresenter extends PageTitleInfo {
    void initKeyboard(LinearLayout keyboardLayout, EditText pwdEdit);

    void showKeyboard(LinearLayout keyboardLayout);

    void setFromPlus(boolean fromPlus);

    void onPwdLocked();

    void onViewResume();

    void pay();

    void sendSmsCode(TextView codeSendView);
}
