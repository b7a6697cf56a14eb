/*
 * Static facade over one process-wide InfoProvider. Each getter copies the provider field into a
 * local once, so the null check and the delegated call use the same reference even if setProvider
 * runs in between. While no provider is set, every string getter and signWithParams return an
 * empty string, except getVersion, which returns "1.0.0". Passing null to setProvider brings the
 * defaults back.
 */
package passport.fingerprint;

import java.util.Map;

/**
 * Static access to business information; every value falls back to a default
 * while no {@link InfoProvider} is installed.
 */
public class InfoHolder {

    /**
     * Public and not volatile, so it can be assigned directly as well as through setProvider, and
     * a new value may not be seen at once by other threads.
     */
    public static InfoProvider provider;

    public static String getAppId() {
        InfoProvider current = provider;
        return current != null ? current.getAppId() : "";
    }

    public static String getBizId() {
        InfoProvider current = provider;
        return current != null ? current.getBizId() : "";
    }

    public static String getSessionToken() {
        InfoProvider current = provider;
        return current != null ? current.getSessionToken() : "";
    }

    public static String getChannel() {
        InfoProvider current = provider;
        return current != null ? current.getChannel() : "";
    }

    public static String getDeviceModel() {
        InfoProvider current = provider;
        return current != null ? current.getDeviceModel() : "";
    }

    public static String getOsVersion() {
        InfoProvider current = provider;
        return current != null ? current.getOsVersion() : "";
    }

    public static String signWithParams(Map<String, String> map, String str) {
        InfoProvider current = provider;
        return current != null ? current.signWithParams(map, str) : "";
    }

    public static String getUserAgent() {
        InfoProvider current = provider;
        return current != null ? current.getUserAgent() : "";
    }

    public static String getVersion() {
        InfoProvider current = provider;
        return current != null ? current.getVersion() : "1.0.0";
    }

    public static void setProvider(InfoProvider infoProvider) {
        provider = infoProvider;
    }

}
