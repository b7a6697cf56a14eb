package app.version;

/**
 * Both methods ignore their arguments and never call the listener.
 */
public final class VersionNotifier
{
    // No-op default for VersionListener.onStateChanged.
    public static void notifyState(final VersionListener versionListener, final int state, final boolean enabled) {
    }

    // No-op default for VersionListener.onVersionChanged.
    public static void notifyVersion(final VersionListener versionListener, final Version2 version2) {
    }
}
