package localdata;

import java.util.ArrayList;
import java.util.List;

/**
 * The passport's locally kept data: the helper-app auth statuses that ZalvofenActivity notes after
 * an authorized login. AuthChecker flushes them after its first init and on each refresh.
 */
public class LocalDataManager {

    /** One noted auth: the login cookie, the login type and the status. */
    public static class AuthStatus {
        public final String cookie;
        public final int loginType;
        public final int status;

        public AuthStatus(String cookie, int loginType, int status) {
            this.cookie = cookie;
            this.loginType = loginType;
            this.status = status;
        }
    }

    private static final List<AuthStatus> authStatuses = new ArrayList<>();

    public static synchronized void saveAuthStatus(String cookie, int loginType, int status) {
        authStatuses.add(new AuthStatus(cookie, loginType, status));
    }

    /** Drops what is kept. */
    public static synchronized void flushCache() {
        authStatuses.clear();
    }
}
