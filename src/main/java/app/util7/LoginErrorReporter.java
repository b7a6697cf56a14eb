package app.util7;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects what went wrong during one login: the pages passed, the failed interfaces with their
 * codes and messages, the account tried and the way it was tried. {@link #report} records an error
 * and sends it as an error pingback.
 */
public final class LoginErrorReporter {

    private static final LoginErrorReporter INSTANCE = new LoginErrorReporter();

    private final List<String> rpageList = new ArrayList<>();
    private final List<String> urlList = new ArrayList<>();
    private final List<String> codeList = new ArrayList<>();
    private String currentPage = "";
    private String loginUsername = "";
    private String loginAction = "";
    private String errorMessage = "";
    private String lastCode = "";
    private String lastErrorInfo = "";

    private LoginErrorReporter() {
    }

    public static LoginErrorReporter getInstance() {
        return INSTANCE;
    }

    /** A new page of the login flow becomes the current one. */
    public synchronized void setCurrentPage(String rpage) {
        currentPage = rpage == null ? "" : rpage;
        rpageList.add(currentPage);
    }

    public synchronized String getCurrentPage() {
        return currentPage;
    }

    public synchronized void setAccount(String account) {
        loginUsername = account == null ? "" : account;
    }

    public void setPhone(String phone) {
        setAccount(phone);
    }

    public synchronized void setLoginAction(String action) {
        loginAction = action == null ? "" : action;
    }

    /** A step of the flow that is worth keeping with the errors. */
    public synchronized void record(String info) {
        lastErrorInfo = info;
    }

    /** Records a failed interface call: its code, message and the interface's name. */
    public synchronized void record(String code, String message, String api) {
        lastCode = code == null ? "" : code;
        errorMessage = message == null ? "" : message;
        lastErrorInfo = api + ":" + lastCode;
        codeList.add(lastCode);
        urlList.add(api);
    }

    /** Records the failure and sends it with the account's login way and the current page. */
    public void report(String code, String message, String api) {
        Map<String, String> params = new HashMap<>();
        synchronized (this) {
            record(code, message, api);
            params.put("ec", lastCode);
            params.put("emsg", errorMessage);
            params.put("api", api);
            if (!TextUtils.isEmpty(loginAction)) {
                params.put("loginAction", loginAction);
            }
        }
        PingbackSender.deliver(PingbackSender.T_ERROR, getCurrentPage(), null, null, params);
    }

    public void reportError(String code, String message, String api) {
        report(code, message, api);
    }

    public synchronized String getLoginUsername() {
        return loginUsername;
    }

    public synchronized String getRpageList() {
        return rpageList.toString();
    }

    public synchronized String getUrlList() {
        return urlList.toString();
    }

    public synchronized String getCodeList() {
        return codeList.toString();
    }

    public synchronized String getErrorMessage() {
        return errorMessage;
    }

    public synchronized String getLastCode() {
        return lastCode;
    }

    public synchronized String getLastErrorInfo() {
        return lastErrorInfo;
    }
}
