package app.config;

/**
 * The web views' cloud-controlled settings: the JSON of the cloud switches and the url-parameter
 * mode list. Empty until a cloud config gives them, so the web views use their defaults.
 */
public class WebViewConfig {

    public static String cloudControlValue = "";
    public static String autoUrlParamsModeConfig = "";

    public static String getCloudControlValue() {
        return cloudControlValue;
    }

    public static String getAutoUrlParamsModeConfig() {
        return autoUrlParamsModeConfig;
    }
}
