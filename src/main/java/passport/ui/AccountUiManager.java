/*
 * Forwards every AccountUiCallback method to a static delegate that the host installs, so account
 * screens can call one shared object whether or not a host implementation exists yet. With no
 * delegate, the void methods do nothing and the boolean queries return false. A few extra methods
 * map account events onto existing callbacks by calling those methods, so they follow the same
 * null handling. getInstance returns a shared instance, though the public constructor allows
 * others, which all behave the same because the delegate is static.
 */
package passport.ui;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import app.api.ActionCallback2;
import app.api.ExtendedActionCallback;
import app.callback4.HttpCallback;

public class AccountUiManager implements AccountUiCallback {
    /**
     * Public and static, so every AccountUiManager shares it and it can be swapped at any time. It
     * should be set before account screens query it, because queries made while it is null return
     * false.
     */
    public static AccountUiCallback delegate;

    @Override
    public boolean isAccountEnabled() {
        // Falls back to false, so a missing delegate reads as disabled.
        if (delegate != null) {
            return delegate.isAccountEnabled();
        }
        return false;
    }

    @Override
    public void openLiteAccountPage(LiteAccountActivity activity) {
        if (delegate != null) {
            delegate.openLiteAccountPage(activity);
        }
    }

    @Override
    public void closeLiteAccountPage(LiteAccountActivity activity) {
        if (delegate != null) {
            delegate.closeLiteAccountPage(activity);
        }
    }

    @Override
    public void handleLoginResult(String extra, ActionCallback2 callback) {
        if (delegate != null) {
            delegate.handleLoginResult(extra, callback);
        }
    }

    @Override
    public void showPuiPage(PUIPageActivity activity) {
        if (delegate != null) {
            delegate.showPuiPage(activity);
        }
    }

    @Override
    public void openPuiPage(PUIPageActivity activity, String phone, String code) {
        if (delegate != null) {
            delegate.openPuiPage(activity, phone, code);
        }
    }

    @Override
    public void finishLiteAccount(LiteAccountActivity activity) {
        if (delegate != null) {
            delegate.finishLiteAccount(activity);
        }
    }

    @Override
    public void setAutoLogin(boolean autoLogin) {
        if (delegate != null) {
            delegate.setAutoLogin(autoLogin);
        }
    }

    @Override
    public boolean handlePbError(PBActivity activity, int code, String msg) {
        if (delegate != null) {
            return delegate.handlePbError(activity, code, msg);
        }
        return false;
    }

    @Override
    public void showAccountDialog(AccountBaseActivity activity, String message, String bottomText) {
        if (delegate != null) {
            delegate.showAccountDialog(activity, message, bottomText);
        }
    }

    @Override
    public boolean isPhoneAccountLogin() {
        if (delegate != null) {
            return delegate.isPhoneAccountLogin();
        }
        return false;
    }

    @Override
    public boolean isSmsLoginEnabled() {
        if (delegate != null) {
            return delegate.isSmsLoginEnabled();
        }
        return false;
    }

    @Override
    public void startVerifyFlow(boolean thirdLogin, String phone, String type, String scene, ExtendedActionCallback callback) {
        if (delegate != null) {
            delegate.startVerifyFlow(thirdLogin, phone, type, scene, callback);
        }
    }

    @Override
    public void requestUserInfo(String account, String from, String token, HttpCallback<JSONObject> callback) {
        if (delegate != null) {
            delegate.requestUserInfo(account, from, token, callback);
        }
    }

    @Override
    public void showLiteGuide(LiteAccountActivity activity) {
        if (delegate != null) {
            delegate.showLiteGuide(activity);
        }
    }

    @Override
    public void hideLiteGuide(LiteAccountActivity activity) {
        if (delegate != null) {
            delegate.hideLiteGuide(activity);
        }
    }

    @Override
    public boolean isPhoneLogin() {
        if (delegate != null) {
            return delegate.isPhoneLogin();
        }
        return false;
    }

    @Override
    public void submitFeedback(int type, String phone, String authCookie, String content, HttpCallback<Void> callback) {
        if (delegate != null) {
            delegate.submitFeedback(type, phone, authCookie, content, callback);
        }
    }

    @Override
    public void showPbDialog(PBActivity activity, String title, String content, String positive, String negative) {
        if (delegate != null) {
            delegate.showPbDialog(activity, title, content, positive, negative);
        }
    }

    @Override
    public void requestBindPhone(String phone, String content, String gt, HttpCallback<JSONObject> callback) {
        if (delegate != null) {
            delegate.requestBindPhone(phone, content, gt, callback);
        }
    }

    /** The safety inspection of a bind: the host sets this device as the account's main device. */
    public void sendInspectRequest(String qyAppCookie, ActionCallback2 callback) {
        // Passes the cookie as the extra argument of handleLoginResult, so the delegate's
        // login-result handling receives it together with the callback.
        handleLoginResult(qyAppCookie, callback);
    }

    /** After the inspection passes: the host's "main device set" dialog, then the phone page. */
    public void onInspectSuccess(AccountBaseActivity activity, String phone, String areaCode) {
        // Reuses showAccountDialog with phone as the message and areaCode as the bottom text.
        showAccountDialog(activity, phone, areaCode);
    }

    /** A lite login that ended well (LoginFlow action 34): the host's route after a switch. */
    public void onLiteSuccess(LiteAccountActivity activity) {
        // Routed to showLiteGuide; nothing else happens here.
        showLiteGuide(activity);
    }

    /** A lite login that did not end well (LoginFlow action 63): the host's edit-info route. */
    public void onLiteFailed(LiteAccountActivity activity) {
        // Routed to hideLiteGuide.
        hideLiteGuide(activity);
    }

    /** Whether the account is verified by its bound phone (the modify-password entry). */
    public boolean isVerified() {
        // Gives the same answer as isPhoneLogin, so it is false when no delegate is set.
        return isPhoneLogin();
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, normally through getInstance. The field is
         * public and non-final, so other code can replace the shared instance.
         */
        public static AccountUiManager INSTANCE = new AccountUiManager();

        public static AccountUiManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Public, so instances can also be created directly; they behave like the shared one because
     * the delegate is static.
     */
    public AccountUiManager() {
    }

    public static AccountUiManager getInstance() {
        return InstanceHolder.getInstance();
    }
}
