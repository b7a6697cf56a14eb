package passport.login;

import app2.PassportSession;
import passport.action.UserAction;
import passport.api.PassportBridge;

/**
 * The app's side of the passport SDK: no operator keys for one-tap login, no delegate (the
 * re-login guide and the ad entry stay on), the mainland region.
 */
public class PassportUiHandler implements PassportBridge {

    @Override
    public ClientConfig getClientConfig() {
        return new ClientConfig() {
            @Override
            public UserAction getUserAction() {
                return null;
            }
        };
    }

    @Override
    public PassportDelegate getDelegate() {
        return null;
    }

    @Override
    public boolean isTaiwanMode() {
        return false;
    }

    @Override
    public boolean isTaiwan() {
        return false;
    }

    @Override
    public boolean isLogin() {
        return PassportSession.isLoggedIn();
    }
}
