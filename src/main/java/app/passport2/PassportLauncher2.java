package app.passport2;

import app2.PassportSession;

/**
 * The passport entry that PassportLauncher builds on: PassportSession's set-up, and the request
 * factory of PassportApi2, registered with the session's services on first use.
 */
public class PassportLauncher2 extends PassportSession {

    public static PassportApi2 getPassportApi2() {
        PassportApi2 api = getService(PassportApi2.class);
        if (api == null) {
            registerService(PassportApi2.class);
            api = getService(PassportApi2.class);
        }
        return api;
    }
}
