/*
 * Holds the traffic module's process-wide settings and runs its startup. TrafficConfig is a plain
 * settings holder with chainable setters for a few of its fields. getConfig, setConfig,
 * setCallback and getCallback share one config and one callback through static fields. initialize
 * stores the context and gateway in OperatorSettings, switches logging, and requests domain and
 * init configuration when UserIdUtil allows it. It then queues a SIM refresh with a flow start and
 * a delayed user-id report on ThreadUtils2, and finally marks the module initialized.
 */
package traffic;

import android.content.Context;

import java.util.Map;

import app.stats4.Logger2;
import app.util7.ThreadUtils2;
import app.stats4.SimInfo;
import app.stats4.StatsReporter;
import app.stats4.UserIdUtil;
import app.config8.OperatorSettings;
import app.zalteria.DomainSettings;
import app.zalteria.TrafficInitConfig;
import flow.FlowManager;
import trafficlog.TrafficLogger;

public class TrafficManager {

    /**
     * Every string field defaults to empty rather than null, except region, which starts as "cn".
     * extras starts null.
     */
    public static class TrafficConfig {

        public String region = "cn";
        public String userId = "";
        public String channel = "";
        public String platform = "";
        public String version = "";
        public String appKey = "";
        public String osVersion = "";
        public String ua = "";
        public String deviceModel = "";
        public String appId = "";
        public String appVersion = "";
        public String brand = "";
        public String model = "";
        public String regionCode = "";
        public String sdkVersion = "";
        public String osName = "";
        public String networkType = "";
        public String packageName = "";
        public String appName = "";
        /**
         * Null until assigned directly, since no setter touches it. getHeaders returns this same
         * map.
         */
        public Map<String, String> extras = null;
        public String url = "";
        public String token = "";
        public String sessionId = "";
        public String language = "";
        public String timezone = "";
        public String carrier = "";
        public String manufacturer = "";
        public String serial = "";
        public String os = "";

        /**
         * The getters return the fields as stored, with no defaults applied beyond the field
         * initializers.
         */
        public String getRegion() {
            return region;
        }


        public String getUserId() {
            return userId;
        }

        public String getChannel() {
            return channel;
        }

        public String getPlatform() {
            return platform;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getOsName() {
            return osName;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getToken() {
            return token;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getUrl(){
            return url;
        }

        public String getVersion(){
            return version;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getNetworkType() {
            return networkType;
        }


        public String getSessionId()  {
            return sessionId;
        }

        public String getBrand() {
            return brand;
        }

        public String getModel() {
            return model;
        }

        public String getRegionCode() {
            return regionCode;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }


        public String getManufacturer() {
            return manufacturer;
        }

        public String getLanguage() {
            return language;
        }

        public String getTimezone() {
            return timezone;
        }

        public String getCarrier() {
            return carrier;
        }

        public String getSerial() {
            return serial;
        }

        public String getOs() {
            return os;
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        /**
         * The headers each GET of app.http.RequestManager carries: the extras, null when none.
         */
        public Map<String, String> getHeaders() {
            return extras;
        }

        public String getUa() {
            return ua;
        }


        // No longer has any effect
        @Deprecated
        public TrafficConfig withLegacyAppName(String legacyAppName) {
            return this;
        }

        // No longer has any effect
        @Deprecated
        public TrafficConfig withLegacyRegion(String legacyRegion) {
            return this;
        }

        /**
         * Only appName, appId, version, platform, channel, appKey and url have setters; each
         * returns this so calls can be chained. The other fields are set by direct assignment.
         */
        public TrafficConfig setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TrafficConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TrafficConfig setVersion(String version) {
            this.version = version;
            return this;
        }

        public TrafficConfig setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public TrafficConfig setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public TrafficConfig setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public TrafficConfig setUrl(String url){
            this.url = url;
            return this;
        }

    }

    /**
     * onComplete must be implemented, while onRequest defaults to doing nothing.
     */
    public interface Callback2 {
        void onComplete();

        /** Told before each request that app.http.RequestManager sends itself. */
        default void onRequest() {
        }
    }


    /**
     * Static, so one config and one callback serve the whole process. Both stay null until
     * setConfig and setCallback are called.
     */
    public static TrafficConfig config;
    public static Callback2 callback;
    /**
     * Set only at the end of initialize, so an early return on a null context leaves it false.
     */
    public static boolean initialized = false;

    /**
     * With no config set, a fresh default TrafficConfig is returned on each call and is not
     * stored. Changes made to it are therefore lost, and setConfig is the way to keep values.
     */
    public static TrafficConfig getConfig() {
        if (config == null) {
            return new TrafficConfig();
        }
        return config;
    }


    /**
     * A null context returns before anything is set. Nothing checks initialized, so a second call
     * repeats every step, including the background tasks.
     */
    public static void initialize(Context context, boolean debug, String gateway) {
        if (context == null) {
            return;
        }

        String msg = "====TrafficApplication onCreate start====" + gateway;
        TrafficLogger.log(msg);
        Logger2.logFormatted("ObreRix", msg);
        long time = System.currentTimeMillis();
        // The context goes into OperatorSettings first, because the background flow start reads it
        // back from there.
        OperatorSettings.setContext(context);

        OperatorSettings.setGateway(gateway);
        Logger2.setEnabled(debug);
        Logger2.init();

        // The domain list and init config are requested only when UserIdUtil reports the feature
        // enabled for this context.
        if (UserIdUtil.isEnabled(context)) {
            DomainSettings.getInstance().requestDomainList(context);
            TrafficInitConfig.requestInitConfig(context);
        }

        // The SIM refresh and flow start run through ThreadUtils2 rather than on the calling
        // thread, so they are not counted in the cost logged below.
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                SimInfo.refreshSimInfo();
                FlowManager.startFlow(OperatorSettings.getContext(), "application");
            }
        });
        // The user-id status report is scheduled 10000 ms, that is ten seconds, after this call.
        ThreadUtils2.executeDelayed(new Runnable() {
            @Override
            public void run() {
                StatsReporter.reportUserIdStatus();
            }
        }, 10000L);

        // time now holds the elapsed milliseconds of the synchronous steps only, and both log
        // lines report that value.
        time = System.currentTimeMillis() - time;
        Logger2.logFormatted("ObreRix", "TrafficApplication init cost time:", time, " ms>>>>>>>>>>");
        TrafficLogger.log("====TrafficApplication onCreate end====" + time);
        initialized = true;
    }

    public static Callback2 getCallback() {
        return callback;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setConfig(TrafficConfig config) {
        TrafficManager.config = config;
    }

    public static void setCallback(Callback2 callback) {
        TrafficManager.callback = callback;
    }
}
