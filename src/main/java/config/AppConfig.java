package config;

import android.content.Context;

import app.log3.Logger2;

/**
 * App-wide settings: the download requests' user agent and the game download's source, type, tag, pingback type
 * and channel (set by GameDownloader, read by the download tasks), the offline mode and the logging switch.
 */
public class AppConfig {

    public static String userAgent = "";
    public static String source = "";
    public static int type;
    public static String appTag = "";
    public static String pingbackType = "";
    public static String channel = "";
    /** Summary and extra info that a download task of a game starts with. */
    public static String defaultSummary = "";
    public static String defaultExtraInfo = "";

    /** The platform type that the downloads' folder choice reads (TransferUtils: 1 picks the other folder); 0 unless set. */
    public static int platformType;

    /** The key that the server knows this build by; empty until the app sets one. */
    public static String exportKey = "";

    public static AppConfig instance;

    public Context context;
    public boolean offlineMode;
    public boolean loggingEnabled = true;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public static AppConfig getInstance(Context context) {
        AppConfig config = getInstance();
        if (context != null) {
            config.context = context.getApplicationContext();
        }
        return config;
    }

    public static String getExportKey() {
        return exportKey;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    /** Turns the debug log off for the app. */
    public void disableLogging(Context context) {
        loggingEnabled = false;
        Logger2.debug = false;
    }
}
