package passport.api;

import app2.PassportSession;

/**
 * Short entry to the host's passport side for the lite pages: the PassportBridge the host
 * registered.
 */
public final class PL {

    public static PassportBridge client() {
        return PassportSession.getClient();
    }

    private PL() {
    }
}
