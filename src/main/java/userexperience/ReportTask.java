package userexperience;

import android.content.Context;
import android.net.Uri;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.brabenia.BrabeNiaConfig;
import app.brabenia.BrabeNiaPrefs;
import app.log3.Logger2;

/**
 * One report of the user experience SDK (BrabeNiaEngine), sent to BrabeNiaConfig.collectUrl with its
 * type (0 hijack data, 1 event, 2 cache, 3 alive). A report that can't be sent is cached; the cache
 * report sends the cached ones again. A failed launch's report then moves the local server to the next
 * fallback port.
 */
public final class ReportTask implements Runnable {

    private static final int TYPE_CACHE = 2;
    private static final int TYPE_ALIVE = 3;

    private static final List<String[]> cached = new ArrayList<>();

    private final Context context;
    private final int type;
    private final String content;
    private final boolean retryNextPort;

    public ReportTask(Context context, int type, String content) {
        this(context, type, content, false);
    }

    public ReportTask(Context context, int type, String content, boolean retryNextPort) {
        this.context = context;
        this.type = type;
        this.content = content;
        this.retryNextPort = retryNextPort;
    }

    @Override
    public void run() {
        if (type == TYPE_CACHE) {
            List<String[]> pending;
            synchronized (cached) {
                pending = new ArrayList<>(cached);
                cached.clear();
            }
            for (String[] report : pending) {
                send(Integer.parseInt(report[0]), report[1]);
            }
            BrabeNiaPrefs.setDuTime(context, System.currentTimeMillis());
        } else {
            send(type, content);
            if (type == TYPE_ALIVE) {
                BrabeNiaPrefs.setRaTime(context, System.currentTimeMillis());
            }
        }
        if (retryNextPort) {
            UserExperienceSdk.BrabeNiaEngine.getInstance(context).retryNextPort();
        }
    }

    private void send(int reportType, String body) {
        String url = Uri.parse(BrabeNiaConfig.collectUrl).buildUpon()
                .appendQueryParameter("type", String.valueOf(reportType))
                .appendQueryParameter("cuid", BrabeNiaPrefs.getCuid(context))
                .appendQueryParameter("pkg", context.getPackageName())
                .build().toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((body == null ? "" : body).getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                return;
            }
            Logger2.log("ReportTask", "report " + reportType + " failed: " + code);
        } catch (Exception e) {
            Logger2.log("ReportTask", "report " + reportType + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        synchronized (cached) {
            cached.add(new String[]{String.valueOf(reportType), body});
        }
    }
}
