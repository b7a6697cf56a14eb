/*
 * Declares the account UI operations a host provides to the passport screens: yes/no queries about
 * login state and features, page and guide actions on the lite, PUI and PB activities, dialogs,
 * and network requests. AccountUiManager implements it by forwarding each call to a static
 * delegate of this same type.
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

public interface AccountUiCallback {
    boolean isAccountEnabled();

    void openLiteAccountPage(LiteAccountActivity activity);
    void closeLiteAccountPage(LiteAccountActivity activity);

    /**
     * Declared void, so any outcome reaches the caller only through callback.
     */
    void handleLoginResult(String extra, ActionCallback2 callback);

    void showPuiPage(PUIPageActivity activity);

    void openPuiPage(PUIPageActivity activity, String phone, String code);

    void finishLiteAccount(LiteAccountActivity activity);

    void setAutoLogin(boolean autoLogin);

    boolean handlePbError(PBActivity activity, int code, String msg);

    void showAccountDialog(AccountBaseActivity activity, String message, String bottomText);

    boolean isPhoneAccountLogin();

    boolean isSmsLoginEnabled();

    void startVerifyFlow(boolean thirdLogin, String phone, String type, String scene, ExtendedActionCallback callback);


    /**
     * Answers arrive through the HttpCallback, typed as JSONObject here and as Void for
     * submitFeedback.
     */
    void requestUserInfo(String account, String from, String token, HttpCallback<JSONObject> callback);

    void showLiteGuide(LiteAccountActivity activity);

    void hideLiteGuide(LiteAccountActivity activity);

    boolean isPhoneLogin();

    void submitFeedback(int type, String phone, String authCookie, String content, HttpCallback<Void> callback);

    void showPbDialog(PBActivity activity, String title, String content, String positive, String negative);

    void requestBindPhone(String phone, String content, String gt, HttpCallback<JSONObject> callback);

}
