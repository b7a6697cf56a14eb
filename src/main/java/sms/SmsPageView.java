package sms;

import app.login.sms.CountdownHandler;
import app.pagestack.BaseAccountPage;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * The SMS verify page that PhoneActionPresenter drives: the up-SMS page, the verify-code page and
 * the direct up-SMS activity. The pages name some members differently from the presenter; each
 * such group is one member under several names, and the defaults hand each name on to the others,
 * so a page implements one name of a group and every caller reaches it.
 */
public interface SmsPageView {

    PUIPageActivity getPageActivity();

    default PUIPageActivity getHostActivity() {
        return getPageActivity();
    }

    /** The page itself, handed to the finger login and slide verification flows. */
    default BaseAccountPage getPage() {
        return getPageStack();
    }

    default BaseAccountPage getPageStack() {
        return getPage();
    }

    /** The id of the trusted device that the page deletes (its key_to_delete_id extra). */
    default String getHostPage() {
        return getKeyToDeleteId();
    }

    default BaseAccountPage getInspectPage() {
        return getPage();
    }

    String getAreaCode();

    String getPhoneNumber();

    default String getHiddenPhoneNum() {
        return getHiddenPhone();
    }

    default String getHiddenPhone() {
        return getHiddenPhoneNum();
    }

    /** The token of the verification that the SMS code request and the login carry. */
    default String getVerifyCode() {
        return getCheckResult();
    }

    default String getCheckResult() {
        return getVerifyCode();
    }

    default String getAuthToken() {
        return getVerifyCode();
    }

    default String getKeyToDeleteId() {
        return getDeleteId();
    }

    default String getDeleteId() {
        return getKeyToDeleteId();
    }

    int getPageAction();

    CountdownHandler getCountdownHandler();

    String getRpage();

    default String getCurrentRpage() {
        return getRpage();
    }

    default String getPingbackPage() {
        return getRpage();
    }

    /** The verify-code page has no email. */
    default String getEmail() {
        return "";
    }

    /** The page's layout when it names one by this member; 0 otherwise. */
    default int getContentLayoutId() {
        return 0;
    }

    default boolean isPageAdded() {
        return isAlive();
    }

    default boolean isAlive() {
        return isPageAdded();
    }

    default boolean isPageActive() {
        return isPageAdded();
    }

    default boolean isInspectFlow() {
        return isInspect();
    }

    default boolean isInspect() {
        return isInspectFlag();
    }

    default boolean isInspectFlag() {
        return isInspectFlow();
    }

    boolean isFromSecondInspect();

    default boolean isSecondInspect() {
        return isFromSecondInspect();
    }

    /** Whether the phone of the master device is being changed. */
    default boolean isMdeviceChangePhone() {
        return isDeviceChangePhone();
    }

    default boolean isDeviceChangePhone() {
        return isMdeviceChangePhone();
    }

    default boolean isRegisterFlow() {
        return isMdeviceChangePhone();
    }

    default void showLoadingBar(String message) {
        showLoading(message);
    }

    default void showLoading(String message) {
        showLoadingBar(message);
    }

    default void showLoadingText(String message) {
        showLoadingBar(message);
    }

    void dismissLoadingBar();

    void onLoginSuccess();

    /** Told when a request of the presenter ends, whatever its outcome. */
    default void onPageActionFinished() {
    }

    default void onRequestFinished() {
        onPageActionFinished();
    }
}
