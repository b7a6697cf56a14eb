package event;

/**
 * The passport's session change as an event for the module bus (LoginManager sends it when the
 * bus carries business events): 1 signed in, 2 signed out, 3 the session paused.
 */
public class LoginEvent {
    public final int action;

    public LoginEvent(int action) {
        this.action = action;
    }
}
