package login;

/** Told each time a login succeeds (the passport module's listener, action 2202). */
public interface LoginSuccessListener {
    void onLoginSuccess();
}
