package passport.api;

/**
 * The host's router for the passport SDK, handed in through PassportConfig and kept by
 * ServiceLocator (PassportSession.getAccountApi()); null unless the host sets one.
 */
public interface RouteHandler {
}
