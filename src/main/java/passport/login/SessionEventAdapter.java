package passport.login;

import passport.api.SessionListener;

/**
 * The session listener that PassportInit hands to the SDK: it hears every event and does
 * nothing; the app's own reactions sign up through LoginApi.registerLegacyCallback.
 */
public class SessionEventAdapter implements SessionListener {

    @Override
    public void onSessionStart() {
    }

    @Override
    public void onSessionPause() {
    }

    @Override
    public void onSessionResume() {
    }

    @Override
    public void onLogout() {
    }
}
