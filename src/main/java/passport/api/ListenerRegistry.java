package passport.api;

/**
 * Where a session listener signs up: the login flow calls each one that is registered when the
 * session starts or ends.
 */
public class ListenerRegistry {

    public static void register(SessionListener listener) {
        activity.PassportSession.getInstance().addCallback(listener);
    }
}
