/*
 * No-argument callback that VerifyPhoneEntranceUI gives its presenter to run when a step ends.
 */
package app.account.phonebind;

public interface OnCompleteListener {
    void onComplete();
}
