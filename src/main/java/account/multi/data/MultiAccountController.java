/*
 * Maps each MultiAccountActions call onto PassportSession or LoginApi, and keeps no state of its
 * own apart from a listener wrapped in a SoftListener. The LoginApi calls behind closeAccountList
 * and sendSmsVerify are given that wrapper. Their results therefore reach the
 * AccountSwitchListener only while it is still softly reachable.
 */
package account.multi.data;

import java.lang.ref.SoftReference;

import app.api.ActionCallback2;
import app.callback4.HttpCallback;

import app2.PassportSession;

import login.LoginApi;

/**
 * Sends each action to PassportSession or LoginApi. Only the constructor that takes a listener sets
 * listener, so an instance built with no arguments hands LoginApi a null listener from
 * closeAccountList and sendSmsVerify.
 */
public class MultiAccountController implements MultiAccountActions {
    public MultiAccountController() {
    }

    public MultiAccountController(AccountSwitchListener switchListener) {
        this.listener = new SoftListener(switchListener);
    }

    /**
     * Forwards both callbacks to the wrapped listener; once the reference has been cleared, calls
     * are dropped without notice.
     */
    public static class SoftListener implements MultiAccountListener {
        public SoftReference<AccountSwitchListener> listenerRef;

        public SoftListener(AccountSwitchListener listener) {
            listenerRef = new SoftReference<>(listener);
        }

        @Override
        public void onSwitchSuccess(String token, String userName, String mobile) {
            if (listenerRef.get() != null) {
                listenerRef.get().onSwitchSuccess(token, userName, mobile);
            }
        }

        @Override
        public void onAccountsLoaded(MultiAccountResult result) {
            if (listenerRef.get() != null) {
                listenerRef.get().onAccountsLoaded(result);
            }
        }
    }

    public SoftListener listener;

    @Override
    public void switchAccount(String token, ActionCallback2 callback) {
        // The current session is logged out first; verifyAccount then runs with the target token
        // and reports through the callback.
        PassportSession.logoutWithCode(2);
        PassportSession.verifyAccount(token, callback);
    }

    @Override
    public void fetchAccountList(String scene, String code, String acode, String phone, HttpCallback callback) {
        LoginApi.getInstance().verifyLogin2(scene, code, acode, phone, callback);
    }

    @Override
    public void clearNoRemind() {
        LoginApi.getInstance().requestDisableTip();
    }

    @Override
    public void closeAccountList() {
        // Results come back through the wrapper listener, not through a callback argument.
        LoginApi.getInstance().checkMultiAccount(listener);
    }

    @Override
    public void sendSmsVerify(String token) {
        LoginApi.getInstance().switchAccount2(token, listener);
    }
}
