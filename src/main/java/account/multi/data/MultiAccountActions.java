package account.multi.data;

import app.api.ActionCallback2;
import app.callback4.HttpCallback;

/**
 * Account-switch operations the multi-account dialogs call; MultiAccountController is the
 * implementation used here.
 */
public interface MultiAccountActions {

    void switchAccount(String token, ActionCallback2 callback);

    void fetchAccountList(String scene, String code, String acode, String phone, HttpCallback callback);

    void clearNoRemind();

    void closeAccountList();

    /** Loads this device's signed-in accounts for the listener (PBActivity after a sign-in). */
    default void checkMultiAccount() {
        closeAccountList();
    }

    void sendSmsVerify(String token);

}
