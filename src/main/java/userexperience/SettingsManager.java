package userexperience;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import app.brabenia.BrabeNiaConfig;
import app.brabenia.BrabeNiaPrefs;
import app.log3.Logger2;
import config.SettingsConfig;

/**
 * The user experience SDK's settings: fetched from the settings service (BrabeNiaConfig.settingUrl)
 * with the CUID, kept in BrabeNiaPrefs (the settings and the time they were fetched, which the session
 * report's interval counts from), and SettingsConfig.DEFAULT until the service has answered once.
 */
public final class SettingsManager {

    private static volatile SettingsConfig settings;

    private SettingsManager() {
    }

    public static void saveCuid(Context context, String cuid) {
        BrabeNiaPrefs.setCuid(context, cuid);
    }

    public static SettingsConfig getSettings(Context context) {
        if (settings == null) {
            settings = parse(BrabeNiaPrefs.getPy(context));
        }
        return settings;
    }

    /** Asks the settings service; on an answer, keeps it and its time. On a failure the settings stay. */
    public static void loadSettings(Context context) {
        String url = Uri.parse(BrabeNiaConfig.settingUrl).buildUpon()
                .appendQueryParameter("cuid", BrabeNiaPrefs.getCuid(context))
                .appendQueryParameter("pkg", context.getPackageName())
                .build().toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger2.log("SettingsManager", "settings request failed: " + connection.getResponseCode());
                return;
            }
            String body = read(connection.getInputStream());
            SettingsConfig loaded = SettingsConfig.fromJson(new JSONObject(body));
            BrabeNiaPrefs.setPy(context, body);
            BrabeNiaPrefs.setPyTime(context, System.currentTimeMillis());
            settings = loaded;
        } catch (Exception e) {
            Logger2.log("SettingsManager", "settings request failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static SettingsConfig parse(String stored) {
        if (TextUtils.isEmpty(stored)) {
            return SettingsConfig.DEFAULT;
        }
        try {
            return SettingsConfig.fromJson(new JSONObject(stored));
        } catch (Exception e) {
            return SettingsConfig.DEFAULT;
        }
    }

    static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
