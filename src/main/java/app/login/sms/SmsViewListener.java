/*
 * Callbacks by which SmsCodeViewHolder reports focus, completion, resend clicks and input changes.
 */
package app.login.sms;

import android.view.View;

public interface SmsViewListener{

    abstract void onFocusRequested(View currentInput);

    abstract void onCodeComplete();

    abstract void onResendClicked();

    abstract void onInputChanged();

}
