package app.net2;

import android.net.Uri;

import api.params.ApiParamsSource;

/**
 * The app server's addresses for production or test mode. Every address lies on the host that the
 * setting {@link #SERVER_SETTING} (a system property) names, this machine unless set otherwise.
 */
public class AppConfig implements ApiParamsSource {
    public static final String SERVER_SETTING = "melmetor.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    public static volatile boolean testMode;
    public static final AppConfig instance = new AppConfig();

    /**
     * One environment's addresses.
     */
    public static class EnvConfig {
        public String baseUrl;
        public String domain;
        public String cardUrl;
        public String qosUrl;
        public String mqttIp;
        public String ipDispatchHost;
    }

    public static class UrlConfig {
        public String userPageUrl;
        public String servicePageUrl;
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static boolean isTestMode2() {
        return testMode;
    }

    public static String server() {
        String server = System.getProperty(SERVER_SETTING, DEFAULT_SERVER);
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /**
     * Test mode keeps its pages and calls under /test on the same host.
     */
    public EnvConfig currentConfig() {
        String base = server() + (testMode ? "/test" : "");
        EnvConfig config = new EnvConfig();
        config.baseUrl = base + "/";
        config.domain = Uri.parse(base).getHost();
        config.cardUrl = base + "/card";
        config.qosUrl = base + "/qos/";
        config.mqttIp = config.domain;
        config.ipDispatchHost = base + "/dispatch";
        return config;
    }

    public UrlConfig getUrlConfig() {
        String base = server() + (testMode ? "/test" : "");
        UrlConfig config = new UrlConfig();
        config.userPageUrl = base + "/h5/user?user_id=";
        config.servicePageUrl = base + "/h5/service";
        return config;
    }

    public boolean isProduction() {
        return !testMode;
    }

    @Override
    public boolean isTestMode() {
        return testMode;
    }

    public String getBaseUrl() {
        return currentConfig().baseUrl;
    }

    /**
     * The API's base URL, which the Retrofit services are built on.
     */
    @Override
    public String getDeviceKey() {
        return currentConfig().baseUrl;
    }

    /**
     * The base URL of the quality (qos) reports.
     */
    @Override
    public String getSession() {
        return currentConfig().qosUrl;
    }

    @Override
    public String getAppVersion() {
        return "1.0.0";
    }

    /**
     * The user is known to the auth params, not here.
     */
    @Override
    public String getUserId() {
        return null;
    }

    /**
     * The app key that every signed request carries.
     */
    public String getShowType() {
        return "melmetor";
    }

    /**
     * The secret that ends a request's signature text; this app's server takes it empty.
     */
    public String getSignKey() {
        return "";
    }
}
