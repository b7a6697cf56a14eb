package passport.api;

/**
 * The host's debug log for the passport SDK, handed in through PassportConfig and kept by
 * ServiceLocator; nothing is logged through it unless the host sets one.
 */
public interface DebugLogger {
}
