/*
 * Maps each business type to the fixed code string sent as the p2 parameter of quit pingback URLs.
 * A type without a case gets an empty string, and a null type throws NullPointerException from the
 * switch.
 */
package app.pingback2;

import app.config.BusinessType;

public class PluginCodeMapper {

    public static String getPluginCode(BusinessType type) {
        String pluginCode = "";
        switch (type) {
            case SHOW:
                pluginCode = "1016";
                break;
            case MALL:
                pluginCode = "6000";
                break;
            case APPSTORE:
                pluginCode = "8003";
                break;
            case GAMECENTER:
                pluginCode = "8005";
                break;
            case COMICS:
                pluginCode = "9008";
                break;
            case READER:
                pluginCode = "6500";
                break;
            case MOVIETICKET:
                pluginCode = "6600";
                break;
            default:
                break;
        }
        return pluginCode;
    }
}
