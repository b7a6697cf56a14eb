package app.core;

import android.app.Activity;

import passport.api.PassportBridge;

/**
 * The host's passport modules as the account pages reach them (SetPasswordPage): its client config
 * and what runs once a phone number registered a new account.
 */
public class PassportModules {

    /** What the host does once a new account is registered (the user is signed in with it). */
    public interface RegisterHandler {
        void onRegisterSuccess(Activity activity);
    }

    /** The registration signs the user in, so the host is told as for a sign-in. */
    private static final RegisterHandler LOGIN_LISTENER_HANDLER = new RegisterHandler() {
        @Override
        public void onRegisterSuccess(Activity activity) {
            PassportBridge bridge = ServiceLocator.getInstance().getPassportBridge();
            if (bridge != null && bridge.getLoginListener() != null) {
                bridge.getLoginListener().onLoginSuccess();
            }
        }
    };

    public static PassportBridge.ClientConfig getClientConfig() {
        return ServiceLocator.getInstance().getPassportBridge().getClientConfig();
    }

    public static RegisterHandler getRegisterHandler() {
        return LOGIN_LISTENER_HANDLER;
    }
}
