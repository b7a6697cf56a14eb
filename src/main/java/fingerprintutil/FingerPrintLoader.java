package fingerprintutil;

import android.app.Activity;
import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import fingerprint2.CloudConfigThread;
import fingerprint2.CloudHostVerifier;
import fingerprint2.ConfigCallback;

/**
 * The device fingerprint's helpers: the application and its top activity, joining and padding
 * strings, and its requests to the fingerprint server (GET, or POST of a form body; the answer's
 * text goes to the callback).
 */
public final class FingerPrintLoader {

    public static Application application;

    private static final int TIMEOUT_MILLIS = 10000;

    private FingerPrintLoader() {
    }

    /** The resumed activity of this process, or null. */
    public static Activity getTopActivity() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(thread);
            if (activities == null) {
                return null;
            }
            for (Object record : activities.values()) {
                Class<?> recordClass = record.getClass();
                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = recordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    /** The items' texts with sep between them, e.g. join(";", [a, b]) is "a;b". */
    public static String join(String sep, Iterable<?> items) {
        StringBuilder sb = new StringBuilder();
        if (items == null) {
            return "";
        }
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /** text with c put in front up to length characters, e.g. pad("7", 4, '0') is "0007". */
    public static String pad(String text, int length, char c) {
        StringBuilder sb = new StringBuilder();
        for (int i = text.length(); i < length; i++) {
            sb.append(c);
        }
        return sb.append(text).toString();
    }

    /** POSTs params as a form to url on a thread of its own. */
    public static void post(String url, Map<String, Object> params, ConfigCallback callback) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            callback.onFailure(-1, e.getMessage());
            return;
        }
        request(url, form.toString(), callback, true);
    }

    /**
     * GETs url, or POSTs body as a form when there is one; with async the request runs on a
     * CloudConfigThread. An answer of 200 gives its text to onResponse, any other answer or failure
     * goes to onFailure (code -1 when no answer came).
     */
    public static void request(String url, String body, ConfigCallback callback, boolean async) {
        if (async) {
            new CloudConfigThread(url, body, callback).start();
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setHostnameVerifier(new CloudHostVerifier());
            }
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailure(code, connection.getResponseMessage());
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                text.write(buffer, 0, n);
            }
            in.close();
            callback.onResponse(text.toString("UTF-8"));
        } catch (Exception e) {
            callback.onFailure(-1, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
