package app.util7;

import app.core.ServiceLocator;
import passport.api.PassportBridge;

/** What runs once a sign-in succeeded inside the passport pages. */
public class LoginUtils {

    /** Logs the success under the caller's tag and tells the host's login listener, if any. */
    public static void onLoginSuccess(String tag) {
        LogUtil2.log(tag, "onLoginSuccess");
        PassportBridge bridge = ServiceLocator.getInstance().getPassportBridge();
        if (bridge != null && bridge.getLoginListener() != null) {
            bridge.getLoginListener().onLoginSuccess();
        }
    }
}
