/*
 * Shared static instance holding one mutable ConfigCallback slot, returned by getInstance.
 */
package app.config7;

public class ConfigHolder {
    public static ConfigHolder INSTANCE = new ConfigHolder();

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public ConfigCallback callback;
}
