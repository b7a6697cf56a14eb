package app.webutil;

/** The prefix of the legacy JS bridge's action names (such as SHOW_MENU) that app.webplugin.PluginRegistry holds. */
public final class ActionPrefix {

    private ActionPrefix() {
    }

    public static String getPrefix() {
        return "JSBRIDGE_";
    }
}
