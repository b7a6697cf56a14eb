package passport.api;

/**
 * Hears the passport session: it starts (a user signs in), pauses and resumes with the app, and
 * ends when the user signs out.
 */
public interface SessionListener {

    void onSessionStart();

    void onSessionPause();

    void onSessionResume();

    void onLogout();
}
