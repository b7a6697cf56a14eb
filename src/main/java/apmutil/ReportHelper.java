package apmutil;

import android.content.Context;

import com.qualafen.crashreporter.bean.BlockStatistics;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.request.RequestApi;

/**
 * Sends the APM monitor's reports. A report goes to the address that its statistics class names in
 * its RequestApi (the session key), as a JSON POST; the statistics' own values travel in the body.
 */
public final class ReportHelper {

    private ReportHelper() {
    }

    /** The report address of the statistics' class; empty when it names none. */
    public static String getSessionKey(Context context, BlockStatistics statistics) {
        RequestApi api = statistics == null ? null : statistics.getClass().getAnnotation(RequestApi.class);
        return api == null ? "" : api.requestUrl();
    }

    public static void fillStatistics(Context context, JSONObject json, BlockStatistics statistics)
            throws JSONException {
        json.put("tt", statistics.tt);
        json.put("crpo", statistics.crpo);
        json.put("plg", statistics.plg);
        json.put("plgv", statistics.plgv);
        json.put("pchv", statistics.pchv);
    }

    /** POSTs the report; true when the server answers 2xx. */
    public static boolean send(String report, String sessionKey) {
        if (sessionKey == null || sessionKey.isEmpty()) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(sessionKey).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(report.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
