package passport;

import android.content.Context;

import app2.PassportSession;
import passport.api.PassportBridge;

/**
 * The passport SDK's module as the verify pages reach it: the app context, and the host's client
 * (the bridge that PassportSession holds).
 */
public class PassportModule {

    private static final PassportModule INSTANCE = new PassportModule();

    public static PassportModule getInstance() {
        return INSTANCE;
    }

    public static Context getAppContext() {
        return PassportSession.getAppContext();
    }

    public PassportBridge getClient() {
        return PassportSession.getClient();
    }
}
