/*
 * Callback for a state code with enabled flag, and version changes.
 */
package app.version;

@Deprecated
public interface VersionListener
{
    void onStateChanged(int state, boolean enabled);

    void onVersionChanged(Version2 version);
}
