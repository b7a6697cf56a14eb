package app.prefs2;

/** Reads int and string preferences. */
public interface PrefsReader {

    /**
     * Each read takes its own fallback, so the default is chosen per call rather than per key.
     */
    int getInt(String key, int defaultValue);

    String getString(String key, String defaultValue);
}
