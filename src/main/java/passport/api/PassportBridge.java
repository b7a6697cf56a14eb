package passport.api;

import passport.action.UserAction;

/**
 * The host app's side of the passport SDK (PassportSession.getAccountService()): its client
 * config, its delegate for optional UI, and its region and login state.
 */
public interface PassportBridge {

    ClientConfig getClientConfig();

    /** Null when the host turns nothing off. */
    PassportDelegate getDelegate();

    boolean isTaiwanMode();

    boolean isTaiwan();

    boolean isLogin();

    interface ClientConfig {
        /** The operator (one-tap phone login) keys; null when the host has none. */
        UserAction getUserAction();
    }

    interface PassportDelegate {
        boolean isReLoginGuideEnabled();

        boolean isAdSwitchEnabled();
    }
}
